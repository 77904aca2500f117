package com.cyrivel.muniu.customView.wheelcity;

/**
 * 滚轮选中项变化的监听
 */
public interface OnWheelChangedListener {
	/**
	 * Called each time the selected item changes, also while the wheel is still turning.
	 *
	 * @param wheel    the wheel whose item changed
	 * @param oldValue the previous item index
	 * @param newValue the new item index
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
