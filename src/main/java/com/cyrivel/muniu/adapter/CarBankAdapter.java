/*
 * Fills a ListView with a vehicle owner's BankInfo cards, each row showing bank logo, name,
 * holder, card number, branch, a default checkbox and an action button. bindView picks the
 * button's label and action from bc_isaudit. With 1 the button reports the card lost: after a
 * confirm dialog it sends ProBankUnbind and reloads through CarBankListActivity.getUserBanklist.
 * Any other value opens CarMsgInfoActivity with a message from buildMessage asking the owner to
 * confirm the card. Tapping the default area sends ProBankDefault through doBankcardDefault, which
 * also reloads the list on success. These paths cast ctx, so it must be a CarBankListActivity.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.driver.CarBankListActivity;
import com.cyrivel.muniu.activity.driver.CarMsgInfoActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.BankInfo;
import com.cyrivel.muniu.entity.BaseNotify.ContentInfo;
import com.cyrivel.muniu.entity.BaseNotify.CustomContentInfo;
import com.cyrivel.muniu.entity.MessageInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProBankDefault;
import com.cyrivel.muniu.entity.protocol.ProBankDefault.ProBankDefaultResp;
import com.cyrivel.muniu.entity.protocol.ProBankUnbind;
import com.cyrivel.muniu.entity.protocol.ProBankUnbind.ProBankUnbindResp;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

/**
 * 车主收款银行卡
 */
