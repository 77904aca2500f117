/*
 * Shows each array element on a wheel as a plain TextView item: CharSequence elements as they are,
 * any other element through toString().
 */
package com.cyrivel.muniu.customView.wheelcity.adapters;

import android.content.Context;

/**
 * 数组滚轮适配器：显示每个元素的 toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = items[index];
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		// A null element gives null, which getItem shows as empty text.
		return item == null ? null : item.toString();
	}
}
