/*
 * Lists truck market offers, one TruckMarketInfo per row. For each row, bindView shows the route,
 * the truck length and type, the bid or "面议" when no price is set, the contact name, a recommend
 * badge and the avatar. A call area dials the offer's phone number, and the divider is made
 * invisible on the last row. getItem returns the position and getItemId returns 0, so code
 * handling clicks reads the record from its own list by position.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.TruckMarketInfo;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImagePathUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 市场货源
 */
public class CompanyTruckMarketAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TruckMarketInfo> infos;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public CompanyTruckMarketAdapter(Context context, ArrayList<TruckMarketInfo> infos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // The list is not checked for null, so it must be set when the adapter is created.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated through a LayoutInflater made from the context on each call, not
            // through the inflater field.
            convertView = LayoutInflater.from(context).inflate(R.layout.company_market_item, null);
            holder.company_market_item_head = (ImageView) convertView.findViewById(R.id.company_market_item_head);
            holder.company_market_item_name = (TextView) convertView.findViewById(R.id.company_market_item_name);
            holder.company_market_item_line = (TextView) convertView.findViewById(R.id.company_market_item_line);
            holder.company_market_item_type = (TextView) convertView.findViewById(R.id.company_market_item_type);
            holder.company_market_item_price = (TextView) convertView.findViewById(R.id.company_market_item_price);
            holder.company_market_item_reference_price = (TextView) convertView
                    .findViewById(R.id.company_market_item_reference_price);
            holder.company_market_item_call_layout = (LinearLayout) convertView
                    .findViewById(R.id.company_market_item_call_layout);
            holder.company_market_item_recommend = (ImageView) convertView
                    .findViewById(R.id.company_market_item_recommend);
            holder.company_market_item_drvider = convertView.findViewById(R.id.company_market_item_drvider);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        // final so the call listener can capture this record's phone number.
        final TruckMarketInfo info = infos.get(position);

        holder.company_market_item_line.setText(info.tm_start_name + "-" + info.tm_desti_name);
        // Length and type are joined with one space, e.g. "9.6 flatbed"-style text, taken as they
        // are stored.
        holder.company_market_item_type.setText(info.tm_trucklength + " " + info.tm_trucktype);
        // A bid of -1 means no fixed price and shows "面议"; any other value is shown as a number,
        // e.g. 3500 shows "3500".
        if (info.tm_bid == -1) {
            holder.company_market_item_price.setText("面议");
        }
        else {
            holder.company_market_item_price.setText(info.tm_bid + "");
        }
        // The reference price always shows "暂无", whatever the record holds.
        holder.company_market_item_reference_price.setText("暂无");
        // Appending "" turns the contact into a String; a null contact shows as the text "null".
        holder.company_market_item_name.setText(info.tm_contact + "");

        // Setting a new listener on each bind replaces the previous record's listener on a
        // recycled row, so a tap dials the phone of the offer shown.
        holder.company_market_item_call_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.tel(context, info.tm_phone);
            }
        });

        // The last row's divider is INVISIBLE, not GONE, so it keeps its space and the row height
        // stays the same as the others. Other rows reset it to VISIBLE.
        if (position == infos.size() - 1) {
            holder.company_market_item_drvider.setVisibility(View.INVISIBLE);
        }
        else {
            holder.company_market_item_drvider.setVisibility(View.VISIBLE);
        }

        // Only is_recommend equal to 1 shows the badge; any other value hides it, and GONE frees
        // its space.
        if (info.is_recommend == 1) {
            holder.company_market_item_recommend.setVisibility(View.VISIBLE);
        }
        else {
            holder.company_market_item_recommend.setVisibility(View.GONE);
        }


        // Writes each bound position and its avatar path to the log at error level under the tag
        // "devlog".
        Log.e("devlog", position + "-->" + ImagePathUtil.getUserImage(info.u_sid));
        // The avatar is found by the poster's u_sid and loaded into the head image view.
        ImageLoaderUtils.loadBitmap(ImagePathUtil.getUserImage(info.u_sid), holder.company_market_item_head);
    }

    /**
     * Holds the nine views of one row so a recycled row is rebound without lookups.
     */
    private class ViewHolder {
        public ImageView company_market_item_head;
        public TextView company_market_item_name;
        public TextView company_market_item_line;
        public TextView company_market_item_type;
        public TextView company_market_item_price;
        public TextView company_market_item_reference_price;
        public LinearLayout company_market_item_call_layout;
        private ImageView company_market_item_recommend;
        public View company_market_item_drvider;
    }
}
