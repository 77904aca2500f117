/*
 * Lists order records with company logo and name, amount, deal time and route, plus a call area
 * that phones the company contact. getView reuses rows through a ViewHolder in the view tag.
 * bindView fills each row from the MyRecordDetailInfo at that position, reading the order data
 * from its nested info object.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImagePathUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarRecordAdapter extends BaseAdapter {
	private List<MyRecordDetailInfo> list;
	private Context ctx;

	public CarRecordAdapter(Context context, List<MyRecordDetailInfo> list) {
		this.ctx = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		if (list == null) {
			return 0;
		}
		return list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated once and its views are stored in the holder; reused rows skip
		// the lookups.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(ctx).inflate(
					R.layout.car_record_list_item, null);
			holder.companyLogoIv = (ImageView) view
					.findViewById(R.id.companyLogoIv);
			holder.companyNameTv = (TextView) view
					.findViewById(R.id.companyNameTv);
			holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
			holder.moneyTv = (TextView) view.findViewById(R.id.moneyTv);
			holder.lineTv = (TextView) view.findViewById(R.id.lineTv);
			holder.callLLayout = (LinearLayout) view
					.findViewById(R.id.callLLayout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, holder);
		return view;
	}

	private void bindView(int position, ViewHolder holder) {
		final MyRecordDetailInfo info = list.get(position);
		// The amount text is formatted by the record itself through getMoneyStr.
		holder.moneyTv.setText(info.info.getMoneyStr());
		holder.timeTv.setText(CommonUtil.getDate(info.info.o_deal_time));
		holder.companyNameTv.setText(info.info.o_com_name);
		holder.lineTv.setText(info.info.o_ml_start_name + "-->"
				+ info.info.o_ml_desti_name);
		// The listener is rebound on every bind, so a recycled row phones the contact of the order
		// it now shows.
		holder.callLLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.tel(ctx, info.info.com_contact_phone);
			}
		});
		ImageLoaderUtils.loadBitmap(
				ImagePathUtil.getCompanyImage(info.info.o_com_id),
				holder.companyLogoIv);
	}

	class ViewHolder {
		TextView companyNameTv, moneyTv, lineTv, timeTv;
		ImageView companyLogoIv;
		LinearLayout callLLayout;
	}

	/**
	 * Seconds are turned into milliseconds before formatting, so 60 becomes 60,000 ms; only the
	 * date and the hour are kept.
	 */
	private String changeTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH");
		return format.format(new Date(time * 1000));
	}
}
