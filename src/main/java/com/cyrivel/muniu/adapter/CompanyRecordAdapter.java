/*
 * Shows the company's vehicle-use records, one MyRecordDetailInfo per row, with the driver's name
 * and avatar, the freight amount, the deal time and the route. Each row also carries a call area
 * that dials the phone of the driver in that record. Rows are recycled through a ViewHolder in the
 * row's tag, and the bottom divider is hidden on the last row only.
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
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImagePathUtil;

import java.util.List;

/**
 * 企业用车记录
 */
public class CompanyRecordAdapter extends BaseAdapter {
    private Context ctx;
    private List<MyRecordDetailInfo> list;

    public CompanyRecordAdapter(Context ctx, List<MyRecordDetailInfo> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.company_record_list_item, null);
            holder.driverLogoIv = (ImageView) convertView.findViewById(R.id.driverLogoIv);
            holder.callLLayout = (LinearLayout) convertView.findViewById(R.id.callLLayout);
            holder.driverNameTv = (TextView) convertView.findViewById(R.id.driverNameTv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.lineTv = (TextView) convertView.findViewById(R.id.lineTv);
            holder.bottomLine = convertView.findViewById(R.id.bottomLine);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {
        // final so the click listener below can capture this record.
        final MyRecordDetailInfo info = list.get(position);
        holder.moneyTv.setText("订单运费    " + info.info.o_final_bid);
        holder.timeTv.setText(CommonUtil.getDate(info.info.o_deal_time));
        holder.driverNameTv.setText(info.info.o_driver_name);
        holder.lineTv.setText(info.info.o_ml_start_name + "-->" + info.info.o_ml_desti_name);
        // A fresh listener is set on every bind, replacing the one from the row's earlier record,
        // so a tap always dials the driver currently shown.
        holder.callLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.tel(ctx, info.info.o_driver_phone);
            }
        });
        // The avatar path is built from the record's u_sid and loaded into the image view by the
        // shared image loader.
        ImageLoaderUtils.loadBitmap(ImagePathUtil.getUserImage(info.info.u_sid), holder.driverLogoIv);
        // Only the last row hides its divider; e.g. with 5 records, position 4 hides it and
        // positions 0 to 3 show it. The else branch resets recycled rows.
        if (position == list.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        }
        else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the seven views of one row so binding does no repeated lookups.
     */
    class ViewHolder {
        private ImageView driverLogoIv;
        private LinearLayout callLLayout;
        private TextView driverNameTv;
        private TextView moneyTv;
        private TextView timeTv;
        private TextView lineTv;
        private View bottomLine;
    }
}
