/*
 * Shows each PeopleInfo's u_name on a wheel. The list is kept by reference, so later changes to it
 * change what the wheel is given.
 */
package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.content.Context;

import com.cyrivel.muniu.entity.PeopleInfo;

import java.util.List;

/**
 * 云运部人员滚轮适配器：显示人员姓名
 */
public class BranchNameAdapter extends AbstractWheelTextAdapter {

	private List<PeopleInfo> peopleInfos;

	public BranchNameAdapter(Context context, List<PeopleInfo> peopleInfos) {
		super(context);
		this.peopleInfos = peopleInfos;
	}

	@Override
	public int getItemsCount() {
		return peopleInfos.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// getItem calls this only when 0 <= index < size().
		return peopleInfos.get(index).u_name;
	}
}
