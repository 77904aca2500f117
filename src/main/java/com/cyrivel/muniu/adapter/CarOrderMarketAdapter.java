/*
 * Shows market orders from OrderMarketInfo entries: company logo and name, route, start time, time
 * limit, bid, a reference price range and a recommendation mark. getView reuses rows through a
 * ViewHolder stored in the view tag. bindView sets every field each time, so nothing from a
 * recycled row's earlier entry stays behind. Tapping a row's call area starts a phone call to the
 * order's number. getCount reads the list size directly, so the list passed in must not be null.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImagePathUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CarOrderMarketAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderMarketInfo> orderMarketInfos;
	private LayoutInflater inflater;

	public CarOrderMarketAdapter(Context context,
			ArrayList<OrderMarketInfo> orderMarketInfos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.orderMarketInfos = orderMarketInfos;
	}

	@Override
	public int getCount() {
		return orderMarketInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return orderMarketInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups run only for freshly inflated rows; recycled rows take their holder from the
		// tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.car_market_item, null);
			holder.car_market_item_head = (ImageView) view
					.findViewById(R.id.car_market_item_head);
			holder.car_market_item_name = (TextView) view
					.findViewById(R.id.car_market_item_name);
			holder.car_market_item_line = (TextView) view
					.findViewById(R.id.car_market_item_line);
			holder.car_market_item_time = (TextView) view
					.findViewById(R.id.car_market_item_time);
			holder.car_market_item_limit = (TextView) view
					.findViewById(R.id.car_market_item_limit);
			holder.car_market_item_price = (TextView) view
					.findViewById(R.id.car_market_item_price);
			holder.car_market_item_reference_price = (TextView) view
					.findViewById(R.id.car_market_item_reference_price);
			holder.car_market_item_call_layout = (LinearLayout) view
					.findViewById(R.id.car_market_item_call_layout);
			holder.car_market_item_recommend = (ImageView) view
					.findViewById(R.id.car_market_item_recommend);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, holder);
		return view;
	}

	private void bindView(int position, ViewHolder holder) {
		final OrderMarketInfo info = orderMarketInfos.get(position);
		holder.car_market_item_name.setText(info.lc_name);
		holder.car_market_item_line.setText(info.om_start_name + "--"
				+ info.om_desti_name);
		// The start time goes through changeTime, which keeps the date and the hour, and a fixed
		// suffix is appended.
		holder.car_market_item_time.setText(changeTime(info.om_start_time)
				+ " 时");
		// A value of -1 marks a limit without a number and shows a fixed label; any other value
		// shows as hours, so 24 gives "24 小时".
		if (info.om_time_limit == -1) {
			holder.car_market_item_limit.setText("面议");
		} else {
			holder.car_market_item_limit.setText(info.om_time_limit + " 小时");
		}
		// The bid follows the same rule: -1 gives the fixed label, and 800 gives "800 元".
		if (info.om_bid == -1) {
			holder.car_market_item_price.setText("面议");
		} else {
			holder.car_market_item_price.setText(info.om_bid + " 元");
		}
		holder.car_market_item_call_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials at once without showing the dialer screen, which
						// Android allows only when the app holds the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + info.om_phone));
						context.startActivity(intent);
					}
				});
		// Without refer_price the text is cleared, so a recycled row does not keep the previous
		// order's range.
		if (info.refer_price != null) {
			holder.car_market_item_reference_price
					.setText(info.refer_price.rp_min_price + " -- "
							+ info.refer_price.rp_max_price);
		} else {
			holder.car_market_item_reference_price.setText("");
		}
		// Only an is_recommend of 1 shows the mark; any other value hides it, which also resets
		// recycled rows.
		if (info.is_recommend == 1) {
			holder.car_market_item_recommend.setVisibility(View.VISIBLE);
		} else {
			holder.car_market_item_recommend.setVisibility(View.GONE);
		}
		// The logo is requested by lc_sid on every bind.
		ImageLoaderUtils.loadBitmap(
				ImagePathUtil.getCompanyImage(info.lc_sid),
				holder.car_market_item_head);
	}

	private class ViewHolder {
		public ImageView car_market_item_head;
		public TextView car_market_item_name;
		public TextView car_market_item_line;
		public TextView car_market_item_time;
		public TextView car_market_item_limit;
		public TextView car_market_item_price;
		public LinearLayout car_market_item_call_layout;
		public TextView car_market_item_reference_price;
		public ImageView car_market_item_recommend;
	}

	/**
	 * om_start_time is read as seconds and converted to milliseconds, so 7200 becomes 7,200,000
	 * ms. It is formatted in the device's default time zone, keeping only the date and the hour.
	 */
	private String changeTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH");
		return format.format(new Date(time * 1000));
	}
}
