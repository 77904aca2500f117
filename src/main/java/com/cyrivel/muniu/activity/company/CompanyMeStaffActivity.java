/*
 * Shows a staff member's profile. On init it requests the stored name and sex, fills both fields,
 * then disables them for editing. curSex is the sex code shared by the fetch callback, the sex
 * picker and the save request: 1 means "男" and 0 means "女". Saving checks the trimmed name with
 * CommonUtil.isChineseName before sending it together with curSex. The password row opens
 * ChangePasswordActivity.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.together.ChangePasswordActivity;
import com.cyrivel.muniu.dialog.ActionSheetDialog;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyStaffGetInfo;
import com.cyrivel.muniu.entity.protocol.ProCompanyStaffSetInfo;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

/**
 * 个人资料
 */
public class CompanyMeStaffActivity extends IBaseActivity implements View.OnClickListener {

	private View titleView;
	private TitleBarManager titleBarManager;
	private TextView company_me_info_sex_value;
	private Button company_me_info_save;
	private RelativeLayout company_me_info_sex_layout;
	private RelativeLayout company_me_info_passwd;
	private EditText company_me_info_name;

	/**
	 * Sex code sent on save. It reads 1 until the fetch or the picker changes it, and is sent as a
	 * string such as "1".
	 */
	private int curSex = 1;

	@Override
	protected int setLayout() {
		return R.layout.company_me_staff_layout;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("个人资料");

		company_me_info_name = (EditText) findViewById(R.id.company_me_info_name);
		company_me_info_sex_layout = (RelativeLayout) findViewById(R.id.company_me_info_sex_layout);
		company_me_info_sex_value = (TextView) findViewById(R.id.company_me_info_sex_value);
		company_me_info_save = (Button) findViewById(R.id.company_me_info_save);
		company_me_info_passwd = (RelativeLayout) findViewById(R.id.company_me_info_passwd);

		ProCompanyStaffGetInfo pro = new ProCompanyStaffGetInfo();
		NetworkUtil.getInstance().requestASyncDialog(pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProCompanyStaffGetInfo.ProCompanyStaffGetInfoResp resp = (ProCompanyStaffGetInfo.ProCompanyStaffGetInfoResp) protocol.resp;
				// With no data the fields keep their layout defaults and stay editable, and
				// super.onEndWhileMainThread is not reached.
				if (resp.data == null) {
					return;
				}
				company_me_info_name.setText(resp.data.u_name);
				curSex = resp.data.u_sex;
				// Any code other than 1 displays as "女". For example, a response of 2 shows 女
				// while curSex still holds 2.
				company_me_info_sex_value.setText(curSex == 1 ? "男" : "女");
				// Disabled views get no clicks, so once profile data arrives the sex picker can no
				// longer open and the name can't be typed into.
				company_me_info_sex_layout.setEnabled(false);
				company_me_info_name.setEnabled(false);
				super.onEndWhileMainThread(protocol);
			}
		});
	}

	@Override
	protected void setListener() {
		// These views are looked up in init, so this must run after init has assigned them.
		company_me_info_sex_layout.setOnClickListener(this);
		company_me_info_save.setOnClickListener(this);
		company_me_info_passwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_me_info_sex_layout:
			chooseSex();
			break;
		case R.id.company_me_info_save:
			// The name is trimmed before the check, so surrounding spaces neither fail validation
			// nor reach the server.
			String name = company_me_info_name.getText().toString().trim();
			if (!CommonUtil.isChineseName(name)) {
				showToastMsg("请输入真实的姓名");
				return;
			}
			// The third argument is sent as null; only name and sex are supplied from this screen.
			ProCompanyStaffSetInfo pro = new ProCompanyStaffSetInfo(name, curSex + "", null);
			NetworkUtil.getInstance().requestASyncDialog(pro, new PostAdapter() {
				@Override
				public void onEndWhileMainThread(BaseProtocol protocol) {
					ProCompanyStaffSetInfo.ProCompanyStaffSetInfoResp resp = (ProCompanyStaffSetInfo.ProCompanyStaffSetInfoResp) protocol.resp;
					// The toast appears only when the server reports a positive count. Zero or
					// missing data gives the user no message at all.
					if (resp.data != null && resp.data.count > 0) {
						Toast.makeText(CompanyMeStaffActivity.this, "修改个人资料成功", Toast.LENGTH_SHORT).show();
					}
					super.onEndWhileMainThread(protocol);
				}
			});
			break;
		case R.id.company_me_info_passwd:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		}
	}

	/**
	 * 选择性别
	 */
	private void chooseSex() {
		// The sheet is neither cancelable nor closed by an outside tap, so it closes only when one
		// of the two items is chosen.
		new ActionSheetDialog(CompanyMeStaffActivity.this).builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("男", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				company_me_info_sex_value.setText("男");
				curSex = 1;
			}
		}).addSheetItem("女", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				company_me_info_sex_value.setText("女");
				curSex = 0;
			}
		}).show();
	}
}
