/*
 * Lets a company user look up a driver by phone number, choose one of that driver's trucks with
 * its gas card and one of the driver's bank cards, and submit an order. The order combines those
 * choices with the fields passed in under the intent extra "info". The query button resets every
 * choice and hides the panels, doFindTask stores the lookup in resp, and initdata fills truckLists
 * and banks and shows the panels. The car and bank dialogs write the shared indexes, and doSubTask
 * reads resp, truckLists, those indexes and req. A successful lookup must therefore come before
 * any choice or submission.
 */
package com.cyrivel.muniu.activity.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.customView.CircleImageView;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderMarketAdd;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderSpecify;
import com.cyrivel.muniu.entity.protocol.ProSpecifyInfo;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

/**
 * 指定司机下单
 */
public class CompanyOrderSpecifyActivity extends IBaseActivity {

    private EditText company_specify_num;
    private Button company_specify_btn;
    private RelativeLayout company_specify_info_layout;
    private CircleImageView company_specify_item_head;
    private LinearLayout company_specify_item_call_layout;
    private TextView company_specify_item_name;
    private Button company_specify_sub;
    private TitleBarManager titleBarManager;
    private View titleView;
    /**
     * Order fields carried over from the previous screen; doSubTask copies them into the request.
     * It stays null when the "info" extra is absent.
     */
    private ProCompanyOrderMarketAdd.ProCompanyOrderMarketAddReq req;
    private RelativeLayout company_specify_car_layout;
    private TextView company_specify_car_value;
    private RelativeLayout company_specify_bank_layout;
    private TextView company_specify_bank_value;
    /**
     * Display labels for the bank-card picker, one per entry of resp.data.bank_card_list and in
     * the same order, so a picker position is also a list index. It is null when the last driver
     * had no cards.
     */
    private String[] banks;
    /**
     * Response of the most recent driver lookup. It is replaced on each reply, even when that
     * reply carries no data.
     */
    private ProSpecifyInfo.ProSpecifyInfoResp resp;
    /**
     * Trucks of the last accepted lookup; carNumIndex indexes this list.
     */
    private ArrayList<ProSpecifyInfo.TruckList> truckLists = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.company_specify_layout;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("指定司机");
        Bundle bundle = getIntent().getExtras();
        // The extra holds a whole ProCompanyOrderMarketAdd protocol object; only its request
        // params are kept.
        ProCompanyOrderMarketAdd proCompanyOrderMarketAdd = (ProCompanyOrderMarketAdd) bundle.getSerializable("info");
        if(proCompanyOrderMarketAdd != null)
            req = (ProCompanyOrderMarketAdd.ProCompanyOrderMarketAddReq) proCompanyOrderMarketAdd.req.params;
        company_specify_num = (EditText) findViewById(R.id.company_specify_num);
        company_specify_btn = (Button) findViewById(R.id.company_specify_btn);
        company_specify_info_layout = (RelativeLayout) findViewById(R.id.company_specify_info_layout);
        company_specify_item_head = (CircleImageView) findViewById(R.id.company_specify_item_head);
        company_specify_item_call_layout = (LinearLayout) findViewById(R.id.company_specify_item_call_layout);
        company_specify_item_name = (TextView) findViewById(R.id.company_specify_item_name);
        company_specify_sub = (Button) findViewById(R.id.company_specify_sub);
        // The driver, car and bank panels stay hidden until a lookup succeeds, so no dialog can
        // open before truckLists and banks are filled.
        company_specify_info_layout.setVisibility(View.GONE);
        company_specify_car_layout = (RelativeLayout) findViewById(R.id.company_specify_car_layout);
        company_specify_car_layout.setVisibility(View.GONE);
        company_specify_car_value = (TextView) findViewById(R.id.company_specify_car_value);
        company_specify_bank_layout = (RelativeLayout) findViewById(R.id.company_specify_bank_layout);
        company_specify_bank_layout.setVisibility(View.GONE);
        company_specify_bank_value = (TextView) findViewById(R.id.company_specify_bank_value);
    }

    @Override
    protected void setListener() {
        company_specify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查询按钮
                //初始化bank, car, oil
                carNumIndex = -1;
                gasCardIndex = -1;
                bankIndex = -1;
                company_specify_info_layout.setVisibility(View.GONE);
                company_specify_car_layout.setVisibility(View.GONE);
                company_specify_bank_layout.setVisibility(View.GONE);
                company_specify_bank_value.setText("");
                company_specify_car_value.setText("");
                doFindTask();
            }
        });
        company_specify_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubTask();
            }
        });
        company_specify_car_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCarDialog();
            }
        });
        company_specify_bank_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBankDialog();
            }
        });
    }

    /**
     * -1 means nothing is chosen. Otherwise carNumIndex indexes truckLists, gasCardIndex indexes
     * that truck's gas_cards, and bankIndex indexes resp.data.bank_card_list.
     */
    private int carNumIndex = -1;
    private int gasCardIndex = -1;
    private int bankIndex = -1;
    private void doSubTask() {
        // Choices are validated in this order: truck, then gas card, then bank card, and only the
        // first failing one is reported.
        if(carNumIndex == -1) {
            showToastMsg("请选择车辆");
            return;
        }
        ProSpecifyInfo.TruckList truckList = truckLists.get(carNumIndex);
        String u_sid = resp.data.driver_info.u_sid;
        String t_front_plate = truckList.t_front_plate;
        String t_sid = truckList.t_sid;
        // The save button of the truck dialog sets gasCardIndex to -1 when the truck has no gas
        // card or the card's gc_sid is empty. Because of that, this check never reads an index
        // into a null or empty gas_cards list.
        if(gasCardIndex == -1 || TextUtils.isEmpty(truckLists.get(carNumIndex).gas_cards.get(gasCardIndex).gc_sid)) {
            showToastMsg("司机没有绑定油卡, 请通知司机尽快绑定油卡");
            return;
        }
        // The request takes a list of gas-card ids, but exactly one entry, the chosen card, is
        // ever added.
        ArrayList<ProCompanyOrderSpecify.GcSids> gcSidses = new ArrayList<>();
        ProCompanyOrderSpecify.GcSids gcSids = new ProCompanyOrderSpecify.GcSids(truckLists.get(carNumIndex).gas_cards.get(gasCardIndex).gc_sid);
        gcSidses.add(gcSids);
        // initdata preselects index 0 whenever the driver has bank cards, so -1 here means the
        // driver has none.
        if(bankIndex == -1) {
            showToastMsg("请选择银行卡");
            return;
        }
        String bc_sid = resp.data.bank_card_list.get(bankIndex).bc_sid;
        String om_commainline_id = req.om_commainline_id;
        String start_id = req.start_id;
        String desti_id = req.desti_id;
        String om_start_time = req.om_start_time;
        String om_time_limit = req.om_time_limit;
        String om_bid = req.om_bid;
        // The agreed price is sent as an empty string, and the image and video lists are sent
        // empty.
        String om_agree_price = "";
        String om_memo = req.om_memo;
        int shipper_uid = req.shipper_uid;
        int consignee_uid = req.consignee_uid;
        String om_need_receipt = req.om_need_receipt;
        ArrayList<String> imgList = new ArrayList<>();
        ArrayList<String> videoList = new ArrayList<>();
        ProCompanyOrderSpecify requestProtocol = new ProCompanyOrderSpecify(u_sid, t_sid, t_front_plate, gcSidses, bc_sid,
                om_commainline_id, start_id, desti_id, om_start_time, om_time_limit, om_bid, om_agree_price, om_memo,
                shipper_uid, consignee_uid, om_need_receipt, imgList, videoList, req.om_gas_card_share_rate);
        NetworkUtil.getInstance().requestASyncDialog(requestProtocol, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                // This local resp shadows the field, so the driver lookup held in the field is not
                // overwritten by the order reply.
                ProCompanyOrderSpecify.ProCompanyOrderSpecifyResp resp = (ProCompanyOrderSpecify.ProCompanyOrderSpecifyResp) protocol.resp;
                // Only a reply with a non-empty o_sid counts as success and closes the screen; any
                // other reply leaves the screen open with no message from this code.
                if(resp.data != null && !TextUtils.isEmpty(resp.data.o_sid)){
                    showToastMsg("下单成功");
                    finish();
                }
            }
        });
    }

    private void doFindTask() {
        // Trimmed first, so surrounding spaces don't make a valid number fail CommonUtil.isPhone.
        String phone = company_specify_num.getText().toString().trim();
        if(!CommonUtil.isPhone(phone)) {
            showToastMsg("请输入手机号码");
            return;
        }
        ProSpecifyInfo requestProtocol = new ProSpecifyInfo(phone);
        NetworkUtil.getInstance().requestASyncDialog(requestProtocol, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                // initdata runs only when the reply carries data; a reply without data changes
                // nothing on screen.
                resp = (ProSpecifyInfo.ProSpecifyInfoResp) protocol.resp;
                if (resp.data != null)
                    initdata();
            }
        });
    }

    private void initdata() {
        // A missing driver record or truck list leaves the panels hidden, because the query button
        // already hid them before the lookup.
        if(resp.data.driver_info == null || resp.data.truck_list == null) {
            showToastMsg("司机处于非可接单状态");
            return;
        }
        // The previous driver's trucks are dropped, so carNumIndex always refers to this driver's
        // list.
        truckLists.clear();
        // 清除上一位司机的银行卡
        banks = null;
        company_specify_info_layout.setVisibility(View.VISIBLE);
        company_specify_bank_layout.setVisibility(View.VISIBLE);
        company_specify_car_layout.setVisibility(View.VISIBLE);

        String u_name = resp.data.driver_info.u_name;
        String u_account = resp.data.driver_info.u_account;
        if(!TextUtils.isEmpty(u_name)) {
            company_specify_item_name.setText(resp.data.driver_info.u_name);
        }
        // The listener reads resp when tapped, so it dials the account of the most recent lookup;
        // a driver without an account gets no listener.
        if(!TextUtils.isEmpty(u_account)) {

            company_specify_item_call_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.tel(CompanyOrderSpecifyActivity.this, resp.data.driver_info.u_account + "");
                }
            });
        } else {
            company_specify_item_call_layout.setOnClickListener(null);
        }
        // An empty truck list leaves truckLists empty, and chooseCarDialog then reports that the
        // driver has no truck.
        if(resp.data.truck_list.size() > 0){
            truckLists.addAll(resp.data.truck_list);
        }
        if(resp.data.bank_card_list != null && resp.data.bank_card_list.size() > 0) {
            // Each label is the card code, a space and the credit name. For three cards, banks
            // gets three labels, bankIndex becomes 0 and the first label is shown, so a driver
            // with cards always has a bank preselected.
            banks = new String[resp.data.bank_card_list.size()];
            for(int i = 0; i < resp.data.bank_card_list.size(); i ++){
                banks[i] = resp.data.bank_card_list.get(i).bc_card_code + " " + resp.data.bank_card_list.get(i).bc_credit_name;
            }
            bankIndex = 0;
            company_specify_bank_value.setText(banks[bankIndex]);
        }
    }

    private void chooseBankDialog() {
        // One card is already preselected by initdata, so the picker opens only for two or more
        // cards; null or empty banks means the driver has no card.
        if(banks != null && banks.length != 0){
            if(banks.length == 1){
                showToastMsg("没有可选择的银行卡");
                return;
            }
        } else {
            showToastMsg("司机没有绑定银行卡， 请通知司机绑定银行卡");
            return;
        }
        DialogUtil.showActionDialog(this, banks, new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int which) {
                // Because banks parallels bank_card_list, the picked position is stored directly
                // as the list index that doSubTask reads.
                bankIndex = which;
                company_specify_bank_value.setText(banks[which]);
            }
        });
    }

    /**
     * Opening the dialog selects the first truck and its first gas card. Picking another truck
     * resets the card choice to that truck's first card. Cancel puts back the earlier choice.
     */
    private void chooseCarDialog() {
        if(truckLists.size() == 0) {
            showToastMsg("司机没有绑定车辆， 请通知司机绑定车辆");
            return;
        }
        // The current choice is kept so Cancel can restore it. For example, with truck 2 and card
        // 1 chosen, opening resets to (0, 0), picking truck 1 gives (1, 0), and Cancel returns to
        // (2, 1).
        final int truckIndex = carNumIndex, cardIndex = gasCardIndex;
        carNumIndex = 0;
        gasCardIndex = 0;
        // The returned view carries two lists: onCountryItemClicked reports the truck position and
        // onCityItemClicked reports the gas-card position within that truck.
        View view = DialogUtil.ShowCarDialog(this, truckLists, new DialogUtil.OnCityItemClick() {
            @Override
            public void onCountryItemClicked(int which) {
                carNumIndex = which;
                gasCardIndex = 0;
            }

            @Override
            public void onCityItemClicked(int which) {
                gasCardIndex = which;
            }
        });
        MyAlertDialog builder = new MyAlertDialog(this).builder()
                .setTitle("选择车牌").setView(view)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        carNumIndex = truckIndex;
                        gasCardIndex = cardIndex;
                    }
                });
        builder.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving shows the plate, then checks the chosen card. The short-circuit tests
                // null and empty gas_cards before get() is called, and a missing card sets
                // gasCardIndex to -1 so doSubTask refuses to submit.
                if(carNumIndex != -1 && gasCardIndex != -1) {
                    // Appending "" turns the plate into a String before it is shown.
                    company_specify_car_value.setText(truckLists.get(carNumIndex).t_front_plate + "");
                    if(truckLists.get(carNumIndex).gas_cards == null || truckLists.get(carNumIndex).gas_cards.size() == 0 || TextUtils.isEmpty(truckLists.get(carNumIndex).gas_cards.get(gasCardIndex).gc_sid)) {
                        showToastMsg("司机没有绑定油卡, 请通知司机尽快绑定油卡");
                        gasCardIndex = -1;
                    }
                }
            }
        });
        // The indexes were already changed to (0, 0) before showing, so dismissing with Save and
        // no picks keeps the first truck and its first card.
        builder.show();
    }
}
