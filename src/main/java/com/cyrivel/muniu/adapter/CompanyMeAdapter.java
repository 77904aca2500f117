/*
 * Builds a fixed menu of nine personal-page entries from two parallel arrays, imageId for icons
 * and nameId for labels, both indexed by row position. bindView decides each row's decoration from
 * its position alone: a top spacer opens the groups starting at 0, 3 and 5, and the divider line
 * is hidden on 2, 4 and 8, which close those groups. Changing the order or count of entries means
 * editing both arrays and these position checks together.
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

/**
 * 个人页面
 */
public class CompanyMeAdapter extends BaseAdapter {
    private Context ctx;

    /**
     * Parallel to nameId: entry i's icon and label share the same index, and both arrays hold nine
     * items, so a position counted from nameId is always valid here.
     */
    private int[] imageId = { R.drawable.about_me_item_0, R.drawable.about_me_item_a,
            R.drawable.about_me_item_1, R.drawable.about_me_item_2, R.drawable.about_me_item_3,
            R.drawable.about_me_item_6, R.drawable.about_me_item_7, R.drawable.about_me_item_8,
            R.drawable.about_me_item_9 };
    private String[] nameId = { "个人资料", "公司资料", "用车记录", "我的消息", "常用地址", "月支出汇总", "黑名单", "版本更新", "系统帮助" };

    public CompanyMeAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        // The row count comes from the label array, so imageId must be at least as long as nameId.
        return nameId.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.tab_car_me_list_item, null);
            holder.car_me_item_top_layout = (LinearLayout) convertView
                    .findViewById(R.id.car_me_item_top_layout);
            holder.car_me_item_image = (ImageView) convertView.findViewById(R.id.car_me_item_image);
            holder.car_me_item_name = (TextView) convertView.findViewById(R.id.car_me_item_name);
            holder.car_me_item_line = convertView.findViewById(R.id.car_me_item_line);
            holder.car_me_item_point = convertView.findViewById(R.id.car_me_item_point);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        // Positions 0, 3 and 5 start a group and show the top spacer; every other row hides it.
        // Both branches are set because rows are recycled.
        if (position == 0 || position == 3 || position == 5) {
            holder.car_me_item_top_layout.setVisibility(View.VISIBLE);
        }
        else {
            holder.car_me_item_top_layout.setVisibility(View.GONE);
        }
        // Positions 2, 4 and 8 end a group, so their divider is hidden and the next group's spacer
        // separates them instead.
        if (position == 2 || position == 4 || position == 8) {
            holder.car_me_item_line.setVisibility(View.GONE);
        }
        else {
            holder.car_me_item_line.setVisibility(View.VISIBLE);
        }
        // The marker view is hidden on every row.
        holder.car_me_item_point.setVisibility(View.GONE);
        // The icon is set as the background, not as the image source, so it is scaled to the
        // view's size.
        holder.car_me_item_image.setBackgroundResource(imageId[position]);
        holder.car_me_item_name.setText(nameId[position]);
    }

    public static class ViewHolder {
        private LinearLayout car_me_item_top_layout;
        private ImageView car_me_item_image;
        private TextView car_me_item_name;
        private View car_me_item_line;
        public View car_me_item_point;
    }
}
