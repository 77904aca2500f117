/*
 * Feeds a ListView with company bill rows, one per MyRecordDetailInfo in the list given to the
 * constructor. getView inflates company_cost_list_item only when no recycled row is offered, keeps
 * the found views in a ViewHolder stored as the row's tag, and hands both to bindView, which fills
 * them from the item at that position. A row whose date is set also shows a header band with that
 * date and its total, so month headings come from the data itself and not from any grouping done
 * here.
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

/**
 * 企业账单列表
 */
public class CompanyCostAdapter extends BaseAdapter {
    private Context ctx;
    private List<MyRecordDetailInfo> list;
    private List<String> monthList = new ArrayList<String>();

    public CompanyCostAdapter(Context ctx, List<MyRecordDetailInfo> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing when the data
        // is not loaded yet.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row can be reused; otherwise the row was built here before
        // and its tag already holds a matching ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.company_cost_list_item, null);
            holder.driverNameTv = (TextView) convertView.findViewById(R.id.dirverNameTv);
            holder.orderidTv = (TextView) convertView.findViewById(R.id.orderidTv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
            holder.lineTv = (TextView) convertView.findViewById(R.id.lineTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.topRLayout = (RelativeLayout) convertView.findViewById(R.id.topRLayout);
            holder.monthTv = (TextView) convertView.findViewById(R.id.monthTv);
            holder.allTv = (TextView) convertView.findViewById(R.id.allTv);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {
        // info.info holds the order fields; the outer object only adds the optional header date
        // and total.
        MyRecordDetailInfo info = list.get(position);
        holder.orderidTv.setText(info.info.o_uuid);
        holder.moneyTv.setText("￥" + info.info.o_final_bid);
        holder.timeTv.setText(CommonUtil.getDate(info.info.o_deal_time));
        holder.driverNameTv.setText(info.info.o_driver_name);
        holder.lineTv.setText(info.info.o_ml_start_name + "-->" + info.info.o_ml_desti_name);
        // Visibility is set in both branches because a recycled row may still carry the header
        // state of the record it showed before. A record with a date such as a month heading and
        // total 1200 shows the band with "￥1200"; a null date hides the band entirely.
        if (info.date == null) {
            holder.topRLayout.setVisibility(View.GONE);
        }
        else {
            holder.topRLayout.setVisibility(View.VISIBLE);
            holder.monthTv.setText(info.date);
            holder.allTv.setText("￥" + info.total);
            monthList.add(info.date);
        }
    }

    /**
     * Caches the eight views of one inflated row so rebinding a recycled row does no findViewById
     * lookups.
     */
    class ViewHolder {
        TextView driverNameTv;
        TextView orderidTv;
        TextView moneyTv;
        TextView lineTv;
        TextView timeTv;
        RelativeLayout topRLayout;
        TextView monthTv;
        TextView allTv;
    }
}
