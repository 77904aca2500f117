/*
 * Builds a screen that either publishes a new freight listing or shows an existing one, depending
 * on whether the "om_sid" intent extra is present. Without an id, init loads the default line, the
 * staff list and the gas-card cost ratios for a blank form. With an id, getOrderMarketInfo fetches
 * the order and fillData fills the form and, by the order's status, makes the submit button
 * republish it (status 2) or revoke it (status 1). Pickers and EventBus events write the chosen
 * line, addresses, people, truck type, time and options into fields, which doOrderMarketAdd checks
 * and packs into one add request. That request either goes to the specify screen or, after
 * doGetRate's fee dialog, to the server, and a republish then deletes the old record through
 * doOrderMarketDelete.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.driver.CarAddressListActivity;
import com.cyrivel.muniu.customView.wheelview.ScreenInfo;
import com.cyrivel.muniu.customView.wheelview.WheelMain;
import com.cyrivel.muniu.dialog.ActionSheetDialog;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.AddressInfo;
import com.cyrivel.muniu.entity.BranchInfo;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.OrderSendorReceivorInfo;
import com.cyrivel.muniu.entity.PeopleInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyGetRate;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderMarketAdd;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderMarketDelete;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderMarketDetail;
import com.cyrivel.muniu.entity.protocol.ProCompanyStaffs;
import com.cyrivel.muniu.entity.protocol.ProLineList;
import com.cyrivel.muniu.entity.protocol.ProUserConfig;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.ShareUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

/**
 * Implements the click listener itself, so a single onClick switch routes every tap by view id.
 */
public class CompanyOrderMarketInfoActivity extends IBaseActivity implements View.OnClickListener {

    private TextView company_publish_number;
    /**
     * Tapping this row opens chooseRate; fillData disables it for a published order that already
     * carries a rate.
     */
    private LinearLayout company_publish_rate;
    private TextView company_publish_rate_value;


    /**
     * Both phone fields stay disabled in every path shown and are only filled from the chosen
     * person's account in chooseName or from a loaded order.
     */
    private EditText company_publish_end_phone;
    private EditText company_publish_start_phone;
    private TextView company_publish_effective;
    /**
     * Kept as a field so the confirm button of the time dialog can read the wheel built in
     * chooseTime; each opening of that dialog replaces it.
     */
    private WheelMain wheelMain;
    private TextView company_publish_choose_line, company_publish_start_name, company_publish_end_name, company_publish_start_address,
            company_publish_end_address, company_publish_choose_time, company_publish_limit,
            company_publish_choose_type_length, company_publish_remark, company_publish_callback_value;
    private EditText company_publish_bid;
    private Button company_publish_sub, company_publish_specify;
    /**
     * om_commainline_id names the chosen line, and start_id and desti_id are the loading and
     * unloading address ids; doOrderMarketAdd refuses to build a request while any of the three is
     * empty.
     */
    private String om_commainline_id, start_id, desti_id;
    /**
     * Branches with their people attached, loaded once in init; chooseName returns without a
     * dialog while this is null or empty.
     */
    private List<BranchInfo> allCompanyStaffs = null;

    /**
     * User ids of sender and receiver sent in the add request; they stay 0 until a person is
     * picked in chooseName or read from a loaded order.
     */
    private int sendUserID = 0, rcvUserID = 0;
    /**
     * Branch and person positions picked in the chooseName dialog; -1 means nothing picked, and
     * both are reset each time the dialog opens.
     */
    private int posLeft = -1, posRight = -1;
    /**
     * Positions in the shared truck type and length lists; -1 means no choice, which makes
     * doOrderMarketAdd send the code "-1" for both.
     */
    private int selectedTypeIndex = -1, selectedLenIndex = -1;
    /**
     * Start and end codes of the chosen line, handed by chooseAddress to the address list; set
     * from the default line, a LineInfo event or the loaded order.
     */
    private int start_line_id, end_line_id;
    /**
     * Order id taken from the intent; an empty value means a new order is being made, which
     * decides the path in init and in onClick.
     */
    private String om_sid;
    /**
     * Loaded order detail; null until getOrderMarketInfo answers, and onClick ignores the submit
     * button for an existing order while it is still null.
     */
    private ProCompanyOrderMarketDetail.Data curData;
    /**
     * 1 when a receipt is required and 0 otherwise, kept in step with the shown "是"/"否" and sent
     * as a string.
     */
    private int isCallback = 0;

    /**
     * Start time in seconds as text, written by doOrderMarketAdd just before it is checked and put
     * in the request.
     */
    public String om_start_time;
    private TitleBarManager titleBarManager;
    private View titleView;
    /**
     * Row holding the gas-card rate; made visible only when the user config offers cost ratios or
     * a published order carries a rate.
     */
    private LinearLayout lytGasRechargeRate;
    /**
     * Value of the chosen cost ratio, sent as the gas-card share rate; the ratio's content text is
     * what the user sees.
     */
    private String mGasRate;


    @Override
    protected int setLayout() {
        return R.layout.company_publish_goods;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);

        titleBarManager.getTitle_bar_title().setText("发布货源");
        company_publish_choose_line = (TextView) findViewById(R.id.company_publish_choose_line);
        company_publish_start_name = (TextView) findViewById(R.id.company_publish_start_name);
        company_publish_start_phone = (EditText) findViewById(R.id.company_publish_start_phone);
        company_publish_start_phone.setEnabled(false);
        company_publish_end_name = (TextView) findViewById(R.id.company_publish_end_name);
        company_publish_end_phone = (EditText) findViewById(R.id.company_publish_end_phone);
        company_publish_end_phone.setEnabled(false);

