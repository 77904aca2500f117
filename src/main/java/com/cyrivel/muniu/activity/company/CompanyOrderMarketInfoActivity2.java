/*
 * Collects a new cargo order for the truck market entry whose id arrives as the "tm_sid" intent
 * extra, then asks the server for the fee and submits the order once the user confirms it. init
 * binds the form, loads the user config if the application has none yet (this decides whether a
 * gas rate must be picked), reads the intent extras, registers on EventBus and loads the company
 * staff once into a static list. Picker dialogs and EventBus callbacks fill the form and private
 * fields. On submit, doCompanyOrderAdd validates them, builds an OrderMarketInfo2 and hands it to
 * doGetRate for the fee dialog and the final request. onDestroy unregisters from EventBus.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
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
import com.cyrivel.muniu.customView.wheelview.ScreenInfo;
import com.cyrivel.muniu.customView.wheelview.WheelMain;
import com.cyrivel.muniu.dialog.ActionSheetDialog;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.AddressInfo;
import com.cyrivel.muniu.entity.BranchInfo;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.OrderMarketInfo2;
import com.cyrivel.muniu.entity.PeopleInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyGetRate;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderAdd;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderMarketDelete;
import com.cyrivel.muniu.entity.protocol.ProCompanyStaffs;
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
 * Form screen for one order; EventBus delivers addresses and lines through the onEventMainThread
 * overloads while it is registered.
 */
public class CompanyOrderMarketInfoActivity2 extends IBaseActivity implements View.OnClickListener {

    private TitleBarManager titleBarManager;
    private View titleView;
    private WheelMain wheelMain;
    /**
     * Receipt-required flag, 0 or 1, set by chooseCallback and sent as the string "0" or "1".
     */
    private int isCallback = 0;
    private TextView company_publish_choose_time;
    private final String[] data = {"车次一", "车次二", "车次三", "车次四", "车次五", "车次六", "车次七", "车次八", "车次九", "车次十",};
    private TextView company_publish_callback_value;
    private TextView company_publish_number;
    private TextView company_publish_remark;
    private Button company_publish_sub;
    private TextView company_publish_start_address;
    private TextView company_publish_end_address;

    /**
     * Shows one entry of Contants.limit; doCompanyOrderAdd strips "天" and multiplies the number by
     * 24 to get hours.
     */
    private TextView company_publish_limit;

    private TextView company_publish_start_name, company_publish_end_name;
    private EditText company_publish_bid, company_publish_start_phone, company_publish_end_phone;
    private LinearLayout company_publish_rate;
    private TextView company_publish_rate_value;
    private LinearLayout lytGasRechargeRate; // 加油费比例布局

    /**
     * gcsr_value of the chosen cost ratio, set from the config default or by chooseRate; stays
     * null until one of them runs.
     */
    private String mGasRate; // 选择的加油配车费的比例
    /**
     * Truck market id from the intent; doCompanyOrderAdd returns silently without it, and the add
     * request and the refresh event both carry it.
     */
    String tm_sid = null;
    /**
     * Start and destination codes from the intent; chooseAddress parses both as ints to narrow the
     * address list.
     */
    String tm_desti_code = null;
    String tm_start_code = null;


