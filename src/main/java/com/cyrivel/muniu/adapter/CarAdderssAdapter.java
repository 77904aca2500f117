/*
 * Fills a ListView with a driver's LineInfo routes, each row showing start and destination, a
 * checkbox for the default route, and tappable default and delete areas. getView reuses recycled
 * rows through a ViewHolder stored in the row's tag, and bindView fills it from the entry at that
 * position. Tapping the default area of a non-default row sends a ProLineDefault request; on
 * success the activity reloads its lines through doGetLines. Tapping delete opens a confirm dialog
 * whose positive button calls the activity's doLineDelete. Both paths rely on the context being a
 * CarAddressListActivity.
 */
package com.cyrivel.muniu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.driver.CarAddressListActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProLineDefault;
import com.cyrivel.muniu.entity.protocol.ProLineDefault.ProLineDefaultResp;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.List;

/**
 * 车辆专线列表
 */

public class CarAdderssAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Null gives zero rows in getCount; getItem and bindView index it directly, so they are only
     * valid for positions below getCount().
     */
    private List<LineInfo> cAddresses;

    /**
     * Typed as the activity, not a plain Context, because the delete confirm calls its
     * doLineDelete.
     */
    private CarAddressListActivity ctx;

    public CarAdderssAdapter(CarAddressListActivity ctx, List<LineInfo> cAddresses) {
        super();
        this.ctx = ctx;
        this.cAddresses = cAddresses;
    }

    @Override
    public int getCount() {
        if (cAddresses == null) return 0;
        else return cAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return cAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * act is cast back to CarAddressListActivity in the callback, so it must be that activity.
     * Only a count of exactly 1 counts as success; any other count shows no toast and reloads
     * nothing.
     */
    private void doLineDefault(final Activity act, int lineSid) {
        ProLineDefault pld = new ProLineDefault(lineSid);
        NetworkUtil.getInstance()
                .requestASyncDialog(pld, new PostAdapter() {

                    @Override
                    public void onEndWhileMainThread(BaseProtocol protocol) {
                        ProLineDefaultResp resp = (ProLineDefaultResp) protocol.resp;
                        if (resp.data.count == 1) {
                            Toast.makeText(act, "操作成功", Toast.LENGTH_SHORT)
                                    .show();
                            ((CarAddressListActivity) act).doGetLines();
                        }
                    }
                });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView;
        // A new row is inflated with a null root, so layout params on the item layout's root
        // element are not applied.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(ctx).inflate(
                    R.layout.car_address_list_item, null);
            viewHolder.car_address_item_start = (TextView) rowView
                    .findViewById(R.id.car_address_item_start);
            viewHolder.car_address_item_end = (TextView) rowView
                    .findViewById(R.id.car_address_item_end);
            viewHolder.default_layout = (LinearLayout) rowView
                    .findViewById(R.id.default_layout);
            viewHolder.del_layout = (LinearLayout) rowView
                    .findViewById(R.id.del_layout);
            viewHolder.cbox = (CheckBox) rowView.findViewById(R.id.cbox);
            // The holder is kept in the tag so a recycled row skips the findViewById lookups.
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        bindView(position, viewHolder);
        return rowView;
    }

    private void bindView(int position, final ViewHolder viewHolder) {
        final LineInfo info = cAddresses.get(position);
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        viewHolder.car_address_item_start.setText("" + info.ml_start_name);
        viewHolder.car_address_item_end.setText("" + info.ml_desti_name);
        viewHolder.default_layout.setTag(info.ml_sid);
        // Listeners are replaced on every bind, so a recycled row acts on the entry now shown,
        // captured as info.
        viewHolder.default_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row that is already default ignores the tap; the checkbox only changes after
                // the server succeeds and the lines are reloaded.
                if (viewHolder.cbox.isChecked()) return;
                viewHolder.cbox.setChecked(false);
                doLineDefault(ctx, info.ml_sid);
            }
        });
        viewHolder.del_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is deleted until the dialog's positive button is tapped, which passes
                // this row's ml_sid.
                MainShowDialog.ShowDialog(
                        ctx,
                        "提示信息",
                        "是否要删除专线:" + info.ml_start_name + "-->"
                                + info.ml_desti_name, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ctx.doLineDelete(ctx, info.ml_sid);
                            }
                        });
            }
        });
        // Set on every bind because a recycled row still carries the previous row's checkbox
        // state; 1 checks it, any other value clears it.
        if (info.ml_is_default == 1) viewHolder.cbox.setChecked(true);
        else viewHolder.cbox.setChecked(false);
    }

    class ViewHolder {
        TextView car_address_item_start;
        TextView car_address_item_end;
        LinearLayout default_layout;
        LinearLayout del_layout;
        CheckBox cbox;
    }

    @Override
    public void onClick(View v) {

    }

}
