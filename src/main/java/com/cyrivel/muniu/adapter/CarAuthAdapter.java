/*
 * Fills a ListView with CompanyInfo entries, each row showing the company name, its full address
 * and a call button. getView reuses recycled rows through a ViewHolder kept in the row's tag, and
 * bindView fills the views from the entry at that position. The call button looks its entry up
 * again by the position kept in its tag, then dials that company's fixed phone through
 * CommonUtil.tel.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.CompanyInfo;
import com.cyrivel.muniu.util.CommonUtil;

import java.util.List;

/**
 * 代理认证列表界面
 */

public class CarAuthAdapter extends BaseAdapter {

    /**
     * Null gives zero rows; bindView indexes it directly, so it is only valid below getCount().
     */
    private List<CompanyInfo> lst;
    private Context ctx;

    public CarAuthAdapter(Context ctx, List<CompanyInfo> lst) {
        super();
        this.ctx = ctx;
        this.lst = lst;
    }

    @Override
    public int getCount() {
        if (lst == null) return 0;
        else return lst.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflated with a null root, so the item layout's root layout params are not applied.
            rowView = LayoutInflater.from(ctx).inflate(
                    R.layout.car_auth_list_item, null);
            viewHolder.car_auth_name = (TextView) rowView
                    .findViewById(R.id.car_auth_name);
            viewHolder.car_auth_address = (TextView) rowView
                    .findViewById(R.id.car_auth_address);
            viewHolder.car_auth_call = (Button) rowView
                    .findViewById(R.id.car_auth_call);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        bindView(position, viewHolder);
        return rowView;
    }

    private void bindView(int position, ViewHolder viewHolder) {
        CompanyInfo obj = lst.get(position);

        viewHolder.car_auth_name.setText(obj.lc_name);

        // The position goes in the button's tag and is rewritten on each bind, so a recycled row's
        // button dials the company it now shows.
        viewHolder.car_auth_call.setTag(position);
        viewHolder.car_auth_call.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A button with no tag is ignored rather than failing on the Integer cast.
                if (v.getTag() == null) return;
                int position = (Integer) v.getTag();
                CompanyInfo obj = lst.get(position);
                CommonUtil.tel(ctx, obj.lc_fixed_phone);
            }
        });

        // The parts are joined with no separator, so province A, city B, district C, street D and
        // address E show as "ABCDE"; a null part shows as "null".
        viewHolder.car_auth_address.setText(obj.lc_province_name
                + obj.lc_city_name + obj.lc_district_name
                + obj.lc_street_name + obj.lc_address);
    }

    class ViewHolder {
        TextView car_auth_name;
        TextView car_auth_address;
        Button car_auth_call;
    }

}
