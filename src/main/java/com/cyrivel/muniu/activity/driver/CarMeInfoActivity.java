/*
 * Edits the driver's name, sex, ID card number and certificate photos, in one of two modes chosen
 * by the "data" intent extra. With no extra it is an update screen with a change-password title
 * action. With the extra it is a registration step with skip and next buttons. The certificate
 * list starts from the application's allDriverCertList and gets image paths from the server
 * response through CertInfo.fillPath. Tapping a row records curIndex and opens the photo picker,
 * and onActivityResult hands the result to PhotoUtil with that index. Save validates the inputs,
 * asks for confirmation and sends ProDriverSetInfo, then routes on to the next registration
 * screen.
 */
package com.cyrivel.muniu.activity.driver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.together.ChangePasswordActivity;
import com.cyrivel.muniu.adapter.PhotoAdapter;
import com.cyrivel.muniu.dialog.ActionSheetDialog;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProDriverGetInfo;
import com.cyrivel.muniu.entity.protocol.ProDriverRegister;
import com.cyrivel.muniu.entity.protocol.ProDriverSetInfo;
import com.cyrivel.muniu.event.RegisterEvent;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.PhotoUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CarMeInfoActivity extends IBaseActivity implements View.OnClickListener {
	private View titleView;

	private TitleBarManager titleBarManager;

	private EditText nameEdit;
	private EditText noEdit;
	private Button saveBtn;
	private Button skipBtn;

	private ListView mListview;

	// 当前选择照片的条目，-1 表示未选择
	private int curIndex = -1;

	private List<CertInfo> lst;

	private PhotoAdapter mAdapter;

	private RelativeLayout car_me_info_sex_layout;
	private TextView car_me_info_sex_value;
	/**
	 * 1 means male and 0 means female, sent to the server as the string "1" or "0".
	 */
	private int curSex = 1;

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("资料管理");

		nameEdit = (EditText) findViewById(R.id.nameEdit);
		noEdit = (EditText) findViewById(R.id.noEdit);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		skipBtn = (Button) findViewById(R.id.skipBtn);

		mListview = (ListView) findViewById(R.id.photoListview);

		lst = new ArrayList<CertInfo>();

		// 单例持有照片
		if (MuniuApplication.getInstance().allDriverCertList != null) {
			lst.addAll(CertInfo.deepCopy(MuniuApplication.getInstance().allDriverCertList));
		}

		mAdapter = new PhotoAdapter(this, lst);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The adapter's item id, not the list position, becomes the index that PhotoUtil
				// later fills.
				curIndex = (int) id;
				PhotoUtil.getInstance().choosePhoto(CarMeInfoActivity.this);
			}
		});

		CommonUtil.updateHeight(mListview);

		ProDriverGetInfo proUserGetInfo = new ProDriverGetInfo();
		// The callback writes car_me_info_sex_value, which is assigned further down in init, so it
		// depends on the response being delivered after init has run.
		NetworkUtil.getInstance().requestASyncDialog(proUserGetInfo,
				new PostAdapter() {
					public void onEndWhileMainThread(BaseProtocol protocol) {
						ProDriverGetInfo.ProDriverGetInfoResp resp = (ProDriverGetInfo.ProDriverGetInfoResp) protocol.resp;
						if (resp.data == null) {
							return;
						}
						noEdit.setText(resp.data.u_id_card_no);
						nameEdit.setText(resp.data.u_name);
						// Only 0 counts as female; any other value shows male.
						if (resp.data.u_sex == 0) {
							car_me_info_sex_value.setText("女");
							curSex = 0;
						} else {
							car_me_info_sex_value.setText("男");
							curSex = 1;
						}

						List<CertInfo> certificates = resp.data.certificates;
						// Without certificates the locally listed entries keep the paths they
						// started with.
						if (certificates == null || certificates.size() < 1) {
							return;
						}

						for (CertInfo cert : certificates) {
							CertInfo.fillPath(lst, cert);
						}

						mAdapter.notifyDataSetChanged();
						super.onEndWhileMainThread(protocol);
					}
				});

		car_me_info_sex_layout = (RelativeLayout) findViewById(R.id.car_me_info_sex_layout);
		car_me_info_sex_value = (TextView) findViewById(R.id.car_me_info_sex_value);

		// The field is declared below init. A null value means the screen was opened from the menu
		// rather than during registration.
		data = (ProDriverRegister.Data) getIntent().getSerializableExtra("data");
		if (data == null) {
			skipBtn.setVisibility(View.GONE);
			titleBarManager.getTitle_bar_title().setText("资料管理");
			saveBtn.setText("资料更新");
			titleBarManager.getTitle_bar_choose().setVisibility(View.VISIBLE);
			titleBarManager.getTitle_bar_choose_tv().setText("修改密码");
			titleBarManager.getTitle_bar_choose().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(CarMeInfoActivity.this, ChangePasswordActivity.class));
				}
			});
		} else {
			skipBtn.setVisibility(View.VISIBLE);
			titleBarManager.getTitle_bar_title().setText("完善资料");
			saveBtn.setText("下一步");
		}
		car_me_info_sex_layout.setOnClickListener(this);
	}

	ProDriverRegister.Data data = null;

	@Override
	protected void setListener() {
		saveBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.car_me_info_sex_layout:
			chooseSex();
			break;
		case R.id.saveBtn:
			// Only entries that have an image are sent, as code plus image; the size check below
			// then rejects the save if any entry lacks a photo.
			final List<CertInfo> certificates = new ArrayList<CertInfo>();
			for (CertInfo cert : lst) {
				if (TextUtils.isEmpty(cert.my_img)) {
					continue; // 必须要有图片
				}
				CertInfo certificate = new CertInfo(cert.my_code, null);
				certificate.my_img = cert.my_img;
				certificates.add(certificate);
			}

			// Every space is removed, not just the outer ones; " 张 三 " becomes "张三", which is
			// written back to the field before the Chinese-name check.
			final String u_name = nameEdit.getText().toString().trim()
					.replaceAll(" ", "");
			// 去除空格，需要限制姓名，只能是中文
			final String u_id_card_no = noEdit.getText().toString().trim();
			if (TextUtils.isEmpty(u_name)) {
				showToastMsg("请输入真实的姓名");
				return;
			}
			nameEdit.setText(u_name);

			if (CommonUtil.isChineseName(u_name) == false) {
				showToastMsg("请输入真实的姓名");
				return;
			}

			if (TextUtils.isEmpty(u_id_card_no)) {
				showToastMsg("请输入身份证号");
				return;
			}

			if (certificates.size() != lst.size()) {
				showToastMsg("请上传全部证件照片");
				return;
			}

			String msg = null;
			try {
				// A null result means the number passed validation; a non-null string is the
				// message to show, and a ParseException is turned into a generic one.
				msg = CommonUtil.IDCardValidate(u_id_card_no);
			} catch (ParseException e) {
				e.printStackTrace();
				msg = "身份证无法识别";
			}
			if (msg != null) {
				showToastMsg(msg);
				return;
			}
			// The request is sent only after the user confirms in the dialog.
			MainShowDialog.ShowDialog(this, "提示信息",
					"修改个人信息后需要重新审核，是否继续", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ProDriverSetInfo proDriverSetInfo = new ProDriverSetInfo(
									u_name, curSex + "", u_id_card_no, null,
									certificates);
							NetworkUtil.getInstance().requestASyncDialog(
									proDriverSetInfo, new PostAdapter() {
										public void onEndWhileMainThread(
												BaseProtocol protocol) {
											ProDriverSetInfo.ProDriverSetInfoResp resp = (ProDriverSetInfo.ProDriverSetInfoResp) protocol.resp;
											if (resp.data != null
													&& resp.data.count > 0) {
												Toast.makeText(
														CarMeInfoActivity.this,
														"修改个人信息成功",
														Toast.LENGTH_SHORT)
														.show();
												// The screen finishes first. In update mode nothing
												// follows. In registration, a contract driver is
												// marked complete, the user info is saved, and the
												// driver goes to the certification list; any other
												// driver goes to add a vehicle, both with
												// registerFlag true.
												finish();
												if (data == null) {
													return;
												}

												if (MuniuApplication
														.getInstance().curUserInfo.isContractDriver()) { // 如果是平台车隶属司机，直接进资格认证
													MuniuApplication
															.getInstance().curUserInfo.u_iscomplete = 1;
													MuniuApplication
															.getInstance()
															.updateUserInfo();
													Intent intent = new Intent(
															CarMeInfoActivity.this,
															CarAuthListActivity.class);
													intent.putExtra(
															"registerFlag",
															true);
													startActivity(intent);
													return;
												}

												Intent intent = new Intent(
														CarMeInfoActivity.this,
														CarVehicleAddActivity.class);
												intent.putExtra("registerFlag",
														true);
												startActivity(intent);
											}
											super.onEndWhileMainThread(protocol);
										}
									});
						}
					});

			break;
		case R.id.skipBtn:
			// Skipping posts RegisterEvent and goes straight to the certification list without
			// saving anything.
			EventBus.getDefault().post(new RegisterEvent());
			Intent intent = new Intent(this, CarAuthListActivity.class);
			intent.putExtra("registerFlag", true);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	private void chooseSex() {
		new ActionSheetDialog(this).builder().setTitle("请选择操作")
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("男", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								car_me_info_sex_value.setText("男");
								curSex = 1;
							}
						})
				.addSheetItem("女", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						car_me_info_sex_value.setText("女");
						curSex = 0;
					}
				}).show();
	}

	private void addBank() {
		Intent intent = new Intent(CarMeInfoActivity.this,
				CarBankListActivity.class);
		startActivity(intent);

	}

	private void addAddress() {
		Intent intent = new Intent(CarMeInfoActivity.this,
				CarAddressListActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A curIndex of -1 means no certificate row was tapped, so the result has no entry to
			// fill.
			if (curIndex < 0) {
				return;
			}
			// PhotoUtil receives the index, adapter and list so it can store the image on that
			// entry and refresh the list.
			PhotoUtil.getInstance().processOnActivityResult(this, requestCode,
					data, curIndex, mAdapter, lst);
		}
	}

	@Override
	protected int setLayout() {
		return R.layout.car_me_info_layout;
	}

}
