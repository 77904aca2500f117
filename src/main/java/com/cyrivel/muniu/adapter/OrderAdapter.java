/*
 * Shows orders as rows with a deal time, a "start-->destination" route line and a status badge.
 * getView inflates or reuses a company_order_list_item row and binds it in place. The badge text
 * comes from getOrderPayStatus, and the badge colours depend on the order's status code. A null
 * list yields zero rows.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.OrderInfo;
import com.cyrivel.muniu.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	/**
	 * This empty list is replaced by the constructor argument, which may be null; getCount guards
	 * against that case.
	 */
	private List<OrderInfo> lst = new ArrayList<OrderInfo>();

	private Context context;
	LayoutInflater inflater;

	DisplayImageOptions options;

	public OrderAdapter(Context context, List<OrderInfo> lst) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.lst = lst;
	}

	@Override
	public int getCount() {
		if (lst == null) {
			return 0;
		}
		return lst.size();
	}

	@Override
	public Object getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gives the app-facing status name that getView shows on the badge.
	 */
	public String getOrderPayStatus(OrderInfo info) {
		return info.app_status_name;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.company_order_list_item, null);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.lineTv = (TextView) convertView.findViewById(R.id.lineTv);
			holder.statusTv = (TextView) convertView
					.findViewById(R.id.statusTv);
			holder.lineView = convertView.findViewById(R.id.lineView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo orderInfo = lst.get(position);
		holder.timeTv.setText(CommonUtil.getDate(orderInfo.o_deal_time));
		String startCity = orderInfo.o_ml_start_name;
		String endCity = orderInfo.o_ml_desti_name;
		holder.lineTv.setText((startCity + "-->" + endCity));
		// The badge's final text is the value from getOrderPayStatus two lines below, which
		// replaces this one.
		holder.statusTv.setText(orderInfo.o_status_name);
		String status = getOrderPayStatus(orderInfo);
		holder.statusTv.setText(status);
		// Codes "EE" and "FF" get the grey ended-style badge; any other code gets the red badge
		// with white text. A null o_status_code throws NullPointerException here.
		if (orderInfo.o_status_code.equals("EE") || orderInfo.o_status_code.equals("FF")) {
			holder.statusTv.setBackgroundResource(R.drawable.order_statue_end);
			holder.statusTv.setTextColor(Color.parseColor("#999999"));
		} else { 
			holder.statusTv.setBackgroundResource(R.drawable.bg_red_buttom_rect);
			holder.statusTv.setTextColor(Color.parseColor("#ffffff"));
		}
		
		// hide the divider below the last row
		int index = position + 1;
		// With 5 orders, position 4 gives index 5, which equals the size, so only that row's
		// divider is hidden; the else branch restores it on recycled rows.
		if (index == lst.size()) {
			holder.lineView.setVisibility(View.INVISIBLE);
		}else{
			holder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView timeTv;
		TextView lineTv;
		TextView statusTv;
		View lineView;
	}

}
