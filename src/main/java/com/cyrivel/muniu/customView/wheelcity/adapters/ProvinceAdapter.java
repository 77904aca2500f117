/*
 * Shows the pname of every province on a wheel. The province list is read from the AddressUtil
 * singleton once, when the adapter is built.
 */
package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.content.Context;

import com.cyrivel.muniu.util.AddressUtil;

import java.util.ArrayList;

/**
 * 省份滚轮适配器：显示 AddressUtil 中全部省份的名称
 */
public class ProvinceAdapter extends AbstractWheelTextAdapter {

	/**
	 * Field initializers run after super(context) returns, so the list is ready before any getItem
	 * call.
	 */
	private ArrayList<AddressUtil.Province> provinces = AddressUtil.getInstance().getAllProvinces();

	public ProvinceAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemsCount() {
		return provinces.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return provinces.get(index).pname;
	}
}
