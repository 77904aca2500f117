/*
 * Lists account entries of income and expense, each row showing the entry's month-day and
 * hour-minute, a signed amount, an order name and a status text. getView reuses or inflates a
 * my_income_list_item row and always hides its header section. bindView then turns the entry's
 * seconds timestamp and stored amount into display text.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.protocol.ProMyIncomeList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyIncomeListAdapter extends BaseAdapter {

	private ArrayList<ProMyIncomeList.AccountList> accountLists;
	private Context ctx;

	public MyIncomeListAdapter(Context context,
			ArrayList<ProMyIncomeList.AccountList> accountLists) {
		this.ctx = context;
		this.accountLists = accountLists;
	}

	@Override
	public int getCount() {
		return accountLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the AccountList entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.my_income_list_item, null);
			holder.income_top_layout = (RelativeLayout) convertView
					.findViewById(R.id.income_top_layout);
			holder.income_top_month = (TextView) convertView
					.findViewById(R.id.income_top_month);
			holder.income_top_all = (TextView) convertView
					.findViewById(R.id.income_top_all);
			holder.income_month = (TextView) convertView
					.findViewById(R.id.income_month);
			holder.income_time = (TextView) convertView.findViewById(R.id.income_time);
			holder.income_money = (TextView) convertView
					.findViewById(R.id.income_money);
			holder.income_order = (TextView) convertView
					.findViewById(R.id.income_order);
			holder.income_status = (TextView) convertView
					.findViewById(R.id.income_status);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Done on every call, so the header part stays hidden on both fresh and recycled rows.
		holder.income_top_layout.setVisibility(View.GONE);
		bindView(position, holder);

		return convertView;
	}

	private void bindView(int position, ViewHolder holder) {
		ProMyIncomeList.AccountList account = accountLists.get(position);
		// A missing timestamp falls back to "0", the epoch, and that fallback is written back into
		// the entry so later binds read the same value.
		String mnbh_time = "0";
		if (!TextUtils.isEmpty(account.mnbh_time)) {
			mnbh_time = account.mnbh_time;
		} else {
			account.mnbh_time = mnbh_time;
		}
		// Long.valueOf throws NumberFormatException if mnbh_time is not numeric text.
		long date = Long.valueOf(mnbh_time);
		// The stored value is in seconds, so it is multiplied by 1000 for Date's milliseconds;
		// formatting uses the device's default time zone.
		String mTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(date * 1000L));
		// The 11-character result splits on the space at index 5: characters 0 to 4 are the
		// month-day part and 6 to 10 the hour-minute part.
		String month = mTime.substring(0, 5);
		String time = mTime.substring(6, 11);

		holder.income_month.setText(month + "");
		holder.income_time.setText(time + "");
		if (account.is_income == true) {
			// The amount is divided by 100F for display as a float, so 1250 shows as "+12.5" and
			// 1200 as "+12.0"; only the sign prefix differs between the two branches.
			holder.income_money.setText("+" + (account.mnbh_amount / 100F));
		} else {
			holder.income_money.setText("-" + (account.mnbh_amount / 100F));
		}
		// Clearing the text explicitly keeps a recycled row from showing the previous entry's
		// order name.
		if (TextUtils.isEmpty(account.mnbp_name)) {
			holder.income_order.setText("");
		} else {
			holder.income_order.setText(account.mnbp_name + "");
		}
		// A null status name would display as "null" because of the concatenation.
		holder.income_status.setText(account.mnbh_status_name + "");

	}

	class ViewHolder {
		RelativeLayout income_top_layout;
		TextView income_top_month;
		TextView income_top_all;
		TextView income_month;
		TextView income_time;
		TextView income_money;
		TextView income_order;
		TextView income_status;
	}
}