        company_publish_effective = (TextView) findViewById(R.id.company_publish_effective);

        company_publish_start_address = (TextView) findViewById(R.id.company_publish_start_address);
        company_publish_end_address = (TextView) findViewById(R.id.company_publish_end_address);
        company_publish_limit = (TextView) findViewById(R.id.company_publish_limit);
        company_publish_bid = (EditText) findViewById(R.id.company_publish_bid);
        company_publish_number = (TextView) findViewById(R.id.company_publish_number);
        company_publish_callback_value = (TextView) findViewById(R.id.company_publish_callback_value);
        company_publish_choose_time = (TextView) findViewById(R.id.company_publish_choose_time);
        company_publish_choose_type_length = (TextView) findViewById(R.id.company_publish_choose_type_length);
        company_publish_remark = (TextView) findViewById(R.id.company_publish_remark);
        company_publish_sub = (Button) findViewById(R.id.company_publish_sub);
        company_publish_specify = (Button) findViewById(R.id.company_publish_specify);

        lytGasRechargeRate = (LinearLayout) findViewById(R.id.lytGasRechargeRate);
        company_publish_rate = (LinearLayout) findViewById(R.id.company_publish_rate);
        company_publish_rate_value = (TextView) findViewById(R.id.company_publish_rate_value);

        // Registration lets the two onEventMainThread handlers receive line and address choices;
        // onDestroy undoes it so the bus drops this activity.
        EventBus.getDefault().register(this);
        // The field starts null, so the staff list is requested whenever init runs.
        if (allCompanyStaffs == null) {
            ProCompanyStaffs proCompanyStaffs = new ProCompanyStaffs();
            NetworkUtil.getInstance().requestASync(proCompanyStaffs, new PostAdapter() {
                @Override
                public void onEnd(BaseProtocol bp) {

                    // A missing data part, branch list or user list leaves allCompanyStaffs null,
                    // which keeps chooseName from opening.
                    ProCompanyStaffs.ProCompanyStaffsResp proCompanyStaffsResp = (ProCompanyStaffs.ProCompanyStaffsResp) bp.resp;
                    if (proCompanyStaffsResp.data == null)
                        return;
                    if (proCompanyStaffsResp.data.company_list == null)
                        return;
                    if (proCompanyStaffsResp.data.user_list == null)
                        return;
                    // Each person is attached to every branch with an equal lc_sid; the work is
                    // branches times people, so 3 branches and 40 people make 120 comparisons.
                    for (BranchInfo branchInfo : proCompanyStaffsResp.data.company_list
                            ) {
                        for (PeopleInfo people : proCompanyStaffsResp.data.user_list
                                ) {
                            if (people.lc_sid == branchInfo.lc_sid) {
                                branchInfo.peopleInfos.add(people);
                            }
                        }
                    }
                    // Assigned only after every branch has had its people attached.
                    allCompanyStaffs = proCompanyStaffsResp.data.company_list;
                    super.onEnd(bp);
                }
            });
        }

        om_sid = getIntent().getStringExtra("om_sid");

