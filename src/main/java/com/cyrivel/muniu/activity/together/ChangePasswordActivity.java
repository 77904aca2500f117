/*
 * Lets the user change their password: it reads the old password and the new one typed twice,
 * checks them on the device, and sends a ProUserModifyPassword request, closing the screen when
 * the request's end callback runs.
 */
package com.cyrivel.muniu.activity.together;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserModifyPassword;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

public class ChangePasswordActivity extends IBaseActivity implements View.OnClickListener{
	
	private TitleBarManager titleBarManager;
	
	private View titleView;
	private EditText oldPwdEdit,new1pwdEdit,new2pwdEdit;
	private TextView subTv;

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("修改密码");
		
		oldPwdEdit = (EditText) findViewById(R.id.oldPwdEdit);
		new1pwdEdit = (EditText) findViewById(R.id.new1pwdEdit);
		new2pwdEdit = (EditText) findViewById(R.id.new2pwdEdit);
		subTv = (TextView) findViewById(R.id.subTv);
	}

	@Override
	protected void setListener() {
		subTv.setOnClickListener(this);
	}

	@Override
	protected int setLayout() {
		return R.layout.activity_change_password;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.subTv) {
			modifyPassword();
		}
	}
	private void modifyPassword() {
		String new1Pwd = new1pwdEdit.getText().toString().trim();
		String new2Pwd = new2pwdEdit.getText().toString().trim();
		String oldPwd = oldPwdEdit.getText().toString().trim();

		// An empty new password gets the same message as two entries that differ.
		if (TextUtils.isEmpty(new1Pwd)
				|| TextUtils.isEmpty(new2Pwd)
				|| !new1Pwd.equals(new2Pwd)) {
			showToastMsg("两次输入的新密码不一致");
			return;
		}
		if (!TextUtils.isEmpty(new1Pwd)) {
			// The length is checked after trimming, so surrounding spaces do not count toward the
			// six characters.
			if (new1Pwd.length() < 6) {
				showToastMsg("新密码的长度不能小于6位数");
				return;
			}
		}
		// new2Pwd equals new1Pwd at this point, so sending either gives the same request.
		ProUserModifyPassword pro = new ProUserModifyPassword(oldPwd, new2Pwd);
		NetworkUtil.getInstance().requestASyncDialog(pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				showToastMsg("密码修改成功");
				finish();
			}
		});

	}
	
}
