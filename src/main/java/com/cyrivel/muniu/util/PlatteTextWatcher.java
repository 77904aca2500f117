/*
 * Tracks whether the plate field holds exactly 5 characters. When it does, type is set to 0 and
 * the vehicle-add screen is asked to show its list; otherwise type is set to 1.
 */
package com.cyrivel.muniu.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cyrivel.muniu.activity.driver.CarVehicleAddActivity;

/**
 * 车牌号监听
 */
public class PlatteTextWatcher implements TextWatcher {
	private EditText edit;
	private CarVehicleAddActivity act;
	private String[] msgArr = { "车牌号码可用", "无效的车牌号码 ", "车辆已审核", "正在验证车牌号码,请稍等" };
	// 默认值
	// 0 状态正常
	// 1 无效的车牌号码
	// 2 车辆已审核
	// 3 正在验证车牌号码
	private int type = 1;

	public PlatteTextWatcher(CarVehicleAddActivity act, EditText edit) {
		this.edit = edit;
		this.act = act;
	}

	/**
	 * Only 0 and 1 are ever assigned in this class, so this returns either null or the
	 * invalid-plate text.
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
		if (edit != null && edit.getText().length() == 5) {
			type = 0;
			act.showListView();
		} else {
			type = 1;
		}
	}

}
