/*
 * Builds a fixed menu of eleven entries, arranged in three groups, from parallel label and icon
 * arrays. getView reuses rows through a ViewHolder in the view tag. bindView picks each row's icon
 * and label by position and toggles the group header and the divider line.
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

public class CarMeAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Labels and icons are matched by index, so both arrays must keep the same length and order;
	 * getCount uses the icon array's length.
	 */
	private String[] nameId = { "我的钱包", "资料管理", "收款账号", "我的消息", "专线管理", "车辆管理",
			"接单记录", "月收入汇总", "黑名单", "版本更新", "系统帮助", };
	private int[] imageId = { R.drawable.about_me_item_money,
			R.drawable.about_me_item_0, R.drawable.about_me_item_1,
			R.drawable.about_me_item_2, R.drawable.about_me_item_3,
			R.drawable.about_me_item_4, R.drawable.about_me_item_5,
			R.drawable.about_me_item_6, R.drawable.about_me_item_7,
			R.drawable.about_me_item_8, R.drawable.about_me_item_9 };

	public CarMeAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return imageId.length;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(ctx).inflate(R.layout.tab_car_me_list_item, null);
			holder.car_me_item_top_layout = (LinearLayout) view
					.findViewById(R.id.car_me_item_top_layout);
			holder.car_me_item_image = (ImageView) view
					.findViewById(R.id.car_me_item_image);
			holder.car_me_item_name = (TextView) view
					.findViewById(R.id.car_me_item_name);
			holder.car_me_item_point = (TextView) view.findViewById(R.id.car_me_item_point);
			holder.car_me_item_line=view.findViewById(R.id.car_me_item_line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, holder);
		return view;
	}

	private void bindView(int position, ViewHolder holder) {
		// Positions 0, 4 and 8 start a group and show the top layout, which gives the groups 0 to
		// 3, 4 to 7 and 8 to 10.
		if (position==0||position==4||position==8) {
			holder.car_me_item_top_layout.setVisibility(View.VISIBLE);
		} else {
			holder.car_me_item_top_layout.setVisibility(View.GONE);
		}
		// The last row of each group, at positions 3, 7 and 10, hides its divider line.
		if (position==3||position==7||position==10) {
			holder.car_me_item_line.setVisibility(View.GONE);
		} else {
			holder.car_me_item_line.setVisibility(View.VISIBLE);
		}
		// The point marker is hidden on every bind, so a recycled row never keeps it shown.
		holder.car_me_item_point.setVisibility(View.GONE);
		holder.car_me_item_image.setBackgroundResource(imageId[position]);
		holder.car_me_item_name.setText(nameId[position]);
	}

	public static class ViewHolder {
		private LinearLayout car_me_item_top_layout;
		private ImageView car_me_item_image;
		private TextView car_me_item_name;
		public TextView car_me_item_point;
		private View car_me_item_line;
	}
}
