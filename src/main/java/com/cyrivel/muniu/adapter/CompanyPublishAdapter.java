/*
 * Shows the market posts this company has published, one OrderMarketInfo per row. getView reuses
 * rows through a ViewHolder kept in each row's tag, and bindView fills in the contact, the route
 * from start to destination, a status label and the start time. A null list counts as empty, and
 * getItem returns the record itself, so click handlers can read the post straight from the
 * adapter.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.util.CommonUtil;

import java.util.List;

/**
 * 我已经发布的市场
 */
public class CompanyPublishAdapter extends BaseAdapter {
    private Context ctx;
    private List<OrderMarketInfo> lst;

    public CompanyPublishAdapter(Context ctx, List<OrderMarketInfo> lst) {
        this.ctx = ctx;
        this.lst = lst;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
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
            convertView = LayoutInflater.from(ctx).inflate(R.layout.company_publish_list_item, null);
            holder.company_publish_list_item_start_name = (TextView) convertView
                    .findViewById(R.id.company_publish_list_item_start_name);
            holder.company_publish_list_item_line = (TextView) convertView
                    .findViewById(R.id.company_publish_list_item_line);
            holder.company_publish_list_item_status = (TextView) convertView
                    .findViewById(R.id.company_publish_list_item_status);
            holder.company_publish_list_item_time = (TextView) convertView
                    .findViewById(R.id.company_publish_list_item_time);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        OrderMarketInfo info = lst.get(position);
        // The contact name of the post goes into the view named for the start name.
        holder.company_publish_list_item_start_name.setText(info.om_contact);
        holder.company_publish_list_item_line.setText(info.om_start_name + "-->" + info.om_desti_name);
        // Status 2 shows "过期" (expired), 1 shows "发布中" (being published), and any other value
        // shows "未知". Every case sets text, so a recycled row never keeps the previous record's
        // status.
        if (info.status == 2) {
            holder.company_publish_list_item_status.setText("过期");
        }
        else if (info.status == 1) {
            holder.company_publish_list_item_status.setText("发布中");
        }
        else {
            holder.company_publish_list_item_status.setText("未知");
        }
        // om_start_time is turned into display text by CommonUtil.getDate, the same helper the
        // bill lists use.
        holder.company_publish_list_item_time.setText(CommonUtil.getDate(info.om_start_time));
    }

    /**
     * Holds the four text views of one row so a recycled row is rebound without lookups.
     */
    class ViewHolder {
        TextView company_publish_list_item_start_name;
        TextView company_publish_list_item_line;
        TextView company_publish_list_item_status;
        TextView company_publish_list_item_time;
    }
}