    @Override
    protected void init() {
        titleView =  findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("新增货源下单");

        company_publish_start_name = (TextView) findViewById(R.id.company_publish_start_name);
        company_publish_start_phone = (EditText)findViewById(R.id.company_publish_start_phone);
        company_publish_end_name = (TextView) findViewById(R.id.company_publish_end_name);
        company_publish_end_phone = (EditText)findViewById(R.id.company_publish_end_phone);
        company_publish_start_phone.setEnabled(false); //设置不可使用
        company_publish_end_phone.setEnabled(false);
        company_publish_choose_time = (TextView)findViewById(R.id.company_publish_choose_time);
        company_publish_start_address = (TextView)findViewById(R.id.company_publish_start_address);
        company_publish_end_address =(TextView)findViewById(R.id.company_publish_end_address);
        company_publish_limit = (TextView)findViewById(R.id.company_publish_limit);
        company_publish_bid = (EditText) findViewById(R.id.company_publish_bid);

        company_publish_number =(TextView)findViewById(R.id.company_publish_number);
        company_publish_callback_value = (TextView) findViewById(R.id.company_publish_callback_value);

        lytGasRechargeRate = (LinearLayout) findViewById(R.id.lytGasRechargeRate);
        company_publish_rate = (LinearLayout)findViewById(R.id.company_publish_rate);
        company_publish_rate_value = (TextView) findViewById(R.id.company_publish_rate_value);

        company_publish_remark = (TextView)findViewById(R.id.company_publish_remark);

        company_publish_sub = (Button) findViewById(R.id.company_publish_sub);

        // The config decides whether the gas rate row is shown; when it is missing it is fetched,
        // stored in the application and in ShareUtil, and the same setup then runs in the
        // callback.
        if (MuniuApplication.getInstance().userConfig == null){
            ProUserConfig proUserConfig = new ProUserConfig();
            NetworkUtil.getInstance().requestASync(proUserConfig, new PostAdapter(){
                @Override
                public void onEndWhileMainThread(BaseProtocol p) {
                    ProUserConfig.ProUserConfigResp resp = (ProUserConfig.ProUserConfigResp) p.resp;
                    MuniuApplication.getInstance().userConfig = resp.getData();
                    ShareUtil.setUserConfig(CompanyOrderMarketInfoActivity2.this, MuniuApplication.getInstance().userConfig);

                    // The rate row is shown only when the config offers cost ratios, and it is
                    // prefilled with the default ratio if there is one, so mGasRate may already be
                    // set before the user touches it.
                    if (MuniuApplication.getInstance().userConfig.getOrder_option().getCost_ratio().size() > 0) {
                        lytGasRechargeRate.setVisibility(View.VISIBLE);
                        ProUserConfig.CostRatio costRatio = MuniuApplication.getInstance().userConfig.getOrder_option().getDefaultCostRatio();
                        if (costRatio != null){
                            company_publish_rate_value.setText(costRatio.getGcsr_content());
                            mGasRate = costRatio.getGcsr_value();
                        }
                    }
                }
            });
        }else {
            if (MuniuApplication.getInstance().userConfig.getOrder_option().getCost_ratio().size() > 0) {
                lytGasRechargeRate.setVisibility(View.VISIBLE);
                ProUserConfig.CostRatio costRatio = MuniuApplication.getInstance().userConfig.getOrder_option().getDefaultCostRatio();
                if (costRatio != null){
                    company_publish_rate_value.setText(costRatio.getGcsr_content());
                    mGasRate = costRatio.getGcsr_value();
                }
            }
        }
        tm_sid = getIntent().getStringExtra("tm_sid");
        tm_start_code = getIntent().getStringExtra("tm_start_code");
        tm_desti_code = getIntent().getStringExtra("tm_desti_code");

        // Registration must come before any address or line event can arrive; onDestroy removes
        // it.
        EventBus.getDefault().register(this);
        // The staff list is static, so it is shared by all instances and fetched only while it is
        // still null, normally once per process.
        if (allCompanyStaffs == null) {
            ProCompanyStaffs proCompanyStaffs = new ProCompanyStaffs();
            NetworkUtil.getInstance().requestASync(proCompanyStaffs, new PostAdapter() {

                @Override
                public void onEnd(BaseProtocol p) {
                    ProCompanyStaffs.ProCompanyStaffsResp resp = (ProCompanyStaffs.ProCompanyStaffsResp) p.resp;
                    if (resp.data == null) return;
                    if (resp.data.company_list == null) return;
                    if (resp.data.user_list == null) return;
                    // Groups each user under the branch whose lc_sid matches, for example every
                    // user with lc_sid 3 goes into branch 3's peopleInfos; users without a
                    // matching branch are dropped.
                    for (BranchInfo bf : resp.data.company_list) {
                        for (PeopleInfo pf : resp.data.user_list) {
                            if (pf.lc_sid == bf.lc_sid) {
                                bf.peopleInfos.add(pf);
                            }
                        }
                    }

                    // Assigned only after grouping, so chooseName never sees branches whose people
                    // lists are still being filled.
                    allCompanyStaffs = resp.data.company_list;
                    super.onEnd(p);
                }
            });
        }
    }

