/*
 * Lists finished orders as income rows, each with order id, company, amount, route and deal time,
 * plus a month header and a total. getView reuses rows through a ViewHolder in the view tag, and
 * bindView fills each row from the MyRecordDetailInfo at that position. The header is shown only
 * for entries whose date is set. Grouping by month therefore depends on how the caller fills date
 * in the list.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CarIncomesAdapter extends BaseAdapter {
	private Context ctx;
	private List<MyRecordDetailInfo> list;
	private List<String> monthList = new ArrayList<String>();

	public CarIncomesAdapter(Context context, List<MyRecordDetailInfo> list) {
		this.ctx = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Only new rows are inflated and searched for their views; recycled ones reuse the tagged
		// holder.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(ctx).inflate(
					R.layout.car_income_list_item, null);
			holder.companynameTv = (TextView) view
					.findViewById(R.id.companynameTv);
			holder.orderidTv = (TextView) view.findViewById(R.id.orderidTv);
			holder.moneyTv = (TextView) view.findViewById(R.id.moneyTv);
			holder.lineTv = (TextView) view.findViewById(R.id.lineTv);
			holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
			holder.topRLayout = (RelativeLayout) view
					.findViewById(R.id.topRLayout);
			holder.monthTv = (TextView) view.findViewById(R.id.monthTv);
			holder.allTv = (TextView) view.findViewById(R.id.allTv);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(holder, position);
		return view;
	}

	private void bindView(ViewHolder holder, int position) {
		MyRecordDetailInfo orderInfo = list.get(position);
		holder.orderidTv.setText(orderInfo.info.o_uuid);
		// The amount is prefixed with the currency sign: an o_final_bid of 350 shows as "￥350".
		holder.moneyTv.setText("￥" + orderInfo.info.o_final_bid);
		holder.timeTv.setText(CommonUtil.getDate(orderInfo.info.o_deal_time));
		holder.companynameTv.setText(orderInfo.info.o_com_name);
		holder.lineTv.setText(orderInfo.info.o_ml_start_name + "-->"
				+ orderInfo.info.o_ml_desti_name);
		// Visibility is set in both branches because a recycled row may still carry the header
		// state of the entry it showed before.
		if (orderInfo.date == null) {
			holder.topRLayout.setVisibility(View.GONE);
		} else {
			holder.topRLayout.setVisibility(View.VISIBLE);
			holder.monthTv.setText(orderInfo.date);
			monthList.add(orderInfo.date);
		}
		// The total text is set on every row, whether or not its header is visible.
		holder.allTv.setText("￥" + orderInfo.total);

	}

	class ViewHolder {
		TextView orderidTv, companynameTv, moneyTv, lineTv, timeTv, allTv,
				monthTv;
		RelativeLayout topRLayout;
	}

}
