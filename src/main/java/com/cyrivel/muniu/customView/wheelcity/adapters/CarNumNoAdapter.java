package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.content.Context;

import com.cyrivel.muniu.entity.protocol.ProSpecifyInfo;

import java.util.List;

/**
 * 油卡滚轮适配器：显示一辆车绑定的油卡卡号
 */
public class CarNumNoAdapter extends AbstractWheelTextAdapter {

	private List<ProSpecifyInfo.GasCards> gasCards;

	public CarNumNoAdapter(Context context, List<ProSpecifyInfo.GasCards> gasCards) {
		super(context);
		this.gasCards = gasCards;
	}

	@Override
	public int getItemsCount() {
		// A truck without cards may come with a null list from the server.
		return gasCards == null ? 0 : gasCards.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return gasCards.get(index).gc_card_no;
	}
}