public class CarBankAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Rows to show. Null gives zero rows. The list is kept by reference.
     */
    private ArrayList<BankInfo> carBanks;
    /**
     * Cast to CarBankListActivity in the unbind, set-default and confirm paths; another Context
     * type throws ClassCastException there.
     */
    private Context ctx;
    private String cityTxt;

    public CarBankAdapter(Context ctx, ArrayList<BankInfo> carBanks) {
        super();
        this.ctx = ctx;
        this.carBanks = carBanks;
    }

    @Override
    public int getCount() {
        if (carBanks == null) return 0;
        else return carBanks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the BankInfo itself; valid only for positions below getCount().
        return carBanks.get(position);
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
            // New rows are inflated with a null root, so the item layout's root layout params are
            // dropped.
            rowView = LayoutInflater.from(ctx).inflate(
                    R.layout.car_bank_list_item, null);
            viewHolder.car_bank_icon = (ImageView) rowView
                    .findViewById(R.id.car_bank_icon);
            viewHolder.car_bank_name = (TextView) rowView
                    .findViewById(R.id.car_bank_name);
            viewHolder.car_bank_kaihu = (TextView) rowView
                    .findViewById(R.id.car_bank_kaihu);
            viewHolder.car_bank_number = (TextView) rowView
                    .findViewById(R.id.car_bank_number);
            viewHolder.car_bank_del = (Button) rowView
                    .findViewById(R.id.car_bank_del);
            viewHolder.car_bank_people = (TextView) rowView
                    .findViewById(R.id.car_bank_people);
            viewHolder.car_bank_cbox = (CheckBox) rowView
                    .findViewById(R.id.car_bank_cbox);
            viewHolder.car_bank_default_layout = (LinearLayout) rowView
                    .findViewById(R.id.car_bank_default_layout);
            // The holder is stored in the tag so recycled rows reuse the looked-up views.
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        bindView(position, viewHolder);
        return rowView;
    }

    /**
     * The title and text go into MessageInfo, while card_no and bc_sid go into a CustomContentInfo
     * with bizType 14 and pushID 0, set as p_raw_content; the caller sends that object as the
     * "info" extra.
     */
    private MessageInfo buildMessage(String p_title, String p_content,
                                     String card_no, String bc_sid) {
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.p_title = p_title;
        msgInfo.p_content = p_content;

        CustomContentInfo ccInfo = new CustomContentInfo();
        ccInfo.bizType = 14;
        ccInfo.pushID = 0;
        ContentInfo cInfo = new ContentInfo();
        cInfo.card_no = card_no;
        cInfo.bc_sid = bc_sid;
        ccInfo.content = cInfo;
        msgInfo.p_raw_content = ccInfo;

        return msgInfo;
    }

    private void bindView(int position, final ViewHolder viewHolder) {
        final BankInfo obj = carBanks.get(position);
        viewHolder.car_bank_name.setText(obj.bc_name);
        // Set on every bind because a recycled row keeps the previous row's checkbox state; 1
        // checks it, any other value clears it.
        if (obj.bc_is_default == 1) viewHolder.car_bank_cbox.setChecked(true);
        else viewHolder.car_bank_cbox.setChecked(false);
        viewHolder.car_bank_people.setText("开户人 " + obj.bc_credit_name);
        viewHolder.car_bank_number.setText(obj.bc_card_code);
        viewHolder.car_bank_kaihu.setText(obj.bc_kaihuhang);
        // The label here and the branch taken on click both read bc_isaudit of the captured obj,
        // so they agree unless obj changes between bind and tap.
        if (obj.bc_isaudit == 1) viewHolder.car_bank_del.setText("申请挂失");
        else viewHolder.car_bank_del.setText("待确认");
        viewHolder.car_bank_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (obj.bc_isaudit == 1) {
                    // A new dialog is built for each tap; the negative button only closes it and
                    // sends nothing.
                    final MainShowDialog dialog = new MainShowDialog(ctx);
                    dialog.main_custom_title.setText("挂失");
                    dialog.main_custom_msg
                            .setText("您必须有一个银行卡作为收款账号，如无其他银行卡您将不能接单，请确认是否挂失");
                    dialog.setOnNegativeListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnPositiveListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The sid is that of the card whose button was tapped, even when the
                            // list was reloaded or reordered while the dialog was open.
                            String bc_sid = obj.bc_sid;
                            ProBankUnbind pbu = new ProBankUnbind(bc_sid);
                            NetworkUtil.getInstance().requestASyncDialog(pbu,
                                    new PostAdapter() {

                                        @Override
                                        public void onEndWhileMainThread(
                                                BaseProtocol protocol) {
                                            ProBankUnbindResp resp = (ProBankUnbindResp) protocol.resp;
                                            // No data, or a count below 1, ends here without
                                            // reloading the list and without calling the super
                                            // method.
                                            if (resp.data == null) return;
                                            if (resp.data.count < 1) return;
                                            // This local ctx shadows the field for the rest of the
                                            // callback; the null check returns if the field was
                                            // never set.
                                            CarBankListActivity ctx = (CarBankListActivity) CarBankAdapter.this.ctx;
                                            if (ctx == null) return;
                                            ctx.getUserBanklist();
                                            super.onEndWhileMainThread(protocol);
                                        }
                                    });
                        }
                    });
                    dialog.show();
                } else {
                    // A card not yet audited goes to the confirm screen instead, with its sid and
                    // card number carried in the message.
                    String bc_sid = obj.bc_sid;
                    String bc_card_code = obj.bc_card_code;
                    MessageInfo msgInfo = buildMessage("银行卡二次确认", "物流公司给您绑定了【"
                                    + bc_card_code
                                    + "】银行卡，为了不影响您接收物流公司的尾款，请输入【" + obj.bc_credit_name
                                    + "】绑定的银行卡号码以便确认无误，感谢您使用示例货运。", bc_card_code,
                            bc_sid);
                    Intent intent = new Intent();
                    intent.putExtra("info", msgInfo.p_raw_content);
                    intent.putExtra("title", msgInfo.p_title);
                    intent.putExtra("desc", msgInfo.p_content);
                    intent.putExtra("name", obj.bc_name);
                    intent.putExtra("credit", obj.bc_credit_name);
                    // The branch extra joins bc_province_city and bc_kaihuhang with one space
                    // between them.
                    intent.putExtra("kaihuhang", obj.bc_province_city + " "
                            + obj.bc_kaihuhang);

                    intent.setClass((CarBankListActivity) ctx,
                            CarMsgInfoActivity.class);
                    ctx.startActivity(intent);
                }
            }
        });
        viewHolder.car_bank_default_layout
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An already default card ignores the tap; the checkbox changes only after
                        // a successful request reloads the list.
                        if (viewHolder.car_bank_cbox.isChecked()) return;
                        viewHolder.car_bank_cbox.setChecked(false);
                        doBankcardDefault(obj.bc_sid);
                    }
                });
        // With no image host set no logo is loaded; this is the last step, so the early return
        // skips nothing else, but any step added below it would also be skipped.
        if (TextUtils.isEmpty(Contants.IMAGE_HOST)) return;
        // For bc_identity "X" the URL is IMAGE_HOST + "/bank_logo/X.png", with default_img_addpic
        // shown in its place as the fallback image.
        ImageLoaderUtils.loadBitmap(Contants.IMAGE_HOST + "/bank_logo/"
                        + obj.bc_identity + ".png", viewHolder.car_bank_icon,
                R.drawable.default_img_addpic);
    }

    /**
     * Any count above 0 counts as success and reloads through CarBankListActivity; null data
     * returns before the super call, while a zero count still reaches it.
     */
    private void doBankcardDefault(String bcSid) {
        ProBankDefault pbd = new ProBankDefault(bcSid);
        NetworkUtil.getInstance().requestASyncDialog(pbd, new PostAdapter() {

            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProBankDefaultResp resp = (ProBankDefaultResp) protocol.resp;
                if (resp.data == null) return;
                if (resp.data.count > 0) {
                    Toast.makeText(ctx, "设置默认银行卡成功", Toast.LENGTH_SHORT)
                            .show();
                    ((CarBankListActivity) ctx).getUserBanklist();
                }
                super.onEndWhileMainThread(protocol);
            }
        });
    }

    class ViewHolder {
        ImageView car_bank_icon;
        TextView car_bank_name;
        TextView car_bank_kaihu;
        TextView car_bank_number;
        TextView car_bank_people;
        Button car_bank_del;
        CheckBox car_bank_cbox;
        LinearLayout car_bank_default_layout;
    }

    /**
     * Expects a CheckBox whose tag holds the card's sid as a String.
     */
    @Override
    public void onClick(View v) {
        if (!(v instanceof CheckBox)) return;
        CheckBox cbox = (CheckBox) v;
        String bcSid = (String) cbox.getTag();
        // A tap that just unchecked the box puts the check back and stops, since the default card
        // cannot be unset this way.
        if (!cbox.isChecked()) {
            cbox.setChecked(true);
            return;
        }
        // A tap that just checked the box undoes the check and requests the new default, so the
        // box shows the change only once the list reloads.
        cbox.setChecked(false);
        doBankcardDefault(bcSid);
    }
}
