/*
 * Renders a list of MessageInfo items, each row showing a title, the content, a formatted time and
 * an unread marker. getView inflates car_msg_list_item only when no recycled view is given and
 * caches its child views in a ViewHolder stored as the view's tag. bindView then fills those views
 * from the item at that position. A null list is reported as empty.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.MessageInfo;
import com.cyrivel.muniu.util.CommonUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<MessageInfo> lst;
	private Context ctx;

	public MessageAdapter(Context ctx, List<MessageInfo> lst) {
		this.ctx = ctx;
		this.lst = lst;
	}

	@Override
	public int getCount() {
		// Reporting zero rows for a null list keeps the ListView from ever calling getItem or
		// bindView, both of which would index it.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.car_msg_list_item, null);
			holder.car_msg_item_icon = (ImageView) convertView
					.findViewById(R.id.car_msg_item_icon);
			holder.car_msg_item_num = (TextView) convertView
					.findViewById(R.id.car_msg_item_num);
			holder.car_msg_item_title = (TextView) convertView
					.findViewById(R.id.car_msg_item_title);
			holder.car_msg_item_desc = (TextView) convertView
					.findViewById(R.id.car_msg_item_desc);
			holder.car_msg_item_time = (TextView) convertView
					.findViewById(R.id.car_msg_item_time);
			holder.car_msg_item_divider = convertView
					.findViewById(R.id.car_msg_item_divider);
			// Keeping the holder in the tag lets later calls with a recycled convertView skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);

		return convertView;
	}

	private void bindView(int pos, ViewHolder holder) {
		MessageInfo info = lst.get(pos);

		holder.car_msg_item_title.setText(info.p_title);
		holder.car_msg_item_desc.setText(info.p_content);
		// Concatenating with "" makes a String from whatever CommonUtil.getDate returns; a null
		// result would display as "null".
		holder.car_msg_item_time.setText("" + CommonUtil.getDate(info.p_time));
		// Both branches are needed because a recycled row may still carry the previous item's
		// badge visibility.
		if (info.readFlag == true) {
			holder.car_msg_item_num.setVisibility(View.GONE);
		} else {
			holder.car_msg_item_num.setVisibility(View.VISIBLE);
		}
	}

	class ViewHolder {
		ImageView car_msg_item_icon;
		TextView car_msg_item_num;
		TextView car_msg_item_title;
		TextView car_msg_item_desc;
		TextView car_msg_item_time;
		View car_msg_item_divider;
	}

}
