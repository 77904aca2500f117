/*
 * Shows each truck entry's t_front_plate on a wheel, one TextView item per entry. The list must
 * not be null, because getItemsCount calls size() on it directly.
 */
package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.content.Context;

import com.cyrivel.muniu.entity.protocol.ProSpecifyInfo;

import java.util.List;

/**
 * 车牌滚轮适配器：显示车牌号
 */
public class CarNumAdapter extends AbstractWheelTextAdapter {

	private List<ProSpecifyInfo.TruckList> truckLists;

	public CarNumAdapter(Context context, List<ProSpecifyInfo.TruckList> truckLists) {
		super(context);
		this.truckLists = truckLists;
	}

	@Override
	public int getItemsCount() {
		return truckLists.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// A null plate shows as empty text.
		return truckLists.get(index).t_front_plate;
	}
}