    @Override
    protected void setListener() {
        company_publish_remark.setOnClickListener(this);
        company_publish_start_address.setOnClickListener(this);
        company_publish_end_address.setOnClickListener(this);
        company_publish_sub.setOnClickListener(this);
        company_publish_callback_value.setOnClickListener(this);
        company_publish_number.setOnClickListener(this);
        company_publish_choose_time.setOnClickListener(this);
        company_publish_limit.setOnClickListener(this);
        company_publish_rate.setOnClickListener(this);
        company_publish_start_name.setOnClickListener(this);
        company_publish_end_name.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.company_publish_goods2;
    }

    /**
     * Result of the address list screen; loadFlag true means the loading address, false the
     * unloading one. The coa_sid is kept for the order and the text joins province, city,
     * district, street and name.
     */
    public void onEventMainThread(AddressInfo.AddressInfoEvent eventinfo){
        AddressInfo info = eventinfo.info;
        if (eventinfo.loadFlag) {
            oc_start_id = eventinfo.info.coa_sid;
            company_publish_start_address.setText(
                    info.coa_prov_name
                            + info.coa_city_name
                            + info.coa_district_name
                            + info.coa_street_name
                            + info.coa_name);
        }else {
            oc_desti_id = eventinfo.info.coa_sid;
            company_publish_end_address.setText(info.coa_prov_name
                    + info.coa_city_name
                    + info.coa_district_name
                    + info.coa_street_name
                    + info.coa_name);
        }
    }

    private static List<BranchInfo> allCompanyStaffs;

    private String oc_start_id;
    private String oc_desti_id;
    private String om_commainline_id;

    /**
     * Keeps the chosen line's ml_sid as a string.
     */
    public void onEventMainThread(LineInfo info) {
        om_commainline_id = "" + info.ml_sid;
    }
    public String om_start_time;

