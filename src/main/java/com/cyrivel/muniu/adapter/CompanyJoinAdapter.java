/*
 * Lists account transfer records, one ChildrenSelf per row. For each row, bindView shows the
 * amount worded and colored by mnbo_type, the payment date converted from seconds by changeTime, a
 * status label chosen by mnbo_status, and the memo or a placeholder. Rows are recycled through a
 * ViewHolder kept in each row's tag, so every field is rewritten on each bind.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.ChildrenSelf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 账户记录
 */
public class CompanyJoinAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<ChildrenSelf> childrenSelfs;

    public CompanyJoinAdapter(Context ctx, ArrayList<ChildrenSelf> childrenSelfs) {
        this.ctx = ctx;
        this.childrenSelfs = childrenSelfs;
    }

    @Override
    public int getCount() {
        // The list is not checked for null here, so it must be set before the list view asks for a
        // count.
        return childrenSelfs.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.company_join_list_item, null);
            holder.comapany_join_num = (TextView) convertView.findViewById(R.id.comapany_join_num);
            holder.comapany_join_name = (TextView) convertView.findViewById(R.id.comapany_join_name);
            holder.comapany_join_time = (TextView) convertView.findViewById(R.id.comapany_join_time);
            holder.comapany_join_mark = (TextView) convertView.findViewById(R.id.comapany_join_mark);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        ChildrenSelf self = childrenSelfs.get(position);
        // Only type 1 is shown as an amount transferred out, in green; every other type value is
        // shown as an amount taken back, in orange.
        if (self.mnbo_type == 1) {// 金额的划拨
            holder.comapany_join_num.setText("已划拨 " + self.mnbo_amount + "元");
            holder.comapany_join_num.setTextColor(Color.parseColor("#42d551"));
        }
        else {
            holder.comapany_join_num.setText("已取回 " + self.mnbo_amount + "元");
            holder.comapany_join_num.setTextColor(Color.parseColor("#ff6633"));
        }
        // mnbo_pay_time is held in seconds; changeTime scales it to milliseconds before
        // formatting.
        holder.comapany_join_time.setText(changeTime(self.mnbo_pay_time));
        // Status 1, 2 and 0 each set both the text and the color. Any other value leaves the
        // status view as it was, which on a recycled row is the last record's label.
        if (self.mnbo_status == 1) {
            holder.comapany_join_name.setText("支付成功");
            holder.comapany_join_name.setTextColor(Color.parseColor("#000000"));
        }
        else if (self.mnbo_status == 2) {
            holder.comapany_join_name.setText("支付失败");
            holder.comapany_join_name.setTextColor(Color.parseColor("#ff6633"));
        }
        else if (self.mnbo_status == 0) {
            holder.comapany_join_name.setText("支付中");
            holder.comapany_join_name.setTextColor(Color.parseColor("#ff6633"));
        }
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
        // "暂无备注".
        if (TextUtils.isEmpty(self.memo)) {
            holder.comapany_join_mark.setText("暂无备注");
        }
        else {
            holder.comapany_join_mark.setText(self.memo);
        }
    }

    // 秒转化为时间
    public static String changeTime(long times) {
        // Date takes milliseconds, so seconds are multiplied by 1000, e.g. 86400 becomes
        // 86,400,000 ms, one day after the epoch. The result is formatted as yyyy-MM-dd in the
        // device's default time zone, so the same value may show a different day in another zone.
        // A new formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(times * 1000L));
    }

    /**
     * Holds the four text views of one row so a recycled row is rebound without looking them up
     * again.
     */
    public static class ViewHolder {
        public TextView comapany_join_num;
        public TextView comapany_join_name;
        public TextView comapany_join_time;
        public TextView comapany_join_mark;
    }
}
