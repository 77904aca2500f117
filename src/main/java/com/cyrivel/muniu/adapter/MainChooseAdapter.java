/*
 * Offers a single-choice list of trucks, each row a checkbox labeled with the front plate and a
 * status text. The choice lives in selectedIndex: a click on a usable truck's checkbox stores that
 * row's position and calls notifyDataSetChanged, and each rebind checks only the row at that
 * index. Trucks whose status is not TRUCK_STATUS_USABLE get a disabled checkbox. Callers read the
 * choice with getSelectedIndex and can get a truck's t_sid through getItemId.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.TruckInfo;
import com.cyrivel.muniu.util.CommonUtil;

import java.util.ArrayList;

/**
 * 返回选择的车ID值
 */
public class MainChooseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TruckInfo> trucks;
    /**
     * -1 means no truck chosen yet; callers must check for it before using the value as an index
     * into the trucks list.
     */
    private int selectedIndex = -1;

    public MainChooseAdapter(Context context, ArrayList<TruckInfo> trucks) {
        this.context = context;
        this.trucks = trucks;
    }

    @Override
    public int getCount() {
        return trucks.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Returns the truck's t_sid, not the position, so a click callback's id argument is the
        // truck id.
        return trucks.get(position).t_sid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_choose_list_item, null);
            holder.mian_choose_check = (CheckBox) convertView.findViewById(R.id.mian_choose_check);
            holder.mian_choose_name = (TextView) convertView.findViewById(R.id.mian_choose_name);
            holder.mian_choose_status = (TextView) convertView.findViewById(R.id.mian_choose_status);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    /**
     * 获取选择的位置
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void bindView(final int position, final ViewHolder holder) {
        TruckInfo info = trucks.get(position);
        holder.mian_choose_check.setText(info.t_front_plate);

        // The position is kept in the checkbox's tag because the checkbox is reused by other rows;
        // the listener reads the tag at click time, so it gets the row currently shown.
        holder.mian_choose_check.setTag(position);// 在checkbox中设置值

        // The checked state comes only from selectedIndex on every bind, so a recycled checkbox
        // never keeps the check of a row it showed before.
        if (position == selectedIndex) {
            holder.mian_choose_check.setChecked(true);
        }
        else {
            holder.mian_choose_check.setChecked(false);
        }

        // The status type is worked out from the truck record, and the same type gives both the
        // label text and whether the row can be chosen.
        int type = CommonUtil.getStatusType(info);
        holder.mian_choose_status.setText(CommonUtil.getStrByType(type));
        // A disabled checkbox does not respond to taps, so only usable trucks can become the
        // selection. A listener left from an earlier bind of a usable row stays attached but is
        // not fired.
        if (type != CommonUtil.TRUCK_STATUS_USABLE) {
            holder.mian_choose_check.setEnabled(false);
        }
        else {
            holder.mian_choose_check.setEnabled(true);
            holder.mian_choose_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // E.g. tapping the third row sets selectedIndex to 2; notifyDataSetChanged
                    // then rebinds the visible rows, checking row 2 and unchecking the one chosen
                    // before.
                    selectedIndex = (Integer) v.getTag();
                    notifyDataSetChanged();
                }
            });
        }
    }

    public static class ViewHolder {
        public CheckBox mian_choose_check;
        public TextView mian_choose_name;
        public TextView mian_choose_status;
    }
}
