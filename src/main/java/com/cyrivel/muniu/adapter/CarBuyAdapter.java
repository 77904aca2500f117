/*
 * Shows a list of names with phone numbers, and each row has a button that starts a call through
 * CommonUtil.tel. getView reuses rows through a ViewHolder kept in the view tag. bindView fills
 * the texts and rebinds the button, so the button always dials the number of the row's current
 * entry.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.driver.CarBuyActivity;
import com.cyrivel.muniu.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CarBuyAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	DisplayImageOptions options;
	List<CarBuyActivity.CommonPhone> list;

	public CarBuyAdapter(Context context, List<CarBuyActivity.CommonPhone> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		// Views are looked up only when a row is first inflated; reused rows get their holder from
		// the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.car_buy_item,
					null);
			holder.phoneBtn = (Button) view.findViewById(R.id.phoneBtn);
			holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
			holder.phoneTv = (TextView) view.findViewById(R.id.phoneTv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, holder);
		return view;
	}

	private void bindView(int position, ViewHolder holder) {
		final CarBuyActivity.CommonPhone info = list.get(position);
		holder.nameTv.setText(info.name);
		holder.phoneTv.setText(info.phone);
		holder.phoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty covers both null and "", so tapping a row without a number
				// does nothing.
				if (TextUtils.isEmpty(info.phone)) {
					return;
				}
				CommonUtil.tel(context, info.phone);
			}
		});
	}

	private class ViewHolder {
		TextView nameTv;
		TextView phoneTv;
		Button phoneBtn;
	}

}