        // A new order: fetch the default line and show the specify button, which is made visible
        // only on this path.
        if (TextUtils.isEmpty(om_sid)) {
            initDefaultLine();
            company_publish_specify.setVisibility(View.VISIBLE);

            // The cost ratios come from the app-wide user config; if it is not held yet it is
            // fetched, stored in the application and saved with ShareUtil before the rate row is
            // set up.
            if (MuniuApplication.getInstance().userConfig == null) {
                ProUserConfig userConfig = new ProUserConfig();
                NetworkUtil.getInstance().requestASync(userConfig, new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol bp) {
                        MuniuApplication.getInstance().userConfig = ((ProUserConfig.ProUserConfigResp) bp.resp).getData();
                        ShareUtil.setUserConfig(CompanyOrderMarketInfoActivity.this, MuniuApplication.getInstance().userConfig);
                        if (MuniuApplication.getInstance().userConfig.getOrder_option().getCost_ratio().size() > 0) {
                            lytGasRechargeRate.setVisibility(View.VISIBLE);
                            // The default ratio sets both the shown text and mGasRate; if there is
                            // none, mGasRate stays null and doOrderMarketAdd asks the user to pick
                            // one.
                            ProUserConfig.CostRatio costRatio = MuniuApplication.getInstance().userConfig.getOrder_option().getDefaultCostRatio();
                            if (costRatio != null) {
                                company_publish_rate_value.setText(costRatio.getGcsr_content());
                                mGasRate = costRatio.getGcsr_value();
                            }
                        }
                    }
                });
            } else {
                // Same setup as the callback above, using the config the application already
                // holds.
                if (MuniuApplication.getInstance().userConfig.getOrder_option().getCost_ratio().size() > 0) {
                    lytGasRechargeRate.setVisibility(View.VISIBLE);
                    ProUserConfig.CostRatio costRatio = MuniuApplication.getInstance().userConfig.getOrder_option().getDefaultCostRatio();
                    if (costRatio != null) {
                        company_publish_rate_value.setText(costRatio.getGcsr_content());
                        mGasRate = costRatio.getGcsr_value();
                    }
                }
            }

        } else {
            // An existing order is shown only after its details arrive; until then curData stays
            // null and the form is empty.
            getOrderMarketInfo(om_sid);
        }

    }

    /**
     * Finds the position of a truck type code in the shared type list by equality, so a loaded
     * order's type maps back to a picker index; returns -1 when the list is missing or no code
     * matches.
     */
    private int getTypeIndex(String s) {
        if (MuniuApplication.getInstance().allTruckData == null || MuniuApplication.getInstance().allTruckData.type_list == null)
            return -1;
        for (int i = 0; i < MuniuApplication.getInstance().allTruckData.type_list.size(); i++) {
            if (s.equals(MuniuApplication.getInstance().allTruckData.type_list.get(i).tt_code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup as getTypeIndex, for truck length codes in the length list.
     */
    private int getLenIndex(String s) {
        if (MuniuApplication.getInstance().allTruckData == null || MuniuApplication.getInstance().allTruckData.length_list == null)
            return -1;
        for (int i = 0; i < MuniuApplication.getInstance().allTruckData.length_list.size(); i++) {
            if (s.equals(MuniuApplication.getInstance().allTruckData.length_list.get(i).tl_code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies curData into the form and sets which fields can change and what the submit button
     * does, by the order's status.
     */
    private void fillData() {
        OrderSendorReceivorInfo osi;
        // Nothing to show before the detail request has answered.
        if (curData == null)
            return;
        OrderMarketInfo omi = curData.order_market;

        // status 2: editable and can be republished; status 1: published, can be revoked
        if (omi.getStatus() == 2) {
            // Names, addresses and options become editable again, while the phones stay locked
            // because they follow the chosen person.
            company_publish_start_name.setEnabled(true);
            company_publish_start_phone.setEnabled(false);
            company_publish_end_name.setEnabled(true);
            company_publish_end_phone.setEnabled(false);
            company_publish_effective.setEnabled(true);
            company_publish_limit.setEnabled(true);
            company_publish_bid.setEnabled(true);
            company_publish_callback_value.setEnabled(true);
            company_publish_choose_line.setEnabled(true);
            company_publish_choose_time.setEnabled(true);
            company_publish_choose_type_length.setEnabled(true);
            company_publish_remark.setEnabled(true);
            company_publish_start_address.setEnabled(true);
            company_publish_end_address.setEnabled(true);

            company_publish_sub.setText("重发货源");
            company_publish_sub.setVisibility(View.VISIBLE);

            // A republished order gets a new validity, so the field resets to the 30-minute choice
            // instead of the old expiry; doOrderMarketAdd strips the unit and sends "30".
            company_publish_effective.setText("30分钟");

            // The rate row is set up only if cost ratios are offered, and the order's saved rate
            // wins over the default ratio; a missing config is fetched first, as in init.
            if (MuniuApplication.getInstance().userConfig == null) {
                ProUserConfig userConfig = new ProUserConfig();
                NetworkUtil.getInstance().requestASync(userConfig, new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol bp) {
                        MuniuApplication.getInstance().userConfig = ((ProUserConfig.ProUserConfigResp) bp.resp).getData();
                        ShareUtil.setUserConfig(CompanyOrderMarketInfoActivity.this, MuniuApplication.getInstance().userConfig);
                        if (MuniuApplication.getInstance().userConfig.getOrder_option().getCost_ratio().size() > 0) {
                            lytGasRechargeRate.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(curData.order_market.getOm_gas_card_share_rate())) {
                                ProUserConfig.CostRatio costRatio = MuniuApplication.getInstance().userConfig.getOrder_option().getDefaultCostRatio();
                                if (costRatio != null) {
                                    company_publish_rate_value.setText(costRatio.getGcsr_content());
                                    mGasRate = costRatio.getGcsr_value();
                                }
                            } else {
                                company_publish_rate_value.setText(curData.order_market.getGasRateStr());
                                mGasRate = curData.order_market.getOm_gas_card_share_rate();
                            }
                        }
                    }
                });
            } else {
                if (MuniuApplication.getInstance().userConfig.getOrder_option().getCost_ratio().size() > 0) {
                    lytGasRechargeRate.setVisibility(View.VISIBLE);
                    // An order saved without a rate falls back to the default ratio, as a new
                    // order does.
                    if (TextUtils.isEmpty(curData.order_market.getOm_gas_card_share_rate())) {
                        ProUserConfig.CostRatio costRatio = MuniuApplication.getInstance().userConfig.getOrder_option().getDefaultCostRatio();
                        if (costRatio != null) {
                            company_publish_rate_value.setText(costRatio.getGcsr_content());
                            mGasRate = costRatio.getGcsr_value();
                        }
                    } else {
                        company_publish_rate_value.setText(curData.order_market.getGasRateStr());
                        mGasRate = curData.order_market.getOm_gas_card_share_rate();
                    }
                }
            }

        } else if (omi.getStatus() == 1) {
            // A published order is read-only; revoking it is the only action left on the submit
            // button.
            company_publish_choose_line.setEnabled(false);
            company_publish_choose_time.setEnabled(false);
            company_publish_choose_type_length.setEnabled(false);
            company_publish_remark.setEnabled(false);
            company_publish_start_address.setEnabled(false);
            company_publish_end_address.setEnabled(false);
            company_publish_start_name.setEnabled(false);
            company_publish_start_phone.setEnabled(false);
            company_publish_end_name.setEnabled(false);
            company_publish_end_phone.setEnabled(false);
            company_publish_effective.setEnabled(false);
            company_publish_limit.setEnabled(false);
            company_publish_bid.setEnabled(false);
            company_publish_callback_value.setEnabled(false);
            company_publish_sub.setText("撤销货源");
            company_publish_sub.setVisibility(View.VISIBLE);

            // Shows the order's expiry as a date and time instead of a duration.
            company_publish_effective.setText(CommonUtil.getDatetime(curData.order_market.getOm_valid_at_time()));
            // The rate row is shown, locked, only when the order carries a rate.
            if (!TextUtils.isEmpty(curData.order_market.getOm_gas_card_share_rate())) {
                company_publish_rate.setEnabled(false);
                lytGasRechargeRate.setVisibility(View.VISIBLE);
                company_publish_rate_value.setText(curData.order_market.getGasRateStr());
            }
        } else {
            // Any other status offers no action, so the submit button is hidden.
            company_publish_sub.setVisibility(View.GONE);
        }

        company_publish_choose_line.setText(omi.getOm_start_name() + "-->" + omi.getOm_desti_name());

        om_commainline_id = omi.getOm_commainline_id();
        // Both codes must be present and numeric; on a NumberFormatException earlier values
        // remain, though the start code may already be updated if only the end code fails.
        try {
            if (!TextUtils.isEmpty(omi.getOm_start_code()) && !TextUtils.isEmpty(omi.getOm_desti_code())) {
                start_line_id = Integer.parseInt(omi.getOm_start_code());
                end_line_id = Integer.parseInt(omi.getOm_desti_code());
            }
        } catch (NumberFormatException e) {
        }

        // Sender and receiver are picked out of the order's combined list; a missing one leaves
        // its fields and user id as they were.
        osi = CommonUtil.getSendor(curData.order_sendor_receivor);
        if (osi != null) {
            company_publish_start_name.setText(osi.osr_name);
            company_publish_start_phone.setText(osi.osr_phone);
            sendUserID = osi.osr_usid;
        }

        osi = CommonUtil.getReceivor(curData.order_sendor_receivor);
        if (osi != null) {
            company_publish_end_name.setText(osi.osr_name);
            company_publish_end_phone.setText(osi.osr_phone);
            rcvUserID = osi.osr_usid;
        }

        company_publish_start_address.setText(curData.address_gps.ag_start_name + "");
        // The address ids are kept so a republish sends the same loading and unloading points
        // unless new ones are chosen.
        start_id = curData.address_gps.ag_start_id;
        company_publish_end_address.setText(curData.address_gps.ag_desti_name + "");
        desti_id = curData.address_gps.ag_desti_id;
        // The limit is stored in hours and shown in days: 72 shows as "3天", -1 as "不限", and
        // integer division shows 30 hours as "1天".
        company_publish_limit.setText(curData.order_market.om_time_limit == -1 ? "不限" : curData.order_market.om_time_limit / 24 + "天");
        // Shows the start hour with the "时" suffix, which doOrderMarketAdd strips before parsing
        // the hour back.
        company_publish_choose_time.setText(CommonUtil.getDateHour(curData.order_market.om_start_time) + "时");
        company_publish_choose_type_length.setText(curData.order_market.om_trucktype + "  " + curData.order_market.om_trucklong);
        // Codes are turned back into picker positions so resubmitting sends the same truck type
        // and length; a code not found gives -1.
        selectedTypeIndex = getTypeIndex(curData.order_market.om_trucktype_code);
        selectedLenIndex = getLenIndex(curData.order_market.om_trucklong_code);

        company_publish_remark.setText(curData.order_market.om_memo);
        company_publish_bid.setText(String.valueOf(curData.order_market.om_bid));
        company_publish_callback_value.setText(curData.order_market.om_need_receipt == 0 ? "否" : "是");
        // Any nonzero receipt flag counts as 1, matching the "是" shown above.
        isCallback = curData.order_market.om_need_receipt == 0 ? 0 : 1;
        company_publish_number.setText(curData.order_market.om_departure_no);
    }

    /**
     * Fetches the order by id with a progress dialog; an empty data part leaves the form blank and
     * curData null, so the submit button does nothing.
     */
    private void getOrderMarketInfo(String om_sid) {
        ProCompanyOrderMarketDetail proOrderMarketDetail = new ProCompanyOrderMarketDetail(om_sid);
        NetworkUtil.getInstance().requestASyncDialog(proOrderMarketDetail, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol bp) {
                ProCompanyOrderMarketDetail.ProCompanyOrderMarketDetailResp proOrderMarketDetailResp = (ProCompanyOrderMarketDetail.ProCompanyOrderMarketDetailResp) bp.resp;
                if (proOrderMarketDetailResp.data == null)
                    return;
                curData = proOrderMarketDetailResp.data;
                fillData();
                super.onEndWhileMainThread(bp);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        company_publish_choose_line.setOnClickListener(this);
        company_publish_choose_time.setOnClickListener(this);
        company_publish_start_name.setOnClickListener(this);
        company_publish_end_name.setOnClickListener(this);
        company_publish_choose_type_length.setOnClickListener(this);
        company_publish_remark.setOnClickListener(this);
        company_publish_start_address.setOnClickListener(this);
        company_publish_end_address.setOnClickListener(this);
        company_publish_sub.setOnClickListener(this);
        company_publish_callback_value.setOnClickListener(this);
        company_publish_number.setOnClickListener(this);
        company_publish_effective.setOnClickListener(this);
        company_publish_limit.setOnClickListener(this);
        company_publish_specify.setOnClickListener(this);
        company_publish_rate.setOnClickListener(this);
    }

    /**
     * An address chosen on the bus: loadFlag true sets the loading point, false the unloading
     * point; the id is kept for the request and the text joins province, city, district, street
     * and name with no separator.
     */
    public void onEventMainThread(AddressInfo.AddressInfoEvent ie) {
        AddressInfo ai = ie.info;
        if (ie.loadFlag) {
            start_id = ie.info.coa_sid;
            company_publish_start_address.setText(ai.coa_prov_name + "" + ai.coa_city_name + "" + ai.coa_district_name + "" + ai.coa_street_name + "" + ai.coa_name);
        } else {
            desti_id = ie.info.coa_sid;
            company_publish_end_address.setText(ai.coa_prov_name + "" + ai.coa_city_name + "" + ai.coa_district_name + "" + ai.coa_street_name + "" + ai.coa_name);
        }
    }

    /**
     * Fetches the lines and takes the one CommonUtil.getDefaultLine returns; with no list or no
     * default the line stays unset and doOrderMarketAdd asks for a line.
     */
    public void initDefaultLine() {
        ProLineList proLineList = new ProLineList();
        NetworkUtil.getInstance().requestASyncDialog(proLineList, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol bp) {
                ProLineList.ProLineListResp proLineListResp = (ProLineList.ProLineListResp) bp.resp;
                if (proLineListResp.data == null || proLineListResp.data.mail_lines == null)
                    return;
                LineInfo defaultLine = CommonUtil.getDefaultLine(proLineListResp.data.mail_lines);
                if (defaultLine == null)
                    return;
                // The numeric ml_sid is kept as a string, the form the add request takes.
                CompanyOrderMarketInfoActivity.this.om_commainline_id = defaultLine.ml_sid + "";
                CompanyOrderMarketInfoActivity.this.start_line_id = defaultLine.ml_start_code;
                CompanyOrderMarketInfoActivity.this.end_line_id = defaultLine.ml_desti_code;
                CompanyOrderMarketInfoActivity.this.company_publish_choose_line.setText(defaultLine.ml_start_name + "-->" + defaultLine.ml_desti_name);
            }
        });
    }

    /**
     * A line chosen on the bus replaces the line id and the start and end codes that chooseAddress
     * hands to the address list; addresses already chosen are kept.
     */
    public void onEventMainThread(LineInfo lineInfo) {
        this.om_commainline_id = lineInfo.ml_sid + "";
        this.start_line_id = lineInfo.ml_start_code;
        this.end_line_id = lineInfo.ml_desti_code;
        company_publish_choose_line.setText(lineInfo.ml_start_name + "-->" + lineInfo.ml_desti_name);
    }

    /**
     * Reads the form and checks it in a fixed order, showing the first failure as a toast and
     * stopping, then builds one add request; isSpecify true hands it to the specify screen, false
     * sends it through doGetRate's fee dialog.
     */
    private void doOrderMarketAdd(final boolean isSpecify) {
        // Text suffixes are removed so the values can be parsed or sent as plain numbers.
        String om_start_time_str = company_publish_choose_time.getText().toString().trim().replaceAll("时", "");
        String om_valid_at_time = company_publish_effective.getText().toString().trim().replaceAll("分钟", "");
        // The "天" suffix is stripped so the number can be parsed. "不限" (a loaded order without
        // a limit) fails the parse below and is sent as -1, as it was loaded.
        String om_time_limit = company_publish_limit.getText().toString().trim().replaceAll("天", "");
        String om_bid = company_publish_bid.getText().toString().trim();
        String om_memo = company_publish_remark.getText().toString().trim();
        String send_name = company_publish_start_name.getText().toString().trim();
        String send_phone = company_publish_start_phone.getText().toString().trim();
        String rcv_name = company_publish_end_name.getText().toString().trim();
        String rcv_phone = company_publish_end_phone.getText().toString().trim();
        String departure_no = company_publish_number.getText().toString().trim();
        // An empty departure number is sent as null.
        departure_no = TextUtils.isEmpty(departure_no) ? null : departure_no;
        // Sender, receiver, their phones and both addresses are checked before any time or price
        // field.
        if (TextUtils.isEmpty(send_name)) {
            showToastMsg("请选择发货人");
            return;
        }
        if (TextUtils.isEmpty(send_phone)) {
            showToastMsg("发货人联系方式为空");
            return;
        }
        if (TextUtils.isEmpty(rcv_name)) {
            showToastMsg("请选择收货人");
            return;
        }
        if (TextUtils.isEmpty(rcv_phone)) {
            showToastMsg("收货人联系方式为空");
            return;
        }
        if (TextUtils.isEmpty(start_id)) {
            showToastMsg("请选择装货地址");
            return;
        }
        if (TextUtils.isEmpty(desti_id)) {
            showToastMsg("请选择卸货地址");
            return;
        }

        // parseDateHour turns the shown hour back into a time that the next check compares after
        // multiplying by 1000, so it is in seconds; the string concatenation makes om_start_time
        // non-null.
        om_start_time = CommonUtil.parseDateHour(om_start_time_str) + "";
        if (om_start_time != null) {
            // A value that fails to parse skips the range check.
            try {
                long om_start_time_long = Long.parseLong(om_start_time);
                // The start must lie between now and ten days ahead: with now at 1,000,000 s,
                // values from 1,000,000 to 1,864,000 pass, since 10*24*60*60 is 864,000.
                if (om_start_time_long * 1000 < System.currentTimeMillis()) {
                    showToastMsg("请选择正确的装货时间");
                    return;
                } else if ((om_start_time_long - 10 * 24 * 60 * 60) * 1000 > System.currentTimeMillis()) {
                    showToastMsg("请选择正确的装货时间");
                    return;
                }
            } catch (Exception e) {
            }

        }

        if (TextUtils.isEmpty(om_valid_at_time)) {
            showToastMsg("请输入信息保留的有效时间");
            return;
        }
        if (TextUtils.isEmpty(om_time_limit)) {
            showToastMsg("请选择运输时限");
            return;
        }
        if (TextUtils.isEmpty(om_commainline_id)) {
            showToastMsg("请选择专线");
            return;
        }
        // "-1" stands for no truck choice; real codes are sent only when both a type and a length
        // position are set.
        String new_om_trucktype = "-1";
        String new_om_trucklong = "-1";

        if (selectedTypeIndex >= 0 && selectedLenIndex >= 0) {
            new_om_trucktype = MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_code;
            new_om_trucklong = MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_code;
        }

        // Text that isn't a whole number leaves bid at -1, and zero fails too, so only a positive
        // freight passes; the request still gets the trimmed text, not the parsed number.
        int bid = -1;
        try {
            bid = Integer.parseInt(om_bid);
        } catch (Exception e) {
        }

        if (bid < 1) {
            showToastMsg("请输入订单运费");
            return;
        }

        // tl stays 0 when the text isn't a number, which is the case for "不限".
        int tl = 0;
        try {
            tl = Integer.valueOf(om_time_limit);
        } catch (Exception e) {
        }

        // When the server offers cost ratios, a ratio value must be present. mGasRate is filled
        // from the default ratio, the order's saved rate, or chooseRate. Until the user config is
        // in, no ratio is offered and none is asked for.
        if (MuniuApplication.getInstance().userConfig != null && MuniuApplication.getInstance().userConfig.getOrder_option().getCost_ratio().size() > 0) {
            if (TextUtils.isEmpty(mGasRate)) {
                showToastMsg("请选择配车类型");
                return;
            }
        }


        // Days become hours here, so a limit of "3" goes out as "72".
        final ProCompanyOrderMarketAdd proOrderMarketAdd = new ProCompanyOrderMarketAdd(om_commainline_id, start_id, desti_id, om_start_time, new_om_trucktype,
                new_om_trucklong, "不限".equals(om_time_limit) ? "-1" : tl * 24 + "", om_valid_at_time, om_bid, om_memo, sendUserID, rcvUserID, isCallback + "", departure_no, mGasRate);
        // The request is serialized into the intent under "info"; on this path this screen shows
        // no fee dialog and sends nothing to the server.
        if (isSpecify) {
            Intent intent = new Intent(this, CompanyOrderSpecifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", proOrderMarketAdd);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            doGetRate(proOrderMarketAdd, om_bid, mGasRate);
        }
    }

    /**
     * Asks the server for the fees of this bid and rate, shows them in a confirm dialog and sends
     * addReq only on confirm; cancelling closes the dialog with nothing sent, and an empty fee
     * answer shows no dialog.
     */
    private void doGetRate(final ProCompanyOrderMarketAdd addReq, String om_bid, String om_gas_card_share_rate) {
        ProCompanyGetRate getRate = new ProCompanyGetRate(om_bid, om_gas_card_share_rate);
        NetworkUtil.getInstance().requestASyncDialog(getRate, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol bp) {
                ProCompanyGetRate.ProCompanyGetRateResp getRateResp = (ProCompanyGetRate.ProCompanyGetRateResp) bp.resp;
                if (getRateResp.data == null)
                    return;

                final MainShowDialog dialog = new MainShowDialog(CompanyOrderMarketInfoActivity.this);
                dialog.main_custom_title.setText("手续费");
                // The message lists the counter fee and the gas-card share fee from the server's
                // answer.
                dialog.main_custom_msg.setText("当前订单将会收取" + getRateResp.data.counter_fee + "元配车费"
                        + "\n油费" + getRateResp.data.gas_card_share_fee + "元");

                dialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The add request is sent only here, after the user has seen and accepted
                        // the fees.
                        NetworkUtil.getInstance().requestASyncDialog(addReq, new PostAdapter() {
                            @Override
                            public void onEndWhileMainThread(BaseProtocol bp) {
                                ProCompanyOrderMarketAdd.ProCompanyOrderMarketAddResp proCompanyOrderMarketAddResp = (ProCompanyOrderMarketAdd.ProCompanyOrderMarketAddResp) bp.resp;
                                if (proCompanyOrderMarketAddResp.data == null)
                                    return;

                                // An answer without a new order id counts as failure: no toast,
                                // and the screen stays open.
                                if (TextUtils.isEmpty(proCompanyOrderMarketAddResp.data.om_sid))
                                    return;
                                // a republished order replaces the old one, which is deleted afterwards
                                if (curData != null && curData.order_market.status == 2) {
                                    // om_sid is the activity field, the old order's id, so after a
                                    // republish the old record is deleted and doOrderMarketDelete
                                    // shows the toast and closes the screen.
                                    doOrderMarketDelete(om_sid);
                                } else {
                                    CompanyOrderMarketInfoActivity.this.showToastMsg("发布货源成功");
                                    finish();
                                }

                                super.onEndWhileMainThread(bp);
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed fall through with no action.
        switch (v.getId()) {
            case R.id.company_publish_choose_line:
                chooseLine();
                break;
            case R.id.company_publish_start_address:
                chooseAddress(true);
                break;
            case R.id.company_publish_end_address:
                chooseAddress(false);
                break;
            case R.id.company_publish_choose_time:
                chooseTime();
                break;
            case R.id.company_publish_choose_type_length:
                chooseCarTypeAndLen();
                break;
            case R.id.company_publish_sub:
                // New order: publish. Existing order: status 1 revokes by deleting, status 2
                // republishes; nothing happens before curData arrives or for other statuses.
                if (TextUtils.isEmpty(om_sid)) {
                    doOrderMarketAdd(false);
                } else {
                    if (curData == null)
                        return;
                    if (curData.order_market.status == 1) {
                        doOrderMarketDelete(om_sid);
                    } else if (curData.order_market.status == 2) {
                        doOrderMarketAdd(false);
                    }
                }
                break;
            case R.id.company_publish_effective:
                chooseEffevtive(company_publish_effective);
                break;
            case R.id.company_publish_callback_value:
                chooseCallback();
                break;
            case R.id.company_publish_remark:
                chooseMemo();
                break;
            case R.id.company_publish_limit:
                chooseLimit(company_publish_limit);
                break;
            case R.id.company_publish_specify:
                doOrderMarketAdd(true);
                break;
            case R.id.company_publish_start_name:
                chooseName(true);
                break;
            case R.id.company_publish_end_name:
                chooseName(false);
                break;
            case R.id.company_publish_rate:
                // Passes the cost ratios held in the application's user config.
                chooseRate(mApplication.userConfig.getOrder_option().getCost_ratio());
                break;
        }
    }

    /**
     * Lists each ratio's content text; the picked position sets both the shown text and mGasRate,
     * so the two stay in step. A null list shows nothing.
     */
    private void chooseRate(final List<ProUserConfig.CostRatio> costRatios) {
        if (costRatios != null) {
            int length = costRatios.size();
            String[] rates = new String[length];
            for (int i = 0; i < length; i++) {
                rates[i] = costRatios.get(i).getGcsr_content();
            }
            DialogUtil.showActionDialog(this, rates, new DialogUtil.OnDialogItemClick() {
                @Override
                public void onItemClicked(int position) {
                    company_publish_rate_value.setText(costRatios.get(position).getGcsr_content());
                    mGasRate = costRatios.get(position).getGcsr_value();
                }
            });
        }
    }


    /**
     * Shows branches and their people in two columns and, on save, writes the chosen person's name
     * and account into the sender or receiver fields and keeps their user id.
     */
    private void chooseName(final boolean sendFlag) {
        posLeft = -1;
        posRight = -1;
        String title = "";
        title = sendFlag ? "选择发货人" : "选择收货人";
        final TextView tvOut = sendFlag ? company_publish_start_name : company_publish_end_name;
        final TextView tvPhone = sendFlag ? company_publish_start_phone : company_publish_end_phone;
        // Returns silently until the staff list has loaded.
        if (allCompanyStaffs == null || allCompanyStaffs.size() < 1) {
            return;
        }

        final View branchView = DialogUtil.ShowBranchDialog(this, allCompanyStaffs, new DialogUtil.OnCityItemClick() {
            @Override
            public void onCountryItemClicked(int index) {
                Log.e("tomas", "leftIndex: " + index);
                posLeft = index;
                // Picking a branch alone defaults to its first person.
                if (posRight < 0) {
                    posRight = 0;
                }
            }

            @Override
            public void onCityItemClicked(int index) {
                Log.e("tomas", "rightIndex: " + index);
                posRight = index;
                // Picking a person alone assumes the first branch.
                if (posLeft < 0) {
                    posLeft = 0;
                }
            }
        });


        MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle(title)
                .setView(branchView)
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving without touching either list takes the first person of the first branch.
                if (posLeft < 0 || posRight < 0) {
                    posLeft = 0;
                    posRight = 0;
                }

                // A person position beyond the branch's list, such as any position in an empty
                // branch, changes nothing.
                if (posRight >= allCompanyStaffs.get(posLeft).peopleInfos.size())
                    return;
                PeopleInfo info = allCompanyStaffs.get(posLeft).peopleInfos.get(posRight);
                tvOut.setText(info.u_name);
                // u_account is shown as the phone, which the phone check in doOrderMarketAdd then
                // requires.
                tvPhone.setText(info.u_account);
                if (sendFlag) {
                    sendUserID = info.u_sid;
                } else {
                    rcvUserID = info.u_sid;
                }
            }
        });
        dialog.show();
    }


    /**
     * Shows the fixed choices in Contants.limit and writes the picked text as it is;
     * doOrderMarketAdd strips "天" from it before parsing.
     */
    private void chooseLimit(final TextView tvContent) {
        DialogUtil.showActionDialog(this, Contants.limit, new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int position) {
                tvContent.setText(Contants.limit[position]);
            }
        });
    }

    /**
     * Same as chooseLimit, with the choices in Contants.effective; doOrderMarketAdd strips "分钟"
     * from the picked text.
     */
    private void chooseEffevtive(final TextView tvContent) {
        DialogUtil.showActionDialog(this, Contants.effective, new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int position) {
                tvContent.setText(Contants.effective[position]);
            }
        });
    }


    /**
     * Deletes the given order; the toast follows curData's status, reporting a republish for
     * status 2 and a deletion otherwise, and both close the screen, while an empty data part keeps
     * it open.
     */
    public void doOrderMarketDelete(String om_sid) {
        ProCompanyOrderMarketDelete proOrderMarketDelete = new ProCompanyOrderMarketDelete(om_sid);
        NetworkUtil.getInstance().requestASyncDialog(proOrderMarketDelete, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol bp) {
                ProCompanyOrderMarketDelete.ProCompanyOrderMarketDeleteResp proCompanyOrderMarketDeleteResp = (ProCompanyOrderMarketDelete.ProCompanyOrderMarketDeleteResp) bp.resp;
                if (proCompanyOrderMarketDeleteResp.data == null)
                    return;
                if (curData != null && curData.order_market.status == 2) {
                    showToastMsg("重新发布货源成功");
                } else {
                    showToastMsg("删除货源成功");
                }
                finish();
            }
        });
    }


    /**
     * Two-choice sheet that keeps the shown "是"/"否" and isCallback in step; it can't be cancelled
     * or dismissed by touching outside.
     */
    private void chooseCallback() {
        new ActionSheetDialog(CompanyOrderMarketInfoActivity.this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false).setTitle("请选择操作")
                .addSheetItem("是", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        company_publish_callback_value.setText("是");
                        isCallback = 1;
                    }
                })
                .addSheetItem("否", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        company_publish_callback_value.setText("否");
                        isCallback = 0;

                    }
                }).show();
    }

    /**
     * Opens the address list in selection mode with startActivity, so no result is read here; the
     * line field changes through the LineInfo event handler.
     */
    private void chooseLine() {
        Intent intent = new Intent(this, CarAddressListActivity.class);
        intent.putExtra("selectFlag", true);
        startActivity(intent);
    }

    /**
     * loadFlag picks loading (true) or unloading (false), and only the matching line code is
     * passed, under start_line_id or end_line_id.
     */
    private void chooseAddress(boolean loadFlag) {
        Intent intent = new Intent(this, CompanyAddressListActivity.class);
        intent.putExtra("selectFlag", true);
        intent.putExtra("loadFlag", loadFlag);
        if (loadFlag) {
            intent.putExtra("start_line_id", start_line_id);
        } else {
            intent.putExtra("end_line_id", end_line_id);
        }
        startActivity(intent);
    }

    /**
     * 选择装货时间
     */
    private void chooseTime() {
        // The wheel starts at the current date and hour with minute 0; on confirm its text plus
        // "时" goes into the time field, which doOrderMarketAdd parses back and checks lies within
        // ten days.
        final View outerView = LayoutInflater.from(this).inflate(
                R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(outerView);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        wheelMain.initDateTimePicker(year, month, day, hour, 0);
        MyAlertDialog builder = new MyAlertDialog(this).builder().setView(outerView).setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                company_publish_choose_time.setText(wheelMain.getTime() + "时");
            }
        });
        builder.setTitle("选择装货时间");
        builder.show();
    }

    /**
     * Needs the shared truck data; fills two columns with type names and lengths, and on save
     * shows both and keeps their positions for doOrderMarketAdd.
     */
    private void chooseCarTypeAndLen() {
        if (MuniuApplication.getInstance().allTruckData == null) {
            return;
        }

        int lengthType = MuniuApplication.getInstance().allTruckData.type_list.size();
        int lengthLen = MuniuApplication.getInstance().allTruckData.length_list.size();
        String[] truckTypes = new String[lengthType];
        String[] truckLengths = new String[lengthLen];

        for (int i = 0; i < lengthType; i++) {
            truckTypes[i] = MuniuApplication.getInstance().allTruckData.type_list.get(i).tt_name;
        }

        for (int i = 0; i < lengthLen; i++) {
            truckLengths[i] = MuniuApplication.getInstance().allTruckData.length_list.get(i).tl_length;
        }

        View outerView = DialogUtil.showCarTypeDialog(this, truckTypes, truckLengths, new DialogUtil.OnCarTypeItemClick() {
            @Override
            public void onItemLeftClicked(int index) {
                Log.e("tomas", "indexLeft: " + index);
                selectedTypeIndex = index;
                // Picking a type alone defaults the length to the first entry, and the other
                // handler does the reverse.
                if (selectedLenIndex < 0)
                    selectedLenIndex = 0;
            }

            @Override
            public void onItemRightClicked(int index) {
                Log.e("tomas", "indexRight: " + index);
                selectedLenIndex = index;
                if (selectedTypeIndex < 0)
                    selectedTypeIndex = 0;
            }
        });

        MyAlertDialog builder = new MyAlertDialog(this).builder().setTitle("选择车型").setView(outerView).setNegativeButton("取消", null);
        builder.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving with nothing picked takes the first type and the first length.
                if (selectedLenIndex < 0)
                    selectedLenIndex = 0;
                if (selectedTypeIndex < 0)
                    selectedTypeIndex = 0;
                Log.e("tomas", "type: " + MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_name + "len: " + MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_length);
                company_publish_choose_type_length.setText(MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_name + "  " + MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_length);
            }
        });
        builder.show();
    }

    /**
     * Offers the shared memo texts, and a pick replaces the remark text; nothing opens while the
     * memo list is null.
     */
    private void chooseMemo() {
        if (MuniuApplication.getInstance().allCompanyMemoList == null) {
            return;
        }
        int length = MuniuApplication.getInstance().allCompanyMemoList.size();
        final String[] memos = new String[length];
        for (int i = 0; i < length; i++) {
            memos[i] = MuniuApplication.getInstance().allCompanyMemoList.get(i).oc_content;
        }
        DialogUtil.showActionDialog(this, memos, new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int position) {
                company_publish_remark.setText("" + MuniuApplication.getInstance().allCompanyMemoList.get(position).oc_content);
            }
        });
    }


}
