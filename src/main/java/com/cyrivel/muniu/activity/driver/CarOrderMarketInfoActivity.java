/*
 * Shows a freight listing passed in through the intent extra "info" and lets a driver accept it
 * with one of their trucks. Each time the screen resumes, it fetches the driver's trucks and bank
 * cards in the background and keeps them in fields. The submit button first checks the
 * application's profile-complete and authorization flags, then opens a truck chooser. Confirming a
 * truck sends an order carrying the listing id, the truck id and the default bank card id. A
 * successful order posts EventBus events for the list screen, and the screen closes after any
 * reply.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.dialog.MainChooseDialog;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.BankInfo;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProBankList;
import com.cyrivel.muniu.entity.protocol.ProOrderAdd;
import com.cyrivel.muniu.entity.protocol.ProTruckMarketTruckLine;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//更多货源提交页面

public class CarOrderMarketInfoActivity extends IBaseActivity implements XListView.IXListViewListener {
    private TitleBarManager titleBarManager;
    private View titleView;
    private TextView car_market_info_company;
    private TextView car_market_info_day;
    private TextView car_market_info_end_address;
    private TextView car_market_info_name;
    private TextView car_market_info_phone;
    private TextView car_market_info_price;
    private TextView car_market_info_remark;
    private TextView car_market_info_start_address;
    private TextView car_market_info_time;
    private Button car_market_info_call;
    private Button car_market_info_sub;

    private OrderMarketInfo info;//上个页面传过来的对象
    /**
     * Set by doGetTruckMarketTruckLine and null until that response arrives; while null,
     * chooseCarDialog returns without showing anything.
     */
    private ProTruckMarketTruckLine.Data carPublishInfoVo;
    /**
     * Replaced as a whole on each usable bank list response and read by CommonUtil.getDefaultBank
     * when an order is confirmed.
     */
    private List<BankInfo> bankList = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.car_goods_info;
    }

    @Override
    protected void init() {

        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("货源详情");
        titleBarManager.getTitle_bar_back_layout().setVisibility(View.VISIBLE);

        car_market_info_company = (TextView) findViewById(R.id.car_market_info_company);
        car_market_info_name = (TextView) findViewById(R.id.car_market_info_name);
        car_market_info_phone = (TextView) findViewById(R.id.car_market_info_phone);
        car_market_info_start_address = (TextView) findViewById(R.id.car_market_info_start_address);
        car_market_info_end_address = (TextView) findViewById(R.id.car_market_info_end_address);
        car_market_info_time = (TextView) findViewById(R.id.car_market_info_time);


        car_market_info_day = (TextView) findViewById(R.id.car_market_info_day);
        car_market_info_price = (TextView) findViewById(R.id.car_market_info_price);
        car_market_info_remark = (TextView) findViewById(R.id.car_market_info_remark);
        car_market_info_call = (Button) findViewById(R.id.car_market_info_call);
        car_market_info_sub = (Button) findViewById(R.id.car_market_info_sub);



        // When the extra is missing, info stays null and every view keeps its layout default.
        info = (OrderMarketInfo) getIntent().getSerializableExtra("info");
        //初始化数据
        if(info!=null){

            car_market_info_name.setText(info.om_contact);

            car_market_info_company.setText(info.lc_name);

            car_market_info_phone.setText(info.om_phone);

            car_market_info_start_address.setText(info.start_detail_name);

            car_market_info_end_address.setText(info.desti_detail_name);

            car_market_info_time.setText(CommonUtil.getDateHour(info.om_start_time) + "时");

            // The phone number is stored as the button's tag, so the call listener reads it from
            // the clicked view rather than from info.
            car_market_info_call.setTag(info.om_phone);

            // om_time_limit is in hours and -1 means no limit; integer division gives 72 -> "3天",
            // 30 -> "1天" and 20 -> "0天".
            car_market_info_day.setText(info.om_time_limit == -1 ? "不限" : (info.om_time_limit / 24) + "天");

            // A bid of -1 is shown as negotiable instead of as a price.
            if(info.om_bid==-1){
                car_market_info_price.setText("面议");
            }else{
                car_market_info_price.setText(info.om_bid + "元");
            }

            car_market_info_remark.setText(info.om_memo);
        }
    }

    /**
     * Loads the driver's bank cards with a progress dialog; it also runs again from the confirm
     * handler when no default card is found.
     */
    public void getUserBanklist() {
        final ProBankList proBankList = new ProBankList();

        NetworkUtil.getInstance().requestASyncDialog(proBankList, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol task) {
                ProBankList.ProBankListResp resp = (ProBankList.ProBankListResp) task.resp;//返回的list内容

                // A reply missing data or bank_cards returns early, which leaves the previous
                // bankList in place and skips the base callback.
                if (resp.data == null) {
                    return;
                }

                if (resp.data.bank_cards == null) {
                    return;
                }

                // Clearing before addAll stops repeated loads on each resume from stacking
                // duplicate cards.
                bankList.clear();
                bankList.addAll(resp.data.bank_cards);
                super.onEndWhileMainThread(task);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lookups run on every resume, so trucks and cards are fresh after returning from the
        // profile or authorization screens.
        doGetTruckMarketTruckLine();//获得车辆信息
        getUserBanklist();//获得银行卡列表
    }

    private void doGetTruckMarketTruckLine() {
        ProTruckMarketTruckLine proTruckMarketTruckLine = new ProTruckMarketTruckLine();

        // Unlike the bank list request, this one runs without a progress dialog.
        NetworkUtil.getInstance().requestASync(proTruckMarketTruckLine, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol task) {
                ProTruckMarketTruckLine.ProTruckMarketTruckLineResp resp = (ProTruckMarketTruckLine.ProTruckMarketTruckLineResp) task.resp;

                // resp.data is stored as is, and a null value simply leaves the chooser disabled.
                carPublishInfoVo = resp.data;
                super.onEndWhileMainThread(task);
            }
        });
    }

    @Override
    protected void setListener() {
        car_market_info_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + v.getTag()));
                startActivity(intent);
            }
        });

        car_market_info_sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doTask();
            }
        });
    }

    /**
     * 接受订单事件
     */
    private void doTask() {
        // Profile completeness is checked before authorization, and only a driver who passes both
        // reaches the truck chooser; each failing check shows a dialog whose button opens the
        // matching screen.
        if (!MuniuApplication.getInstance().isInfoCompelete()) {
            final Intent intent = new Intent(CarOrderMarketInfoActivity.this, CarMeInfoActivity.class);

            MainShowDialog.ShowDialog(this, "信息未审核", "个人信息未完善,请到相关公司审核信息", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
        else if (!MuniuApplication.getInstance().isInfoAuth()) {
            final Intent intent = new Intent(CarOrderMarketInfoActivity.this, CarAuthListActivity.class);

            MainShowDialog.ShowDialog(this, "信息未审核", "个人信息未完善,请到相关公司审核信息", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
        else {
            chooseCarDialog();
        }
    }

    /**
     * 绑定车辆事件
     */
    public void chooseCarDialog() {
        // Nothing happens if the truck list has not loaded yet.
        if (carPublishInfoVo == null) {
            return;
        }

        final MainChooseDialog dialog = new MainChooseDialog(CarOrderMarketInfoActivity.this, (ArrayList) carPublishInfoVo.trucks);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics(); // 获取屏幕宽、高用
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
		/* 获取窗口可见区域 */
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // The width is multiplied before dividing, so rounding happens only once; a 1080 px wide
        // screen gives 972 px.
        lp.width = metrics.widthPixels * 9 / 10; // 宽度
        dialog.setDialogTitle("车辆信息");

        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A negative index means no truck is selected, so the dialog stays open.
                int index = dialog.getSelectedIndex();//单选位置

                if (index < 0) {
                    showToastMsg("请选择车辆");
                    return;
                }
                // When no default card is found, the list is fetched again and the driver has to
                // press confirm again.
                final BankInfo bankInfo = CommonUtil.getDefaultBank(bankList);
                if (null == bankInfo) {
                    showToastMsg("没有找到默认的银行卡");
                    getUserBanklist();
                    return;
                }

                // The plate is read before the async call so the success handler can send it in
                // the truck event.
                final String t_front_plate = carPublishInfoVo.trucks.get(index).t_front_plate;

                // The truck's t_sid is joined with an empty string to turn it into a String.
                final ProOrderAdd proOrderAdd = new ProOrderAdd(info.om_sid, carPublishInfoVo.trucks.get(index).t_sid + "", bankInfo.bc_sid);
                NetworkUtil.getInstance().requestASyncDialog(proOrderAdd, new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol task) {
                        // Only a response code of 200 counts as success; any other code shows the
                        // server's message.
                        if (task.resp.code == 200) {
                            // These events carry the listing id and the truck plate to listeners
                            // of the nested event types in CarOrderMarketListActivity.
                            EventBus.getDefault().post(new CarOrderMarketListActivity.OrderMarketEvent(info.om_sid));
                            EventBus.getDefault().post(new CarOrderMarketListActivity.TruckEvent(t_front_plate));
                            // Names the card sent with the order.
                            BankInfo defaultBank = bankInfo;
                            String msg = "下单成功";

                            if (defaultBank != null) {
                                // The message names the card by bc_name and bc_card_code so the
                                // driver sees which account the order uses.
                                msg = "下单成功, 本订单对应的银行卡是:" + defaultBank.bc_name + " " + defaultBank.bc_card_code;
                            }

                            showToastLongMsg(msg);
                        } else {
                            showToastMsg("" + task.resp.msg);
                        }
                        // finish runs on both success and failure, so the screen closes either way
                        // once the order reply arrives.
                        finish();
                        super.onEndWhileMainThread(task);
                    }
                });

                // The chooser closes as soon as the request is sent, without waiting for the
                // reply.
                dialog.dismiss();
            }

        });

        dialog.setOnNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRefresh() {

    }

    /*
     * 时间戳格式化时间
     */
    private String changeTime(long mTime) {
        // mTime is in seconds and is multiplied by 1000 into milliseconds for Date; for example
        // 86400 falls one day after the epoch. The pattern puts three spaces between the date and
        // the hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH");
        return sdf.format(new Date(mTime * 1000L));
    }

    @Override
    public void onLoadMore() {

    }
}
