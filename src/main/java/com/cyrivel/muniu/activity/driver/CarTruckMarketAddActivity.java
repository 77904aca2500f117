/*
 * Form for publishing a truck offer: the driver picks a line, a truck and a loading hour, then
 * adds a price, a remark and up to two extra contacts. Every onResume fetches the driver's trucks
 * and lines from the server and fills in default choices through CommonUtil. Dialogs from
 * selectLine, selectTruck and chooseTime set the selection fields and their labels. doTask checks
 * the form in order, builds a ProTruckMarketAdd request and closes the screen when the server
 * answers with code 200.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.customView.wheelview.ScreenInfo;
import com.cyrivel.muniu.customView.wheelview.WheelMain;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.DialogUtil.OnDialogItemClick;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.ContactInfo;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.TruckInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProTruckMarketAdd;
import com.cyrivel.muniu.entity.protocol.ProTruckMarketAdd.ProTruckMarketAddResp;
import com.cyrivel.muniu.entity.protocol.ProTruckMarketTruckLine;
import com.cyrivel.muniu.entity.protocol.ProTruckMarketTruckLine.ProTruckMarketTruckLineResp;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CarTruckMarketAddActivity
        extends IBaseActivity
        implements OnClickListener
{
    private TitleBarManager titleBarManager;

    private View titleView;

    private EditText car_publish_other_phone;

    private EditText car_publish_other_phone_two;

    private EditText car_publish_other_name;

    private EditText car_publish_other_name_two;

    private EditText car_publish_phone;

    private EditText car_publish_name;

    private EditText car_publish_money;

    private TextView car_publish_choose_car;

    private TextView car_publish_choose_line;

    /**
     * Holds the server's truck and line lists. It stays null until the first response arrives, and
     * until then selectTruck and selectLine return without showing anything.
     */
    private ProTruckMarketTruckLine.Data carPublishInfoVo;

    private Button car_publish_release;

    private EditText car_publish_remark;

    /**
     * The chosen line and truck. doTask sends their sids, so a label with text but a null object
     * still fails validation.
     */
    private LineInfo selectedLineInfo;

    private TruckInfo selectedTruckInfo;

    private TextView car_publish_choose_time;

    /**
     * Remark text read in doTask just before it builds the request, and sent as the memo.
     */
    String selectMemo = "";

    /**
     * Last value taken from the wheel picker; the label shows it with an hour suffix, and doTask
     * parses that label rather than this field.
     */
    private String selectedTime = "";

    private WheelMain wheelMain;

    @Override
    protected int setLayout() {
        return R.layout.car_publish_goods;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("新增车源");
        car_publish_choose_line = (TextView) findViewById(R.id.car_publish_choose_line);
        car_publish_choose_car = (TextView) findViewById(R.id.car_publish_choose_car);
        car_publish_name = (EditText) findViewById(R.id.car_publish_name);
        car_publish_phone = (EditText) findViewById(R.id.car_publish_phone);
        car_publish_choose_time = (TextView) findViewById(R.id.car_publish_choose_time);
        car_publish_other_name = (EditText) findViewById(R.id.car_publish_other_name);
        car_publish_other_phone = (EditText) findViewById(R.id.car_publish_other_phone);
        car_publish_other_name_two = (EditText) findViewById(R.id.car_publish_other_name_two);
        car_publish_other_phone_two = (EditText) findViewById(R.id.car_publish_other_phone_two);
        car_publish_money = (EditText) findViewById(R.id.car_publish_money);
        car_publish_remark = (EditText) findViewById(R.id.car_publish_remark);
        car_publish_release = (Button) findViewById(R.id.car_publish_release);
        // With a logged-in user, name and phone come from the account and are locked, so the empty
        // checks on them in doTask pass.
        if (MuniuApplication.getInstance().curUserInfo != null) {
            car_publish_name.setText(MuniuApplication.getInstance().curUserInfo.u_name);
            car_publish_phone.setText(MuniuApplication.getInstance().curUserInfo.u_account);
            car_publish_name.setEnabled(false);
            car_publish_phone.setEnabled(false);
        }
    }

    /**
     * Called on every resume, so coming back from CarAddressListActivity reloads lines that were
     * just added. Each response also resets the line and truck to the defaults from CommonUtil,
     * replacing any earlier choice.
     */
    private void getTrucksAndLines() {
        ProTruckMarketTruckLine vo = new ProTruckMarketTruckLine();
        NetworkUtil.getInstance().requestASync(vo, new PostAdapter()
        {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocolBean) {
                ProTruckMarketTruckLineResp resp = (ProTruckMarketTruckLineResp) protocolBean.resp;
                carPublishInfoVo = resp.data;
                // When CommonUtil finds no default, the selection becomes null and the label keeps
                // its previous text.
                selectedLineInfo = CommonUtil.getDefaultLine(carPublishInfoVo.mail_lines);
                if (selectedLineInfo != null) {
                    car_publish_choose_line.setText(
                            selectedLineInfo.ml_start_name + "-->" + selectedLineInfo.ml_desti_name);
                }
                selectedTruckInfo = CommonUtil.getDefaultTruck(carPublishInfoVo.trucks);
                if (selectedTruckInfo != null) {
                    car_publish_choose_car.setText(selectedTruckInfo.t_front_plate);
                }
                if (selectedLineInfo != null) {
                    car_publish_choose_line.setText(
                            selectedLineInfo.ml_start_name + "-->" + selectedLineInfo.ml_desti_name);
                }
                // The adapter's own handling still runs after the fields are filled.
                super.onEndWhileMainThread(protocolBean);
            }
        });

    }

    @Override
    protected void setListener() {
        car_publish_choose_line.setOnClickListener(this);
        car_publish_choose_time.setOnClickListener(this);
        car_publish_release.setOnClickListener(this);
        car_publish_choose_car.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is fetched here rather than in init, so the lists are refreshed each time the
        // screen returns to the foreground.
        getTrucksAndLines();
    }

    private void selectTruck() {
        if (carPublishInfoVo == null || carPublishInfoVo.trucks == null) {
            return;
        }
        // The labels follow list order, so the index from the dialog maps straight back to
        // trucks.get(index). Each label is the plate followed by its status text in parentheses.
        String[] car_items = new String[carPublishInfoVo.trucks.size()];
        for (int i = 0; i < carPublishInfoVo.trucks.size(); i++) {
            TruckInfo t = carPublishInfoVo.trucks.get(i);
            int status = CommonUtil.getStatusType(t);
            car_items[i] = t.t_front_plate + "(" + CommonUtil.getStrByType(status) + ")";
        }
        DialogUtil.showActionDialog(CarTruckMarketAddActivity.this, car_items, "选择车辆",
                new OnDialogItemClick()
                {
                    @Override
                    public void onItemClicked(int index) {
                        final TruckInfo t = carPublishInfoVo.trucks.get(index);
                        int status = CommonUtil.getStatusType(t);
                        // Only a truck whose CommonUtil status is 2 can be chosen; any other
                        // status shows a toast naming the plate and its status text, and the
                        // current selection is kept.
                        if (status != 2) {
                            showToastMsg("车辆" + t.t_front_plate + CommonUtil.getStrByType(status) + ",请选择其它车辆");
                        } else {
                            selectedTruckInfo = t;
                            car_publish_choose_car.setText(selectedTruckInfo.t_front_plate + "");
                        }
                    }
                });
    }

    private void selectLine() {
        if (carPublishInfoVo == null || carPublishInfoVo.mail_lines == null) {
            return;
        }
        int size = carPublishInfoVo.mail_lines.size();
        // An empty line list opens CarAddressListActivity so the driver can add a line; onResume
        // reloads the list on return.
        if (size == 0) {
            showToastMsg("请添加至少一条专线信息");
            startActivity(new Intent(this, CarAddressListActivity.class));
        } else {
            String[] line_items = new String[size];
            for (int i = 0; i < carPublishInfoVo.mail_lines.size(); i++) {
                LineInfo ml = carPublishInfoVo.mail_lines.get(i);
                line_items[i] = ml.ml_start_name + "-->" + ml.ml_desti_name;

            }
            DialogUtil.showActionDialog(CarTruckMarketAddActivity.this, line_items, "选择专线",
                    new OnDialogItemClick()
                    {
                        @Override
                        public void onItemClicked(int index) {
                            // The index maps onto mail_lines in the same order that line_items was
                            // built.
                            final LineInfo ml = carPublishInfoVo.mail_lines.get(index);
                            selectedLineInfo = ml;
                            car_publish_choose_line.setText(
                                    ml.ml_start_name + "-->" + ml.ml_desti_name);

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_publish_choose_line:
                selectLine();
                break;
            case R.id.car_publish_choose_car:
                selectTruck();
                break;
            case R.id.car_publish_choose_time:
                chooseTime();
                break;
            case R.id.car_publish_release:
                doTask();
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns: the line and
     * truck labels, the name and phone, the selected line and truck objects, the extra phones,
     * then the loading time. An extra phone may be left empty, but one that is filled in must pass
     * CommonUtil.isPhone.
     */
    private void doTask() {
        final String lineText = car_publish_choose_line.getText().toString().trim();
        if(TextUtils.isEmpty(lineText)){
            showToastMsg("请选择专线");
            return;
        }
        final String truck = car_publish_choose_car.getText().toString().trim();
        if(TextUtils.isEmpty(truck)){
            showToastMsg("请选择车辆");
            return;
        }
        final String name = car_publish_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            showToastMsg("请输入姓名");
            return;
        }
        final String phone= car_publish_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showToastMsg("请输入联系电话");
            return;
        }
        selectMemo = car_publish_remark.getText().toString().trim();

        if (selectedLineInfo == null) {
            showToastMsg("请选择专线");
            return;
        }
        if (selectedTruckInfo == null) {
            showToastMsg("请选择车辆");
            return;
        }
        final int lineSid = selectedLineInfo.ml_sid;
        final int truckSid = selectedTruckInfo.t_sid;
        final String pname = car_publish_other_name.getText().toString().trim();
        final String pphone = car_publish_other_phone.getText().toString().trim();
        final String pnametwo = car_publish_other_name_two.getText().toString().trim();
        final String pphonetwo = car_publish_other_phone_two.getText().toString().trim();
        final String timeText = car_publish_choose_time.getText().toString().trim();
        final String money = car_publish_money.getText().toString().trim();
        if (!TextUtils.isEmpty(pphone) && !CommonUtil.isPhone(pphone)) {
            showToastMsg("请输入真实的副司机一手机号码");
            return;
        }
        if (!TextUtils.isEmpty(pphonetwo) && !CommonUtil.isPhone(pphonetwo)) {
            showToastMsg("请输入真实的副司机二手机号码");
            return;
        }
        // A price that is empty or not an integer is sent as -1; "abc" fails to parse and falls
        // through with -1.
        int money_int = -1;
        try {
            if(!TextUtils.isEmpty(money))
                money_int = Integer.parseInt(money);
        }
        catch (Exception e) {

        }
        final String remark = car_publish_remark.getText().toString().trim();
        // A result of 0 is treated as an invalid time. The other checks compare the result times
        // 1000 with currentTimeMillis, so the value is in seconds.
        final int tt = CommonUtil.parseDateHour(timeText);
        if (tt == 0) {
            showToastMsg("请选择正确的可装货时间");
            return;
        } else {
            try {
                // The value is widened to long so that t * 1000 cannot overflow; an int of
                // 1,700,000,000 times 1000 would wrap.
                long t = Long.parseLong(tt + "");
                if (t * 1000 < System.currentTimeMillis()) {
                    showToastMsg("请选择正确的可装货时间");
                    return;
                }
                // The time must lie between now and 10 days ahead (864,000 seconds). With now at
                // 1,000,000,000,000 ms, t must fall between 1,000,000,000 and 1,000,864,000.
                if ((t - 60 * 60 * 24 * 10) * 1000 > System.currentTimeMillis()) {
                    showToastMsg("请选择正确的装货时间");
                    return;
                }
            }
            catch (Exception e) {

            }
        }
        // A contact pair goes into the list only when its phone passes isPhone, so the request
        // carries zero, one or two extra contacts.
        final List<ContactInfo> concat_persons = new ArrayList<ContactInfo>();
        if (CommonUtil.isPhone(pphone)) {
            concat_persons.add(new ContactInfo(pname, pphone));
        }
        if (CommonUtil.isPhone(pphonetwo)) {
            concat_persons.add(new ContactInfo(pnametwo, pphonetwo));
        }
        // The time goes as the parsed seconds in string form, and the memo is the remark read
        // earlier into selectMemo.
        ProTruckMarketAdd vo = new ProTruckMarketAdd(lineSid, truckSid, tt + "", money_int, selectMemo,concat_persons);
        NetworkUtil.getInstance().requestASyncDialog(vo, new PostAdapter()
        {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocolBean) {
                ProTruckMarketAddResp resp = (ProTruckMarketAddResp) protocolBean.resp;
                showToastLongMsg("发布车源成功");
                // The success toast appears whatever the response code, but the screen closes only
                // on code 200.
                if (resp.code == 200)
                    finish();
            }
        });
    }

    /**
     * Builds a wheel picker in a dialog, starting at the current year, month, day and hour.
     */
    private void chooseTime() {
        View timepickerview =
                LayoutInflater.from(CarTruckMarketAddActivity.this).inflate(R.layout.timepicker,
                        null);
        ScreenInfo screenInfo = new ScreenInfo(CarTruckMarketAddActivity.this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        // Minutes always start at 0, in line with the hour-level suffix and the hour parse in
        // doTask.
        int m = 0;
        wheelMain.initDateTimePicker(mYear, mMonth, mDay, h, m);
        MyAlertDialog dialog =
                new MyAlertDialog(CarTruckMarketAddActivity.this).builder().setView(timepickerview)
                        .setNegativeButton("取消", new OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {

                            }
                        });
        dialog.setPositiveButton("确定", new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // The label gets an hour suffix after the picker text, and that combined text is
                // what parseDateHour in doTask reads.
                selectedTime = wheelMain.getTime();
                Log.e("gary", "selectedTime: " + selectedTime);
                car_publish_choose_time.setText(selectedTime + "时");
            }
        });
        dialog.setTitle("选择可装货时间");
        dialog.show();
    }
}
