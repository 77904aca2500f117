/*
 * Validates a phone number while it is typed. Once the field holds exactly 11 characters, it
 * checks the format locally, then asks the server whether the number is already registered. The
 * outcome is recorded in type, which callers read through getType and getMessage.
 */
package com.cyrivel.muniu.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserPhoneValidate;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

/**
 * 手机号监听
 */
public class PhoneTextWatcher implements TextWatcher {
	private EditText edit;
	private Activity act;
	/**
	 * Indexed by type, so the order of these messages must match the status codes listed below.
	 */
	private String[] msgArr = { "手机号码可用", "无效的手机号码 ", "手机号码已注册", "正在验证手机号码,请稍等" };
	// 默认值
	// 0 状态正常
	// 1 无效的手机号码
	// 2 手机号码已注册
	// 3 正在验证手机号码
	private int type = 1;

	public PhoneTextWatcher(Activity act, EditText edit) {
		this.edit = edit;
		this.act = act;
	}

	public int getType() {
		return type;
	}

	/**
	 * Null means the number is usable; any other state returns the matching message text.
	 */
	public String getMessage() {
		if (type == 0) {
			return null;
		}
		return msgArr[type];
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// 当前号码
		if (edit != null && edit.getText().length() == 11) {
			final String phone = edit.getText().toString();

			boolean flag = CommonUtil.isPhone(phone);

			// 无效的手机号
			if (!flag) {
				Toast.makeText(act, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				type = 1;
				return;
			}
			// Stays 3 while the request is pending, and also when the reply carries no data.
			type = 3;
			ProUserPhoneValidate p = new ProUserPhoneValidate(phone);
			NetworkUtil.getInstance().requestASync(p, new PostAdapter() {
				@Override
				public void onEndWhileMainThread(BaseProtocol p) {
					ProUserPhoneValidate.ProUserPhoneValidateResp res = (ProUserPhoneValidate.ProUserPhoneValidateResp) p.resp;
					// A reply for a number that has since been edited is stale: it is dropped.
					if (!phone.equals(edit.getText().toString())) {
						return;
					}
					if (res.data == null) {
						return;
					} 
					// Status 1 means the number already has an account (ProUserPhoneValidate.Data).
					if(res.data.status==1){
						// 已注册
						type = 2;
						Toast.makeText(act, "手机号码已注册", Toast.LENGTH_SHORT).show();
					}else{
						type = 0;
					}
					super.onEndWhileMainThread(p);
				}
			});
		} else {
			// Any length other than 11, or a missing field, marks the number invalid without
			// sending a request.
			type = 1;
		}
	}

}
