/*
 * Runs the company tab of the "me" screen. Each resume starts two independent requests: one fills
 * the staff name and logo, the other fills the available amount, and both write into the shared
 * `account` that the account row passes on to CompanyAccountActivity. The message-row dot follows
 * MessageManager's map, refreshed shortly after resume and on every MessageEvent posted to
 * EventBus. Tapping the logo starts an album or camera pick; onActivityResult compresses the
 * picked image, uploads it, stores the returned server path on the staff profile and fetches the
 * profile again. Logout calls the server and then logs out locally whatever the outcome.
 */
package com.cyrivel.muniu.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.MainTabBaseActivity;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.together.HelpActivity;
import com.cyrivel.muniu.adapter.CompanyMeAdapter;
import com.cyrivel.muniu.entity.CompanyAccount;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyAccount;
import com.cyrivel.muniu.entity.protocol.ProCompanyStaffGetInfo;
import com.cyrivel.muniu.entity.protocol.ProCompanyStaffSetInfo;
import com.cyrivel.muniu.entity.protocol.ProUserLogout;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.ImageAdapter;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImageUpLoader;
import com.cyrivel.muniu.util.image.PhotoUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CompanyMeActivity extends MainTabBaseActivity implements View.OnClickListener{
	/**标题栏布局*/
    private View titleView;
    /**标题栏管理器*/
    private TitleBarManager titleBarManager;
	
    private ListView listView;
    private CompanyMeAdapter adapter;
    /**
     * Filled piece by piece by the two resume requests, so a tap on the account row before both
     * responses arrive passes whatever fields are set so far.
     */
    private CompanyAccount account = new CompanyAccount();
    private RelativeLayout company_me_account;
    
	//修改头像
	private ImageView company_me_logo;
	//公司
	private TextView company_me_name;
	
	private TextView company_me_phone;
	
	private Button company_me_logout;
	
	

	/**
	 * Created with the activity on the main thread, so the delayed dot update runs on the main
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected int setLayout() {
		return R.layout.tab_company_me_layout;
	}

	
	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		
		titleBarManager.getTitle_bar_back_layout().setVisibility(View.GONE);
		titleBarManager.getTitle_bar_title().setText(
				CompanyMeActivity.this.getResources().getString(
						R.string.company_tab_me));
		  listView = (ListView) findViewById(R.id.company_me_listview);
		  company_me_account = (RelativeLayout) findViewById(R.id.company_me_account);
		  adapter = new CompanyMeAdapter(this);
		  listView.setAdapter(adapter);
		  company_me_logo = (ImageView) findViewById(R.id.company_me_logo);
		  company_me_name = (TextView) findViewById(R.id.company_me_name);
		  company_me_phone = (TextView) findViewById(R.id.company_me_phone);
		  company_me_logout = (Button) findViewById(R.id.company_me_logout);
		  // Registration here is paired with the unregister in onDestroy; while registered, each
		  // MessageEvent reaches onEventMainThread.
		  EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onResume() {
		// The two requests are not chained, so their responses may arrive in either order; each
		// writes separate fields of account.
		updateCompanyStaffInfo();
		updateCompanyAccount();
		// Delayed so the list rows exist when updateDot looks up child 3. If the row is still
		// missing, the dot is left as it was.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateDot();
			}
		}, 200);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void updateDot() {
		// Any entry in msgMap shows the dot; only an empty map hides it.
		if (MessageManager.getInstance().msgMap.size() > 0) {
			showMsgDot();
		} else {
			hideMsgDot();
		}
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name, which is why
	 * it may update views directly.
	 */
	public void onEventMainThread(MessageManager.MessageEvent event) {
		Log.e("zeno", "CarMeActivity onEventMainThread");
		updateDot();
	}

	private void showMsgDot() {
		// getChildAt counts the rows currently on screen, not adapter positions. Index 3 (messages) is the
		// fourth adapter row only while the list is scrolled to the top.
		View view = listView.getChildAt(3);
		if (view == null) {
			return;
		}
		Object object = view.getTag();
		// Only rows built by CompanyMeAdapter carry a ViewHolder tag; any other tag leaves the row
		// untouched.
		if (object instanceof CompanyMeAdapter.ViewHolder) {
			CompanyMeAdapter.ViewHolder holder = (CompanyMeAdapter.ViewHolder) object;
			holder.car_me_item_point.setVisibility(View.VISIBLE);
		}
	}

	private void hideMsgDot() {
		View view = listView.getChildAt(3);
		if (view == null) {
			return;
		}
		Object object = view.getTag();
		if (object instanceof CompanyMeAdapter.ViewHolder) {
			CompanyMeAdapter.ViewHolder holder = (CompanyMeAdapter.ViewHolder) object;
			holder.car_me_item_point.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		company_me_logo.setOnClickListener(this);
		company_me_logout.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				intentView(position);
			}
		});
		company_me_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompanyMeActivity.this, CompanyAccountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("intent_account", account);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 跳转界面
	 * @param position
	 */
	private void intentView(int position) {
		// Cases follow the adapter's row order; case 3 is the messages row that the dot code
		// reaches through child index 3, so reordering rows means changing both places.
		switch (position) {
		case 0:
			startActivity(new Intent(this, CompanyMeStaffActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, CompanyMeInfoActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, CompanyRecordListActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, CompanyMsgListActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, CompanyAddressListActivity.class));
			break;
		case 5:
			startActivity(new Intent(this, CompanyCostListActivity.class));
			break;
		case 6:
			startActivity(new Intent(this, CompanyBlackListActivity.class));
			break;
		case 7:
			startActivity(new Intent(this, CompanyAboutActivity.class));
			break;
		case 8:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取公司员工信息
	 */
	private void updateCompanyStaffInfo() {
		ProCompanyStaffGetInfo proCompanyStaffGetInfo = new ProCompanyStaffGetInfo();
		NetworkUtil.getInstance().requestASync(proCompanyStaffGetInfo, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProCompanyStaffGetInfo.ProCompanyStaffGetInfoResp resp = (ProCompanyStaffGetInfo.ProCompanyStaffGetInfoResp) protocol.resp;
				// With no data the name, logo and account stay as they were.
				if (resp.data == null) {
					return;
				}
				account.name = resp.data.u_name;
				company_me_name.setText(resp.data.u_name);
				// An empty image path keeps the current logo, and account.logo keeps its previous
				// value.
				if (TextUtils.isEmpty(resp.data.u_img)) {
					return;
				}
				// The logo URL is the host joined to the relative path with one slash, e.g.
				// "a/b.jpg" becomes IMAGE_HOST + "/a/b.jpg".
				account.logo = Contants.IMAGE_HOST + "/" + resp.data.u_img;
				ImageLoaderUtils.loadBitmap(account.logo, company_me_logo);
			}
		});
	}
	
	/**
	 * 获取公司账户信息
	 */
	private void updateCompanyAccount() {
		ProCompanyAccount proCompanyAccount = new ProCompanyAccount();
		NetworkUtil.getInstance().requestASync(proCompanyAccount,new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProCompanyAccount.ProCompanyAccountResp resp = (ProCompanyAccount.ProCompanyAccountResp) protocol.resp;
				if (resp.data == null) {
					return;
				}
				// The available amount is shown in company_me_phone as well as stored on account
				// for the account screen.
				company_me_phone.setText(resp.data.mnbb_available_amount);
				account.amount = resp.data.mnbb_available_amount;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick returns here, so nothing is uploaded.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Stays null for request codes other than album and camera, so the check after the switch
		// ends the method for those.
		String path = null;
		switch (requestCode) {
			// 相册
			case PhotoUtil.REQUEST_CODE_ALBUM:
				if (data != null) {
					try {
						// The full-size image is decoded through a file descriptor, compressed and
						// saved as a new file; any exception leaves path null and skips the
						// upload.
						Uri uri = data.getData();
						ParcelFileDescriptor parcelFileDescriptor = MuniuApplication
								.getInstance().getContentResolver().openFileDescriptor(uri, "r");
						Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
						parcelFileDescriptor.close();
						path = PhotoUtil.saveToSDCard(PhotoUtil.compressImage(bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// 拍照
			case PhotoUtil.REQUEST_CODE_CAMERA:
				// The camera result is read from the file at PhotoUtil.mImageUri rather than from
				// the returned intent; without that file the user gets a toast and nothing is
				// uploaded.
				if (PhotoUtil.mImageUri == null || !new File(PhotoUtil.mImageUri.getPath()).exists()) {
					Toast.makeText(this, "获取图片失败...", Toast.LENGTH_LONG).show();
					return;
				}
				path = PhotoUtil.mImageUri.getPath();
				// Compression failures are swallowed, and the check below falls back to the raw
				// camera file so the upload still happens.
				try {
					path = PhotoUtil.saveToSDCard(PhotoUtil.compressImage(getimage(PhotoUtil.mImageUri.getPath())));
				}catch (Exception e){
				}
				if(TextUtils.isEmpty(path)){
					path = PhotoUtil.mImageUri.getPath(); 
				}
				break;
			default:
				break;
		}
		if(TextUtils.isEmpty(path)){
			return;
		}
		try {
			// Upload and profile update run in sequence: the server path from the upload is needed
			// before the staff record can be changed.
			ImageUpLoader.upLoadFile(path, new ImageAdapter() {
				@Override
				public void onEndWhileMainThread(String server_path) {
					Log.e("zeno", "upload path: " + server_path);
					// Only the third argument, the uploaded image path, is given; the first two
					// are null.
					ProCompanyStaffSetInfo setInfo = new ProCompanyStaffSetInfo(null, null, server_path);
					NetworkUtil.getInstance().requestASyncDialog(setInfo, new PostAdapter() {
						@Override
						public void onEndWhileMainThread(BaseProtocol protocol) {
							ProCompanyStaffSetInfo.ProCompanyStaffSetInfoResp resp = (ProCompanyStaffSetInfo.ProCompanyStaffSetInfoResp) protocol.resp;
							// A positive count marks success; only then does the screen re-fetch
							// staff info to show the new logo.
							if (resp.data != null && resp.data.count > 0) {
								Toast.makeText(CompanyMeActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
								updateCompanyStaffInfo();
							}
							super.onEndWhileMainThread(protocol);
						}
					});
				}

				@Override
				public void onExceptionWhileMainThread(Exception e) {
					Toast.makeText(CompanyMeActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_me_logo:
			//更改头像
			PhotoUtil.getInstance().choosePhoto(this);
			break;
		case R.id.company_me_logout:
			//登出
			ProUserLogout proUserLogout = new ProUserLogout();
			// Both the success and exception callbacks call doLogout, so the local logout happens
			// even when the server request fails.
			NetworkUtil.getInstance().requestASyncDialog(proUserLogout, new PostAdapter() {
				@Override
				public void onEndWhileMainThread(BaseProtocol protocol) {
					CarMeActivity.doLogout(CompanyMeActivity.this);
					super.onEndWhileMainThread(protocol);
				}

				@Override
				public void onExceptionWhileMainThread(BaseProtocol protocol) {
					CarMeActivity.doLogout(CompanyMeActivity.this);
					super.onExceptionWhileMainThread(protocol);
				}
			});
			break;
		default:
			break;
		}
	}
	/**
	 * Decodes a file reduced to about 480x800. A 1920x1080 landscape image gives be = 1920/480 =
	 * 4, decoding to 480x270; a 1080x1920 portrait gives be = (int)(1920/800) = 2, decoding to
	 * 540x960. Square images and images within the limits keep be = 1.
	 */
	private Bitmap getimage(String srcPath){
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
			// and outHeight; the real decode happens below once the flag is cleared.
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			int ww = 480;
			int hh = 800;
			int be = 1;

			if (w > h && w > ww) {
				be = (int) (newOpts.outWidth / (float) ww);
			} else if (w < h && h > hh) {
				be = (int) (newOpts.outHeight / (float) hh);
			}

			// Keeps inSampleSize at least 1 whatever the division produced.
			if (be <= 0) {
				be = 1;
			}
			newOpts.inSampleSize = be;
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		    return bitmap;
	}
}
