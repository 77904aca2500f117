/*
 * Shows each AddressUtil.City's cname on a wheel, one TextView item per city. The list is kept by
 * reference, so changes to it change the items.
 */
package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.content.Context;

import com.cyrivel.muniu.util.AddressUtil;

import java.util.List;

/**
 * 城市滚轮适配器：显示一个省份的城市名称
 */
public class CityAdapter extends AbstractWheelTextAdapter {

	private List<AddressUtil.City> cities;

	public CityAdapter(Context context, List<AddressUtil.City> cities) {
		super(context);
		this.cities = cities;
	}

	@Override
	public int getItemsCount() {
		return cities.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// getItem calls this only with an index inside the list.
		return cities.get(index).cname;
	}
}
