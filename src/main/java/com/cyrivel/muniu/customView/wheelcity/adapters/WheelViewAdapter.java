package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelViewAdapter {
	/**
	 * 条目数量
	 */
	int getItemsCount();

	/**
	 * Returns the view of the item at index, reusing convertView when it is not null.
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
