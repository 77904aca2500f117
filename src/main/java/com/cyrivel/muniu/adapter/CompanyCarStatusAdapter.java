/*
 * Shows in-transit vehicles for the company. Each CarStatusInfo row gives the order id, plate,
 * start and destination names, the time and distance figures, and the last upload time. Views are
 * cached in a ViewHolder tag. bindView fills them and sets two click listeners per row: one dials
 * the driver's phone through CommonUtil, and one opens BaiduMapActivity at the vehicle's stored
 * latitude and longitude. The map action is refused with a toast when the coordinates look empty
 * or the device runs Android 5.0 or later, so only older devices reach the map.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.together.BaiduMapActivity;
import com.cyrivel.muniu.entity.CarStatusInfo;
import com.cyrivel.muniu.util.CommonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class CompanyCarStatusAdapter extends BaseAdapter {
	/**
	 * Used for inflating rows, dialling, toasts and starting the map activity.
	 */
	private Context context;

	LayoutInflater inflater;

	private List<CarStatusInfo> list;
	DecimalFormat df = new DecimalFormat("#.0");

	public CompanyCarStatusAdapter(Context context, List<CarStatusInfo> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (list==null) {
			return 0;
		}else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only for a newly inflated row; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.company_car_status_item, null);
			holder.company_car_status_order = (TextView) convertView
					.findViewById(R.id.company_car_status_order);
			holder.company_car_status_number = (TextView) convertView
					.findViewById(R.id.company_car_status_number);
			holder.company_car_status_time = (TextView) convertView
					.findViewById(R.id.company_car_status_time);
			holder.company_car_upload_time = (TextView) convertView.findViewById(R.id.company_car_upload_time);
			holder.company_car_status_desc = (TextView) convertView.findViewById(R.id.company_car_status_desc);
			holder.company_car_status_called = (TextView) convertView
					.findViewById(R.id.company_car_status_called);
			holder.company_car_status_local = (TextView) convertView
					.findViewById(R.id.company_car_status_local);
			holder.company_car_sendTv = (TextView) convertView.findViewById(R.id.company_car_sendTv);
			holder.company_car_rcvTv = (TextView) convertView.findViewById(R.id.company_car_rcvTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	private void bindView(int position, ViewHolder holder) {		
		final CarStatusInfo info = list.get(position);
		holder.company_car_status_order.setText(info.o_uuid);
		holder.company_car_status_number.setText(info.atd_front_plate);
		// atd_time is an integer here, so the division drops the remainder: 150 gives 2 hours, and
		// anything under 60 shows 0 hours.
		int timeHour = info.atd_time/60;
		holder.company_car_status_time.setText(timeHour + "小时");
		holder.company_car_status_desc.setText(info.atd_distance/1000 + "公里");
		// Listeners are set again on every bind so a recycled row calls and locates the driver of
		// the order it now shows.
		holder.company_car_status_called.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.tel(context, info.o_driver_phone);
			}
		});
		holder.company_car_status_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double bd_lat = info.atd_bd_lat;
				double bd_lng = info.atd_bd_lng;
				// A coordinate below 1 counts as missing; for example, an unset 0.0 latitude gives
				// the toast telling the user to contact the driver, and no map opens.
				if (bd_lat<1||bd_lng<1) {
					Toast.makeText(context, "暂无数据，请联系司机", Toast.LENGTH_SHORT).show();
					return;
				}
				// 5.0以上不能跳转到地图
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					Toast.makeText(context, "暂时不支持5.0以上系统", Toast.LENGTH_SHORT).show();
				} else {
					// The coordinates travel as double extras under the keys latitude and
					// longitude.
					Intent i = new Intent(context, BaiduMapActivity.class);
					i.putExtra("latitude", bd_lat);
					i.putExtra("longitude", bd_lng);
					// The name extra (the marker's label) is sent only when present, so the map
					// screen must cope with it being absent.
					if (!TextUtils.isEmpty(info.atd_collect_time)) {
						i.putExtra("name", info.atd_collect_time);
					}
					context.startActivity(i);
				}				
			}
		});
		// The start and destination names are set on every bind along with the upload time, so
		// recycled rows never keep an older order's route.
		holder.company_car_sendTv.setText(info.ag_start_name);
		holder.company_car_rcvTv.setText(info.ag_desti_name);
		holder.company_car_upload_time.setText(info.atd_collect_time);
	}

	/**
	 * Views found once per inflated row and reused when the row is recycled.
	 */
	private class ViewHolder {
		TextView company_car_status_order;
		TextView company_car_status_number;
		TextView company_car_status_time;
		TextView company_car_upload_time;
		TextView company_car_status_desc;
		TextView company_car_status_called;
		TextView company_car_status_local;
		TextView company_car_sendTv;
		TextView company_car_rcvTv;
	}

}
