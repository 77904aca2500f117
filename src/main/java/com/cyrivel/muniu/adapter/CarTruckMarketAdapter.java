/*
 * Feeds a list view with truck market postings, one row per TruckMarketInfo in the list given to
 * the constructor, which the adapter keeps and reads directly. getView inflates a row once, caches
 * its child views in a ViewHolder stored as the view's tag, and reuses that holder when the list
 * recycles the row. bindView then fills the cached views for the current position. getStatus turns
 * the posting's deal flag into the label shown in the status column.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.TruckMarketInfo;

import java.util.ArrayList;

public class CarTruckMarketAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * The constructor replaces this initializer with its argument, so a null list can reach here;
	 * getCount reports that case as zero rows.
	 */
	private ArrayList<TruckMarketInfo> carPublishs = new ArrayList<TruckMarketInfo>();

	public CarTruckMarketAdapter(Context ctx,  ArrayList<TruckMarketInfo> carPublishs) {
		this.ctx = ctx;
		this.carPublishs = carPublishs;
	}

	// ======================================================================
	// getView绘制
	// ======================================================================
	@Override
	public int getCount() {
		// A null list gives an empty view instead of a crash.
		if (carPublishs == null) {
			return 0;
		} else {
			return carPublishs.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return carPublishs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row pays for inflation and view lookups; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.car_publish_list_item, null);
			viewHolder.car_publish_list_item_card = (TextView) convertView
					.findViewById(R.id.car_publish_list_item_card);
			viewHolder.car_publish_list_item_time = (TextView) convertView
					.findViewById(R.id.car_publish_list_item_time);
			viewHolder.car_publish_list_item_line = (TextView) convertView
					.findViewById(R.id.car_publish_list_item_line);
			viewHolder.car_publish_list_item_status = (TextView) convertView
					.findViewById(R.id.car_publish_list_item_status);
			viewHolder.car_publish_list_item_point = (TextView) convertView
					.findViewById(R.id.car_publish_list_item_point);
			viewHolder.car_publish_list_line = convertView.findViewById(R.id.car_publish_list_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for both new and recycled rows, so every field a row shows must be set
		// there each time.
		bindView(position, viewHolder);

		return convertView;
	}

	/**
	 * 0未接受，1接受，2取消
	 * 
	 */
	private String getStatus(String string) {
		String result = "未知";
		// Null and empty input give the same fallback label as any code other than "0", "1" or
		// "2"; for example "3" keeps the initial result.
		if (TextUtils.isEmpty(string)) {
			return "未知";
		} else {
			if (string.equals("0")) {
				result = "发布中";
			} else if (string.equals("1")) {
				result = "已接单";
			} else if (string.equals("2")) {
				result = "已取消";
			}
		}
		return result;
	}

	// ======================================================================
	// bindView方法
	// ======================================================================
	private void bindView(int position, ViewHolder viewHolder) {
		TruckMarketInfo truckMarketInfo  = carPublishs.get(position);
		
		viewHolder.car_publish_list_item_card
				.setText(truckMarketInfo.tm_front_plate+"");
		viewHolder.car_publish_list_item_line
				.setText(truckMarketInfo.tm_start_name + "-->"
						+ truckMarketInfo.tm_desti_name);
		viewHolder.car_publish_list_item_time
				.setText(truckMarketInfo.create_time+"");

		// This view is hidden on every bind, so it never shows in this list.
		viewHolder.car_publish_list_item_point.setVisibility(View.GONE);
		viewHolder.car_publish_list_item_status
				.setText(getStatus(truckMarketInfo.tm_isdeal));

		// The divider under the last row is made invisible rather than gone, so it still takes up
		// its space. Every other row sets it visible again, which matters when a row recycled from
		// the last position is reused higher up.
		if (position == carPublishs.size() - 1) {
			viewHolder.car_publish_list_line.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.car_publish_list_line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the views found once per inflated row.
	 */
	class ViewHolder {
		TextView car_publish_list_item_card;
		TextView car_publish_list_item_time;
		TextView car_publish_list_item_line;
		TextView car_publish_list_item_point;
		TextView car_publish_list_item_status;
		View car_publish_list_line;
	}
	
}
