/*
 * Lists company sub-accounts, one row per ChildrenList entry, showing the account name from its
 * info part and the total transferred amount from its amount part. Rows use the ViewHolder tag
 * pattern: views are found once on inflation, and bindView refills them on every call.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.ChildrenList;

import java.util.ArrayList;

public class CompanyAccountAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<ChildrenList> list;

	public CompanyAccountAdapter(Context ctx, ArrayList<ChildrenList> list) {
		this.ctx = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's lc_sid only when the list is non-empty and the row carries an
		// amount; otherwise the id is 0.
		if (list.size()>0&&list.get(position).amount!=null) {
			return list.get(position).info.lc_sid;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row reuses the holder stored in its tag instead of searching its views again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.company_account_list_item, null);
			viewHolder.comapany_account_name = (TextView) convertView
					.findViewById(R.id.comapany_account_name);
			viewHolder.comapany_account_num = (TextView) convertView
					.findViewById(R.id.comapany_account_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindView(position, viewHolder);

		return convertView;
	}

	// ======================================================================
	// bindView方法
	// ======================================================================
	private void bindView(int position, ViewHolder viewHolder) {
		ChildrenList childrenList = list.get(position);
		viewHolder.comapany_account_name.setText(childrenList.info.lc_name+"");
		// The amount is joined into a fixed label with the currency unit after it, so it appears
		// in its plain string form with no number formatting.
		viewHolder.comapany_account_num.setText("总划拨金额  " + childrenList.amount.mnbb_transfer_amount + "元");
	}

	public static class ViewHolder {
		public TextView comapany_account_name;
		public TextView comapany_account_num;

	}
}
