/*
 * Shows each BranchInfo's lc_name on a wheel. The list is kept by reference, so later changes to
 * it change what the wheel is given.
 */
package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.content.Context;

import com.cyrivel.muniu.entity.BranchInfo;

import java.util.List;

/**
 * 云运部滚轮适配器：显示云运部名称
 */
public class BranchAdapter extends AbstractWheelTextAdapter {

	private List<BranchInfo> branchInfos;

	public BranchAdapter(Context context, List<BranchInfo> branchInfos) {
		super(context);
		this.branchInfos = branchInfos;
	}

	@Override
	public int getItemsCount() {
		return branchInfos.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// getItem calls this only when 0 <= index < size().
		return branchInfos.get(index).lc_name;
	}
}
