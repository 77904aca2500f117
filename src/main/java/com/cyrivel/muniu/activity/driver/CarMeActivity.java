/*
 * Shows the driver's "me" tab: name, phone and avatar, a message dot, and menu rows that open
 * other screens. Profile data is fetched from the server on every resume. The dot follows whether
 * MessageManager's msgMap holds entries, and it is rechecked both on resume and on each
 * MessageEvent delivered through EventBus. Tapping the avatar starts PhotoUtil's picker, and
 * onActivityResult compresses and saves the chosen image, uploads it, stores the returned path
 * with ProDriverSetInfo, then refetches the profile. Logout goes through the static doLogout,
 * which clears session state and returns to LoginActivity.
 */
package com.cyrivel.muniu.activity.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.MainTabBaseActivity;
import com.cyrivel.muniu.activity.company.CompanyAboutActivity;
import com.cyrivel.muniu.activity.together.HelpActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProDriverGetInfo;
import com.cyrivel.muniu.entity.protocol.ProDriverSetInfo;
import com.cyrivel.muniu.entity.protocol.ProUserLogout;
import com.cyrivel.muniu.util.ActivityStackUtil;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.ShareUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.ImageAdapter;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImageUpLoader;
import com.cyrivel.muniu.util.image.PhotoUtil;
import com.cyrivel.muniu.util.log.Logger;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CarMeActivity extends MainTabBaseActivity implements View.OnClickListener {
	private View titleView;
	private TitleBarManager titleBarManager;

	private ImageView car_me_logo;
	private TextView car_me_name;
	private TextView car_me_phone;
	private TextView car_me_item_point;

	private LinearLayout lytReceiveAccount;
	private View lytReceiveAccountDivider;
	private LinearLayout lytSpecialLine;
	private View lytSpecialLineDivider;
	private View lytMonthIncomeDivider;
	private LinearLayout lytMonthIncome;

	private Handler mHandler = new Handler();

	@Override
	protected void init() {
		// Registration here is paired with the unregister in onDestroy, and it is what routes
		// MessageEvent posts to onEventMainThread.
		EventBus.getDefault().register(this);
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(CarMeActivity.this, titleView);
		titleBarManager.getTitle_bar_back_layout().setVisibility(View.GONE);
		titleBarManager.getTitle_bar_title().setText(
				getResources().getString(R.string.car_tab_me));
		car_me_logo = (ImageView) findViewById(R.id.car_me_logo);
		car_me_name = (TextView) findViewById(R.id.car_me_name);
		car_me_phone = (TextView) findViewById(R.id.car_me_phone);
		car_me_item_point = (TextView) findViewById(R.id.car_me_item_point);
		
		lytReceiveAccount = (LinearLayout) findViewById(R.id.lytReceiveAccount);
		lytReceiveAccountDivider = findViewById(R.id.lytReceiveAccountDivider);
		lytSpecialLine = (LinearLayout) findViewById(R.id.lytSpecialLine);
		lytSpecialLineDivider = findViewById(R.id.lytSpecialLineDivider);
		lytMonthIncomeDivider = findViewById(R.id.lytMonthIncomeDivider);
		lytMonthIncome = (LinearLayout) findViewById(R.id.lytMonthIncome);
		// Needs a logged-in user, because doLogout sets curUserInfo to null. Contract drivers get
		// the three rows and their dividers hidden; setListener still attaches listeners to them,
		// but hidden views cannot be tapped.
		if (MuniuApplication.getInstance().curUserInfo.isContractDriver()) { // 如果是平台车隶属司机，隐藏"收入账户"、"特专线管理"、"月工资"
			lytReceiveAccount.setVisibility(View.GONE);
			lytReceiveAccountDivider.setVisibility(View.GONE);
			lytSpecialLine.setVisibility(View.GONE);
			lytSpecialLineDivider.setVisibility(View.GONE);
			lytMonthIncomeDivider.setVisibility(View.GONE);
			lytMonthIncome.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		car_me_logo.setOnClickListener(this);
		findViewById(R.id.lytMyWallet).setOnClickListener(this);
		findViewById(R.id.lytDataManage).setOnClickListener(this);
		lytReceiveAccount.setOnClickListener(this);
		findViewById(R.id.lytMyMessage).setOnClickListener(this);
		lytSpecialLine.setOnClickListener(this);
		findViewById(R.id.lytTruck).setOnClickListener(this);
		findViewById(R.id.lytOrderRecord).setOnClickListener(this);
		lytMonthIncome.setOnClickListener(this);
		findViewById(R.id.lytBlacklist).setOnClickListener(this);
		findViewById(R.id.lytUpgrade).setOnClickListener(this);
		findViewById(R.id.lytHelp).setOnClickListener(this);
		findViewById(R.id.car_me_logout).setOnClickListener(this);
	}

	@Override
	protected int setLayout() {
		return R.layout.tab_car_me_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dot is rechecked 200 ms after each resume, so a message list changed on another
		// screen is reflected when returning here; the profile request is sent immediately.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateDot();
			}
		}, 200);
		updateDriverInfo();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus finds this handler by its onEventMainThread name and MessageEvent parameter and
	 * calls it on the main thread, so it may touch views directly.
	 */
	public void onEventMainThread(MessageManager.MessageEvent event) {
		updateDot();
	}

	/**
	 * Any entry in msgMap shows the dot; an empty map hides it with GONE, so it takes no space.
	 */
	private void updateDot() {
		Log.e("gary", "CarMeActivity onEventMainThread");
		if (MessageManager.getInstance().msgMap.size() > 0) {
			showMsgDot();
		} else {
			hideMsgDot();
		}
	}

	private void showMsgDot() {
		car_me_item_point.setVisibility(View.VISIBLE);
	}

	private void hideMsgDot() {
		car_me_item_point.setVisibility(View.GONE);
	}

	/**
	 * A response without data leaves the current texts untouched. An empty u_img keeps the current
	 * avatar; otherwise the URL is IMAGE_HOST plus "/" plus u_img, e.g. u_img "a/1.jpg" gives
	 * IMAGE_HOST + "/a/1.jpg".
	 */
	private void updateDriverInfo() {
		ProDriverGetInfo proDriverGetInfo = new ProDriverGetInfo();
		NetworkUtil.getInstance().requestASync(proDriverGetInfo,
				new PostAdapter() {
					public void onEndWhileMainThread(BaseProtocol protocol) {
						ProDriverGetInfo.ProDriverGetInfoResp resp = (ProDriverGetInfo.ProDriverGetInfoResp) protocol.resp;
						if (resp.data == null) {
							return;
						}
						car_me_phone.setText(resp.data.u_account);
						car_me_name.setText(resp.data.u_name);
						if (TextUtils.isEmpty(resp.data.u_img)) {
							return;
						}
						ImageLoaderUtils.loadBitmap(Contants.IMAGE_HOST + "/" + resp.data.u_img, car_me_logo);
					}
				});
	}

	/**
	 * Static so any activity can call it. The in-memory session, user info and config are nulled
	 * before the stored session and password keys and the stored config, and LoginActivity is
	 * started before ActivityStackUtil.cleanActivity runs and the messages are cleared.
	 */
	public static void doLogout(Activity mContext) {
		Logger.e("CarMeActivity", "doLogout", "====>logout");
		MuniuApplication.getInstance().session_id = null;
		MuniuApplication.getInstance().curUserInfo = null;
		MuniuApplication.getInstance().userConfig = null;
		ShareUtil.setStringLocalValue(mContext,
				"login_userid_sessionid", null);
		ShareUtil.setStringLocalValue(mContext,
				"login_userid_pwd", null);
		ShareUtil.setUserConfig(mContext, null);
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
		ActivityStackUtil.cleanActivity(LoginActivity.class);
		MessageManager.getInstance().clearMsg();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.car_me_logo:
			// The picked or captured image comes back in onActivityResult under PhotoUtil's album
			// or camera request code.
			PhotoUtil.getInstance().choosePhoto(this);
			break;

		case R.id.lytMyWallet: // 我的钱包
			intent = new Intent(this, MyIncomeActivity.class);
			startActivity(intent);
			break;

		case R.id.lytDataManage: // 资料管理
			intent = new Intent(this, CarMeInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.lytReceiveAccount: // 收款账户
			intent = new Intent(this, CarBankListActivity.class);
			startActivity(intent);
			break;

		case R.id.lytMyMessage: // 我的消息
			intent = new Intent(this, CarMsgListActivity.class);
			startActivity(intent);
			break;

		case R.id.lytSpecialLine: // 特专线管理
			intent = new Intent(this, CarAddressListActivity.class);
			startActivity(intent);
			break;

		case R.id.lytTruck: // 车辆管理
			intent = new Intent(this, CarVehicleListActivity.class);
			startActivity(intent);
			break;

		case R.id.lytOrderRecord: // 订单记录
			intent = new Intent(this, CarRecordsListActivity.class);
			startActivity(intent);
			break;

		case R.id.lytMonthIncome: // 月工资
			intent = new Intent(this, CarIncomesListActivity.class);
			startActivity(intent);
			break;

		case R.id.lytBlacklist: // 黑名单
			intent = new Intent(this, CarBlackListActivity.class);
			startActivity(intent);
			break;

		case R.id.lytUpgrade: // 版本升级
			intent = new Intent(this, CompanyAboutActivity.class);
			startActivity(intent);
			break;

		case R.id.lytHelp: // 帮助中心
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;

		case R.id.car_me_logout:
			ProUserLogout proUserLogout = new ProUserLogout();
			// Both the success and the exception callback call doLogout, so the user is logged out
			// locally even when the server request fails.
			NetworkUtil.getInstance().requestASyncDialog(proUserLogout,
					new PostAdapter() {
						public void onEndWhileMainThread(BaseProtocol protocol) {
							doLogout(CarMeActivity.this);
							super.onEndWhileMainThread(protocol);
						}

						public void onExceptionWhileMainThread(
								BaseProtocol protocol) {
							doLogout(CarMeActivity.this);
							super.onExceptionWhileMainThread(protocol);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks return a code other than RESULT_OK and are ignored.
		if (resultCode == Activity.RESULT_OK) {
			String upLoadUrl = null;
			switch (requestCode) {
			// A null intent, a null bitmap or any exception leaves upLoadUrl null, and the empty
			// check below then ends the method without uploading.
			case PhotoUtil.REQUEST_CODE_ALBUM: // 相册
				Bitmap bm = null;
				if (data != null) {
					try {
						bm = MediaStore.Images.Media.getBitmap(
								getContentResolver(), data.getData());
						if (bm == null) {
							Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG)
									.show();
							return;
						}
						upLoadUrl = PhotoUtil.saveToSDCard(PhotoUtil
								.compressImage(bm));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// PhotoUtil.mImageUri is static state set by PhotoUtil for the camera shot. The raw
			// file path is kept as a fallback, and it is replaced only when compressing and saving
			// yields a non-empty path; an exception there falls back to the raw file.
			case PhotoUtil.REQUEST_CODE_CAMERA: // 拍照
				// 获取指定路径下的图片
				if (PhotoUtil.mImageUri == null
						|| new File(PhotoUtil.mImageUri.getPath()).exists() == false) {
					Toast.makeText(this, "获取图片失败...", Toast.LENGTH_LONG).show();
					return;
				}

				upLoadUrl = PhotoUtil.mImageUri.getPath();
				try {
					String mResultPath = PhotoUtil.saveToSDCard(PhotoUtil
							.compressImage(getimage(PhotoUtil.mImageUri
									.getPath())));

					if (TextUtils.isEmpty(mResultPath) == false) {
						upLoadUrl = mResultPath;
					}
				} catch (Exception ex) {
				}

				break;
			}
			// Reached with an empty path when the album branch failed or the request code matched
			// neither case.
			if (TextUtils.isEmpty(upLoadUrl)) {
				return;
			}
			try {
				// Two steps: the file is uploaded first, then the returned server path is sent as
				// the only non-null ProDriverSetInfo argument. A count above zero counts as
				// success and triggers updateDriverInfo, which reloads the avatar from the new
				// u_img.
				ImageUpLoader.upLoadFile(upLoadUrl, new ImageAdapter() {
					public void onEndWhileMainThread(String path) {
						Log.e("gary", "upload path: " + path);
						ProDriverSetInfo proDriverSetInfo = new ProDriverSetInfo(null, null, null, path, null);
						NetworkUtil.getInstance().requestASyncDialog(proDriverSetInfo, new PostAdapter() {
							public void onEndWhileMainThread(
									BaseProtocol protocol) {
								ProDriverSetInfo.ProDriverSetInfoResp resp = (ProDriverSetInfo.ProDriverSetInfoResp) protocol.resp;
								if(resp.data != null && resp.data.count > 0) {
									Toast.makeText(CarMeActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
									updateDriverInfo();
								}
								super.onEndWhileMainThread(protocol);
							}
						});
					}

					public void onExceptionWhileMainThread(Exception ex) {
						Toast.makeText(CarMeActivity.this, "上传头像失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 按 480x800 计算采样率读取图片，降低图片尺寸
	 */
	private Bitmap getimage(String srcPath) {
		// The first decode with inJustDecodeBounds only fills outWidth and outHeight and returns
		// null. The sample size comes from the longer side: 3000x2000 gives 3000/480 = 6.25,
		// truncated to 6; 1080x1920 gives 1920/800 = 2.4, truncated to 2. Square images and images
		// within 480x800 match neither branch and are decoded at full size.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// Get bitmap info, but notice that bitmap is null now
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1 before the second, real decode.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

}
