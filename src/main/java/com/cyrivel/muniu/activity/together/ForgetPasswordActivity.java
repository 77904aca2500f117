/*
 * Resets a forgotten password in two steps: the user first requests a verification code for their
 * phone, then submits that code with a new password typed twice. A PhoneTextWatcher on the phone
 * field reports a type, and each step goes ahead only when that type is 2. Type 0 shows a
 * not-registered message, and any other type shows the watcher's own message. getCode is public,
 * static and takes the code type as a parameter; after the server reports success it locks the
 * button for a 60-second countdown.
 */
package com.cyrivel.muniu.activity.together;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserForgetPassword;
import com.cyrivel.muniu.entity.protocol.ProVerificationCode;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.PhoneTextWatcher;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends IBaseActivity implements
		View.OnClickListener {

	private View titleView;
	private TitleBarManager titleBarManager;

	private EditText forget_password_phone, forget_password_code,
			forget_password_one, forget_password_two;
	private Button codeBtn;
	private TextView forget_password_sub;

	/**
	 * phone类型
	 */
    PhoneTextWatcher watcher;

	@Override
	protected int setLayout() {
		return R.layout.activity_forget_password;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("忘记密码");
		forget_password_phone = (EditText) findViewById(R.id.forget_password_phone);
		forget_password_code = (EditText) findViewById(R.id.forget_password_code);
		codeBtn = (Button) findViewById(R.id.codeBtn);
		forget_password_one = (EditText) findViewById(R.id.forget_password_one);
		forget_password_two = (EditText) findViewById(R.id.forget_password_two);
		forget_password_sub = (TextView) findViewById(R.id.forget_password_sub);

        // Both the code button and the submit path read this watcher's getType and getMessage at
        // click time.
        watcher = new PhoneTextWatcher(this, forget_password_phone);
        forget_password_phone.addTextChangedListener(watcher);
	}

	@Override
	protected void setListener() {
		forget_password_sub.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password_sub:
			getPassword();
			break;
		case R.id.codeBtn:
			String phoneStr = forget_password_phone.getText().toString().trim();
			// The number format is checked first, then the watcher's type; a code is requested
			// only for a well-formed number whose type is 2.
			if(!CommonUtil.isPhone(phoneStr)) {
				showToastMsg("请输入有效的手机");
				return;
			}
            int newPhoneType = watcher.getType();
            if ( newPhoneType != 2 ) {
                String message = watcher.getMessage();
                showToastMsg(newPhoneType == 0 ? "手机号码未注册" : message);
                return;
            }
			// This screen always passes 2 as the code type.
			getCode(codeBtn, phoneStr, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
     */
	public static void getCode(final Button codeBtn, String phoneStr, final int type) {
		// type selects the kind of code the server sends.
		final ProVerificationCode p = new ProVerificationCode(phoneStr, type);// 获取验证码
		NetworkUtil.getInstance().requestASyncDialog(p, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol iProtocol) {
				ProVerificationCode.ProVerificationCodeResp resp = (ProVerificationCode.ProVerificationCodeResp) iProtocol.resp;
				// A missing data block or a status below 1 leaves the button enabled and starts no
				// countdown.
				if (resp.data == null)
					return;
				if (resp.data.status < 1)
					return;

				// Counts down 60 seconds in 1-second ticks; with 42 500 ms left the button reads "
				// 42  ". The button stays disabled until onFinish restores its label and enables
				// it.
				new CountDownTimer(60 * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						codeBtn.setText("  " + (millisUntilFinished / 1000)
								+ "  ");
						codeBtn.setEnabled(false);
					}

					@Override
					public void onFinish() {
						codeBtn.setEnabled(true);
						codeBtn.setText("获取验证码");
					}
				}.start();

			}
		});
	}

	/** 找回密码 */
	private void getPassword() {
		String phone = forget_password_phone.getText().toString().trim();
		// The checks run in order: non-empty phone, watcher type 2, non-empty code, then matching
		// passwords. The first check that fails shows a toast and stops.
		if (TextUtils.isEmpty(phone)) {
			showToastMsg("手机号不能为空");
			return;
		}

        int newPhoneType = watcher.getType();
        if ( newPhoneType != 2 ) {
            String message = watcher.getMessage();
            showToastMsg(newPhoneType == 0 ? "手机号码未注册" : message);
            return;
        }

		String code = forget_password_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToastMsg("验证信息不能为空");
			return;
		}
		String one = forget_password_one.getText().toString().trim();
		String two = forget_password_two.getText().toString().trim();
		// Both entries must be non-empty and equal after trimming, so "abc " and "abc" match;
		// anything else shows the mismatch message.
		if (!TextUtils.isEmpty(one) && !TextUtils.isEmpty(two)
				&& one.equals(two)) {
			ProUserForgetPassword p = new ProUserForgetPassword(phone, one, code);

			NetworkUtil.getInstance().requestASyncDialog(p, new PostAdapter() {
				@Override
				public void onEndWhileMainThread(BaseProtocol iProtocol) {
					showToastMsg("密码重置成功");
					finish();
				}
			});
		} else {
			showToastMsg("输入的密码不一致");
		}
	}

}