    /**
     * Each check shows a toast and stops at the first failure, in this order: sender name and
     * contact, loading address, receiver name and contact, unloading address, time window, transit
     * limit, freight bid, gas rate.
     */
    private void doCompanyOrderAdd() {
        if (TextUtils.isEmpty(tm_sid)) return;
        String time = company_publish_choose_time.getText().toString().trim();
        // The limit text keeps only the number, for example "3天" becomes "3".
        String limit = company_publish_limit.getText().toString().trim().trim().replaceAll("天", "");
        String o_send_user_name = company_publish_start_name.getText().toString().trim();
        String o_send_user_contact = company_publish_start_phone.getText().toString().trim();
        String o_rcv_user_name = company_publish_end_name.getText().toString().trim();
        String o_rcv_user_contact = company_publish_end_phone.getText().toString().trim();
        String bid = company_publish_bid.getText().toString().trim();

        if (TextUtils.isEmpty(o_send_user_name)) {
            showToastMsg("请输入发货人姓名");
            return;
        }
        if (TextUtils.isEmpty(o_send_user_contact)) {
            showToastMsg("请输入发货人联系方式");
            return;
        }
        if (TextUtils.isEmpty(oc_start_id)) {
            showToastMsg("请选择装货地址");
            return;
        }
        if (TextUtils.isEmpty(o_rcv_user_name)) {
            showToastMsg("请输入收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(o_rcv_user_contact)) {
            showToastMsg("请输入收货人联系方式");
            return;
        }
        if (TextUtils.isEmpty(oc_desti_id)) {
            showToastMsg("请选择卸货地址");
            return;
        }

        // The parsed time is treated as epoch seconds and must lie between now and 10 days (864000
        // s) ahead. A time 11 days out still lies in the future after subtracting, so it is
        // rejected. Any parse failure skips this check.
        om_start_time = "" + CommonUtil.parseDateHour(time);
        if (om_start_time != null) {
            try {
                long timeStamp = Long.parseLong(om_start_time);
                if ((timeStamp * 1000) < System.currentTimeMillis()) {
                    showToastMsg("请选择正确的装车时间");
                    return;
                }
                timeStamp = timeStamp - (10 * 24 * 3600);
                if ((timeStamp * 1000) > System.currentTimeMillis()) {
                    showToastMsg("请选择正确的装车时间");
                    return;
                }

            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(limit)) {
            showToastMsg("请输入运输时限");
            return;
        }
        // The bid must parse as an int of at least 1; "0", "abc" or "12.5" leave -1 or 0 and are
        // rejected, but the trimmed string itself is what gets sent.
        int bid_i = -1;
        try {
            bid_i = Integer.parseInt(bid);
        } catch (Exception e) {
        }
        if (bid_i < 1) {
            showToastMsg("请输入订单运费");
            return;
        }
        // A gas rate is only required when the config is in and offers cost ratios; otherwise
        // mGasRate may stay null and is sent that way.
        if (MuniuApplication.getInstance().userConfig != null && MuniuApplication.getInstance().userConfig.getOrder_option().getCost_ratio().size() > 0) {
            if (TextUtils.isEmpty(mGasRate)) {
                showToastMsg("请选择配车类型");
                return;
            }
        }

        // A limit that does not parse stays 0, which gives "0" hours; "3" gives "72".
        int limit_i = 0;
        try {
            limit_i = Integer.valueOf(limit);
        } catch (Exception e) {
        }
        // Arguments are positional: start and destination address ids, hours, null, memo, sender
        // and receiver user ids, bid, receipt flag, start time and gas rate.
        OrderMarketInfo2 info = new OrderMarketInfo2(oc_start_id, oc_desti_id, "" + (limit_i * 24), null, selectMemo, sendUserID, rcvUserID, bid, isCallback + "", om_start_time, mGasRate);
        doGetRate(info);
    }

    /**
     * 查询手续费，确认后提交订单
     */
    private void doGetRate(final OrderMarketInfo2 info){
        // The fee depends only on the bid and the gas share rate, which come from the info built
        // by doCompanyOrderAdd.
        ProCompanyGetRate proCompanyGetRate = new ProCompanyGetRate(info.o_final_bid, info.o_gas_card_share_rate);
        NetworkUtil.getInstance().requestASyncDialog(proCompanyGetRate, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol p) {
                ProCompanyGetRate.ProCompanyGetRateResp resp = (ProCompanyGetRate.ProCompanyGetRateResp) p.resp;
                // Without fee data no dialog appears, and the order is not submitted.
                if (resp.data != null){
                    final MainShowDialog dialog = new MainShowDialog(CompanyOrderMarketInfoActivity2.this);
                    dialog.main_custom_title.setText("手续费");
                    dialog.main_custom_msg.setText("当前订单将会收取" + resp.data.counter_fee + "元配车费\n" +
                    "油费" + resp.data.gas_card_share_fee + "元");
                    dialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Only the positive button sends the add request, so cancelling leaves the
                    // form as it is for another try.
                    dialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ProCompanyOrderAdd proCompanyOrderAdd =
                                    new ProCompanyOrderAdd(tm_sid, null, info);
                            NetworkUtil.getInstance().requestASyncDialog(proCompanyOrderAdd, new PostAdapter() {
                                @Override
                                public void onEndWhileMainThread(BaseProtocol p) {
                                    ProCompanyOrderAdd.ProCompanyOrderAddResp resp = (ProCompanyOrderAdd.ProCompanyOrderAddResp) p.resp;
                                    if (resp.data == null) return;
                                    // Success is a non-empty om_sid; subscribers to
                                    // TruckMarketEvent get tm_sid before the screen closes.
                                    if (!TextUtils.isEmpty(resp.data.om_sid)) {
                                        EventBus.getDefault().post(new CompanyTruckMarketListActivity.TruckMarketEvent(tm_sid));
                                        showToastMsg("下单成功");
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in init so the bus drops this activity when it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_publish_remark:
                chooseMemo();
                break;
            case R.id.company_publish_sub:
                doCompanyOrderAdd();
                break;
            case R.id.company_publish_rate:
                // The picker lists the cost ratios from the application's config.
                chooseRate(mApplication.userConfig.getOrder_option().getCost_ratio());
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
            case R.id.company_publish_limit:
                chooseLimit(company_publish_limit);
                break;
            case R.id.company_publish_callback_value: //是否需要回单
                chooseCallback();
                break;
            case R.id.company_publish_number:
                chooseNumber();
                break;
            case R.id.company_publish_start_name:
                chooseName(true);
                break;
            case R.id.company_publish_end_name:
                chooseName(false);
                break;
        }
    }

    /**
     * Labels and stored values come from the same index: the label is gcsr_content and mGasRate
     * takes gcsr_value. A null list shows no dialog.
     */
    private void chooseRate(final List<ProUserConfig.CostRatio> costRatios) {
        if (costRatios != null){
            int len = costRatios.size();
            String[] ss = new String[len];
            for (int i = 0; i < len; i++) {
                ss[i] = costRatios.get(i).getGcsr_content();
            }
            DialogUtil.showActionDialog(this, ss, new DialogUtil.OnDialogItemClick() {
                @Override
                public void onItemClicked(int pos) {
                    company_publish_rate_value.setText(costRatios.get(pos).getGcsr_content());
                    mGasRate = costRatios.get(pos).getGcsr_value();
                }
            });
        }
    }

    /**
     * Branch index and person index picked in the staff dialog; -1 means nothing picked, and
     * chooseName resets both each time.
     */
    private int posLeft = -1;
    private int posRight = -1;


    private void chooseName(final boolean sendFlag) {
        posLeft = -1;
        posRight = -1;
        String alertTitle = "";
        if (sendFlag) {  //选择发货人
            alertTitle = "选择发货人";
        } else { //选择收货人
            alertTitle = "选择收货人";
        }

        final TextView name = sendFlag ? company_publish_start_name : company_publish_end_name;
        final TextView phone = sendFlag ? company_publish_start_phone : company_publish_end_phone;
        // Without loaded staff the click does nothing, so the name fields can only be filled after
        // the staff request has returned.
        if (allCompanyStaffs != null && allCompanyStaffs.size() >= 1) {
            View view = DialogUtil.ShowBranchDialog(this, allCompanyStaffs, new DialogUtil.OnCityItemClick() {
                @Override
                public void onCountryItemClicked(int pos) {
                    Log.e("nora", "leftIndex: " + pos);
                    posLeft = pos;
                    // Picking a branch first defaults the person to index 0, and picking a person
                    // first defaults the branch to index 0.
                    if (posRight < 0) {
                        posRight = 0;
                    }
                }
                @Override
                public void onCityItemClicked(int pos) {
                    Log.e("nora", "rightIndex: " + pos);
                    posRight = pos;
                    if (posLeft < 0) {
                        posLeft = 0;
                    }
                }

            });
            MyAlertDialog alertDialog = new MyAlertDialog(this).builder()
                    .setTitle(alertTitle)
                    .setView(view)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

            alertDialog.setPositiveButton("保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saving with nothing picked selects the first person of the first
                            // branch.
                            if (posLeft < 0 || posRight < 0) {
                                posLeft = 0;
                                posRight = 0;
                            }
                            // Guards a branch with fewer people, for example an empty branch,
                            // where saving changes nothing.
                            if (posRight >= allCompanyStaffs.get(posLeft).peopleInfos.size())
                                return;
                            PeopleInfo peopleInfo = allCompanyStaffs.get(posLeft).peopleInfos.get(posRight);
                            name.setText(peopleInfo.u_name);
                            // u_account fills the contact field, and u_sid becomes the sender or
                            // receiver id sent with the order.
                            phone.setText(peopleInfo.u_account);
                            if (sendFlag) {
                                sendUserID = peopleInfo.u_sid;
                            } else {
                                rcvUserID = peopleInfo.u_sid;
                            }

                        }
                    });

            alertDialog.show();
        }
    }


    /**
     * The picker starts at the current date and hour with minute 0; the confirmed text ends with
     * "时" and is what parseDateHour reads on submit.
     */
    private void chooseTime() {
        final View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        wheelMain.initDateTimePicker(year, month, day, hour, 0);
        MyAlertDialog dialog = new MyAlertDialog(this).builder()
                .setView(timepickerview)
                .setNegativeButton("取消", null);

        dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        company_publish_choose_time.setText(wheelMain.getTime() +"时");
                    }
                });
        dialog.setTitle("选择装货时间");
        dialog.show();
    }

    /**
     * Writes the chosen Contants.limit entry into the given view; doCompanyOrderAdd later removes
     * the "天" unit.
     */
    private void chooseLimit(final TextView tv) {
        DialogUtil.showActionDialog(this, Contants.limit, new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int pos) {
                tv.setText(Contants.limit[pos]);
            }
        });
    }

