/*
 * Checks the rules behind the driver's account screens. Each bad input on the truck offer and card
 * confirmation forms must give its own toast and keep the screen open. A message must open the
 * order it names, and driver type 6 must see fewer Me rows. Income pages must show each month
 * header once. Most tests go through the UI with the base-class helpers. The income test calls
 * MyRecordDetailInfo.convert and CommonUtil.filterData directly on records built in memory.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyrivel.muniu.activity.driver.CarAddressListActivity;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.driver.CarMsgInfoActivity;
import com.cyrivel.muniu.activity.driver.CarMsgListActivity;
import com.cyrivel.muniu.activity.driver.CarOrderInfoActivity;
import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.driver.CarTruckMarketAddActivity;
import com.cyrivel.muniu.activity.driver.CarTruckMarketListActivity;
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.entity.RecordDetailInfo;
import com.cyrivel.muniu.entity.RecordInfo;
import com.cyrivel.muniu.util.CommonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the driver's account jobs rest on: offer checks, card confirmation, message routing, Me rows, income headers. */
public class DriverAccountRulesTest extends DriverAccountTestBase {

    /**
     * Logs in and opens the offer form through the truck market list on the home tab, the path the
     * job test takes by hand.
     */
    private static CarTruckMarketAddActivity offerForm(String phone) {
        CarTabActivity tabs = login(phone, PWD);
        CarTruckMarketListActivity list = open(tab(tabs, 0), R.id.car_home_middle);
        return open(list, R.id.car_publish_add_btn);
    }

