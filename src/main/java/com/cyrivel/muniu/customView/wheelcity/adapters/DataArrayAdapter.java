/*
 * Shows each string of the given array on a wheel, as is. A null entry shows as empty text.
 */
package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.content.Context;

/**
 * 字符串数组滚轮适配器（车型、车长）
 */
public class DataArrayAdapter extends AbstractWheelTextAdapter {

	private String[] data;

	public DataArrayAdapter(Context context, String[] data) {
		super(context);
		this.data = data;
	}

	@Override
	public int getItemsCount() {
		return data.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return data[index];
	}
}