    private void chooseEffevtive(final TextView tv) {
        DialogUtil.showActionDialog(this, Contants.effective, new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int pos) {
                tv.setText(Contants.effective[pos]);
            }
        });
    }

    private void chooseNumber() {
        DialogUtil.showActionDialog(this, data, new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int pos) {

            }
        });
    }

    /**
     * Deletes the given market order; a status above 0 counts as success and closes the screen,
     * while missing data or status 0 changes nothing.
     */
    public void doOrderMarketDelete(String om_sid) {
        ProCompanyOrderMarketDelete proOrderMarketDelete = new ProCompanyOrderMarketDelete(om_sid);
        NetworkUtil.getInstance().requestASyncDialog(proOrderMarketDelete, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol p) {
                ProCompanyOrderMarketDelete.ProCompanyOrderMarketDeleteResp resp =
                        (ProCompanyOrderMarketDelete.ProCompanyOrderMarketDeleteResp) p.resp;
                if (resp.data == null) return;
                if (resp.data.status > 0) {
                    showToastMsg("删除货源成功");
                    finish();
                }
            }
        });
    }

    /**
     * Neither a back press nor an outside touch closes the sheet; "是" sets isCallback to 1 and "否"
     * sets it to 0.
     */
    private void chooseCallback() {
        new ActionSheetDialog(this)
                .builder()
                .setTitle("请选择操作")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("是", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                company_publish_callback_value.setText("是");
                                isCallback = 1;
                            }
                        })
                .addSheetItem("否", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                company_publish_callback_value.setText("否");
                                isCallback = 0;
                            }
                        }).show();
    }

    /**
     * Opens the address list in select mode; its choice comes back as an AddressInfoEvent with the
     * same loadFlag.
     */
    private void chooseAddress(boolean loadFlag) {
        Intent intent = new Intent(this, CompanyAddressListActivity.class);
        intent.putExtra("selectFlag", true);
        intent.putExtra("loadFlag", loadFlag);

        // Both codes must be present and numeric for either extra to be added, for example a
        // non-numeric destination code also drops start_line_id.
        if (!TextUtils.isEmpty(tm_start_code) && !TextUtils.isEmpty(tm_desti_code)) {
            try {
                int start = Integer.parseInt(tm_start_code);
                int end = Integer.parseInt(tm_desti_code);
                if (loadFlag) {
                    intent.putExtra("start_line_id", start);
                } else {
                    intent.putExtra("end_line_id", end);
                }
            }catch (NumberFormatException e) {

            }
        }

        startActivity(intent);
    }

    /**
     * Memo text sent with the order; it stays empty when no memo is picked.
     */
    String selectMemo = "";
    private void chooseMemo() {
        // Labels and the stored memo use the same index into the application's memo list; a null
        // list makes the click do nothing.
        if (MuniuApplication.getInstance().allCompanyMemoList == null) return;
        int len = MuniuApplication.getInstance().allCompanyMemoList.size();
        String[] data = new String[len];
        for (int i = 0; i < len; i++) {
            data[i] = MuniuApplication.getInstance().allCompanyMemoList.get(i).oc_content;
        }
        DialogUtil.showActionDialog(this, data, new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int pos) {
                company_publish_remark.setText("" + MuniuApplication.getInstance().allCompanyMemoList.get(pos).oc_content);
                selectMemo = MuniuApplication.getInstance().allCompanyMemoList.get(pos).oc_content;
            }
        });
    }


    /**
     * User ids from chooseName; they stay 0 until a staff member is saved for that side.
     */
    private int sendUserID = 0;
    private int rcvUserID = 0;
}