    @Test
    public void truckOfferChecksTruckLoadingTimeAndCoDriverPhones() {
        String phone = newPhone();
        String s = auditedDriver(phone);
        // The second plate reuses the phone's last five digits, so it differs for each new phone.
        // Picking that unaudited truck must be refused and leave the first truck chosen.
        String unaudited = "鲁R" + phone.substring(phone.length() - 5);
        addTruck(s, unaudited);
        final CarTruckMarketAddActivity add = offerForm(phone);
        waitFor(() -> text(add, R.id.car_publish_choose_car).equals(plate(phone)));

        click(add, R.id.car_publish_choose_car);
        tapInDialog(unaudited + "(未审核)");
        assertEquals("车辆" + unaudited + "未审核,请选择其它车辆", toast());
        assertEquals(plate(phone), text(add, R.id.car_publish_choose_car));

        // Loading time is checked before anything else. No choice and index 0 give one message,
        // index 11 gives another, and index 9 passes on to the phone checks.
        click(add, R.id.car_publish_release);
        assertEquals("请选择正确的可装货时间", toast());
        chooseLoadingTime(add, 0);
        click(add, R.id.car_publish_release);
        assertEquals("请选择正确的可装货时间", toast());
        chooseLoadingTime(add, 11);
        click(add, R.id.car_publish_release);
        assertEquals("请选择正确的装货时间", toast());

        chooseLoadingTime(add, 9);
        // Co-driver phones are checked separately. Ten digits fail for the first. With the first
        // cleared, an eleven-digit number starting with 2 still fails for the second.
        type(add, R.id.car_publish_other_phone, "1380000000");
        click(add, R.id.car_publish_release);
        assertEquals("请输入真实的副司机一手机号码", toast());
        type(add, R.id.car_publish_other_phone, "");
        type(add, R.id.car_publish_other_phone_two, "23800000001");
        click(add, R.id.car_publish_release);
        assertEquals("请输入真实的副司机二手机号码", toast());
        // After every refusal the form must still be open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void truckOfferWithoutALineSendsTheDriverToAddOne() {
        String phone = newPhone();
        String s = registerDriver(phone, PWD, 2);
        // This driver has an audited account and a truck but no line. So publishing stops at the
        // line, and tapping the line field sends the driver to the line list.
        addTruck(s, plate(phone));
        server.auditDriver(phone);
        final CarTruckMarketAddActivity add = offerForm(phone);
        waitFor(() -> text(add, R.id.car_publish_choose_car).equals(plate(phone)));
        chooseLoadingTime(add, 1);
        click(add, R.id.car_publish_release);
        assertEquals("请选择专线", toast());
        click(add, R.id.car_publish_choose_line);
        assertEquals("请添加至少一条专线信息", toast());
        assertEquals(CarAddressListActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bankCardConfirmationChecksHolderAndNumber() {
        String phone = newPhone();
        registerDriver(phone, PWD, 2);
        server.issueBankCard(phone, "6222020000000000401", "张三", "中国工商银行", "西湖支行");
        CarTabActivity tabs = login(phone, PWD);
        final CarMsgListActivity msgs = open(tab(tabs, 2), R.id.lytMyMessage);
        final ListView lv = msgs.findViewById(R.id.car_msg_listview);
        waitFor(() -> rows(lv) == 1);
        clickRow(lv, 0);
        final CarMsgInfoActivity info = follow(msgs);

        // Checks run in order: empty holder, empty number, wrong holder, then wrong number. Only
        // the last is awaited with waitToast. The first three are read at once.
        click(info, R.id.car_msg_info_sub);
        assertEquals("请输入开户名", toast());
        type(info, R.id.credit_nameEdit, "张三");
        click(info, R.id.car_msg_info_sub);
        assertEquals("请输入卡号", toast());
        type(info, R.id.credit_nameEdit, "李四");
        type(info, R.id.car_msg_info_name_sure_value, "6222020000000000401");
        click(info, R.id.car_msg_info_sub);
        assertEquals("开户名不匹配，请重新输入", toast());
        type(info, R.id.credit_nameEdit, "张三");
        type(info, R.id.car_msg_info_name_sure_value, "6222020000000000499");
        click(info, R.id.car_msg_info_sub);
        waitToast("卡号不匹配，请重新输入");
        assertFalse(info.isFinishing());
    }

    @Test
    public void orderMessageOpensTheOrderItTellsOf() {
        String phone = newPhone();
        String s = auditedDriver(phone);
        String bc = confirmedCard(phone, s, "6222020000000000601", "张三");
        String oSid = order(company(), s, bc, 2000);
        CarTabActivity tabs = login(phone, PWD);
        final CarMsgListActivity msgs = open(tab(tabs, 2), R.id.lytMyMessage);
        final ListView lv = msgs.findViewById(R.id.car_msg_listview);
        // Row 0 must be the new-order message. Its p_sid, read from the backend, is what the
        // opened intent must carry as pushID.
        waitFor(() -> rows(lv) == 3);
        assertEquals("新订单", text(row(lv, 0), R.id.car_msg_item_title));
        int pSid = call("/User/Message/getlist", appSession(), "{\"page\":1,\"limit\":10}").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("p_sid").getAsInt();
        clickRow(lv, 0);
        Intent open = shadowOf(msgs).getNextStartedActivity();
        // The tap must open the order details directly, with the order's o_sid, notifyFlag true
        // and the message's pushID as extras.
        assertEquals(CarOrderInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(oSid, open.getStringExtra("o_sid"));
        assertTrue(open.getBooleanExtra("notifyFlag", false));
        assertEquals(pSid, open.getIntExtra("pushID", 0));
    }

    @Test
    public void contractDriverMeTabHidesBankLineAndIncomeRows() {
        String phone = newPhone();
        // Driver type 6 must hide the bank card, line and monthly income rows while the wallet row
        // stays visible.
        registerDriver(phone, PWD, 6);
        CarMeActivity me = tab(login(phone, PWD), 2);
        for (int id : new int[]{R.id.lytReceiveAccount, R.id.lytSpecialLine, R.id.lytMonthIncome}) {
            assertEquals(View.GONE, me.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, me.findViewById(R.id.lytMyWallet).getVisibility());
    }

    /**
     * Builds a month of 2024 with the given total and that many empty order entries, so convert
     * can be fed without a server.
     */
    private static RecordInfo month(int month, String total, int orders) {
        RecordInfo m = new RecordInfo();
        m.year = 2024;
        m.month = month;
        m.total = total;
        m.list = new ArrayList<>();
        for (int i = 0; i < orders; i++) {
            m.list.add(new RecordDetailInfo());
        }
        return m;
    }

    @Test
    public void incomesShowEachMonthHeaderOnceAcrossPages() {
        // Page one holds May with 2 orders. Page two repeats May with 1 order and adds April with
        // 1, giving four rows in all.
        List<MyRecordDetailInfo> shown = new ArrayList<>(MyRecordDetailInfo.convert(Arrays.asList(month(5, "900", 2))));
        shown.addAll(MyRecordDetailInfo.convert(Arrays.asList(month(5, "900", 1), month(4, "300", 1))));
        // filterData must keep a date only on the first row of each month across pages. That gives
        // May on row 0, null on rows 1 and 2, and April on row 3, whose total stays 300.
        CommonUtil.filterData(shown);
        String[] dates = new String[shown.size()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = shown.get(i).date;
        }
        assertArrayEquals(new String[]{"2024年5月", null, null, "2024年4月"}, dates);
        assertEquals("300", shown.get(3).total);
        // convert of an empty list must return null, not an empty list.
        assertEquals(null, MyRecordDetailInfo.convert(new ArrayList<RecordInfo>()));
    }
}
