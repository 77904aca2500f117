/*
 * Drives the driver app end to end under Robolectric. Each test sets up an account and its data
 * through base-class helpers and server calls, logs in, opens screens from the tab activity, and
 * acts on views by id. Results are checked on screen (list rows, toasts, visibility) and also
 * against the backend, read through call with the app's own session. A change in either layer
 * therefore shows up. Screens that fill after a request are awaited with waitFor before any row or
 * text is read.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.cyrivel.muniu.activity.company.CompanyAboutActivity;
import com.cyrivel.muniu.activity.driver.CarAddressListActivity;
import com.cyrivel.muniu.activity.driver.CarBankInfoActivity;
import com.cyrivel.muniu.activity.driver.CarBankListActivity;
import com.cyrivel.muniu.activity.driver.CarBlackListActivity;
import com.cyrivel.muniu.activity.driver.CarBuyActivity;
import com.cyrivel.muniu.activity.driver.CarIncomesListActivity;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.driver.CarMeInfoActivity;
import com.cyrivel.muniu.activity.driver.CarMsgInfoActivity;
import com.cyrivel.muniu.activity.driver.CarMsgListActivity;
import com.cyrivel.muniu.activity.driver.CarRecordsListActivity;
import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.driver.CarTruckMarketAddActivity;
import com.cyrivel.muniu.activity.driver.CarTruckMarketListActivity;
import com.cyrivel.muniu.activity.driver.CarVehicleListActivity;
import com.cyrivel.muniu.activity.driver.MyIncomeActivity;
import com.cyrivel.muniu.activity.together.HelpActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.cyrivel.muniu.util.AddressData;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.ShareUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/** The driver's jobs 7-12 (truck market, messages, bank cards, black list, records, buying a truck, the Me tab). */
public class DriverAccountJobsTest extends DriverAccountTestBase {

    @Test
    public void publishesAndRevokesATruckOffer() {
        String phone = newPhone();
        auditedDriver(phone);
        CarTabActivity tabs = login(phone, PWD);
        Activity home = tab(tabs, 0);
        CarTruckMarketListActivity list = open(home, R.id.car_home_middle);
        final CarTruckMarketAddActivity add = open(list, R.id.car_publish_add_btn);
        // Waiting until the truck field shows plate(phone) ensures the form has finished loading
        // before anything is typed. The next assertion expects the Hangzhou to Nanjing line to be
        // preselected without a tap.
        waitFor(() -> text(add, R.id.car_publish_choose_car).equals(plate(phone)));
        assertEquals("杭州市-->南京市", text(add, R.id.car_publish_choose_line));
        type(add, R.id.car_publish_other_name, "李四");
        type(add, R.id.car_publish_other_phone, "13800000001");
        type(add, R.id.car_publish_money, "3000");
        type(add, R.id.car_publish_remark, "可回程");
        // Index 1 is a loading time the form accepts. The rules test shows that no choice, index 0
        // and index 11 are all refused.
        chooseLoadingTime(add, 1);
        // The chosen text is read back so the stored tm_accept_time can be compared with
        // CommonUtil.parseDateHour of exactly what the screen showed.
        String chosen = text(add, R.id.car_publish_choose_time);
        click(add, R.id.car_publish_release);
        waitFor(add::isFinishing);
        assertEquals("发布车源成功", toast());

        // The list is opened again from home rather than reused, so it loads fresh and must hold
        // the new offer as its one row, marked as publishing.
        CarTruckMarketListActivity mine = open(home, R.id.car_home_middle);
        final ListView lv = mine.findViewById(R.id.car_publish_listview);
        waitFor(() -> rows(lv) == 1);
        assertEquals(plate(phone), text(row(lv, 0), R.id.car_publish_list_item_card));
        assertEquals("发布中", text(row(lv, 0), R.id.car_publish_list_item_status));
        // The backend copy is read with page 1 and limit 10. Its first entry is taken as the offer
        // just published, matching the single row the list showed.
        JsonObject offer = call("/Truck/TruckMarket/getlist", appSession(), "{\"page\":1,\"limit\":10}")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(3000, offer.get("tm_bid").getAsInt());
        assertEquals("可回程", offer.get("tm_memo").getAsString());
        // tm_accept_time comes back as a string, so the parsed hour is converted with
        // String.valueOf before comparing.
        assertEquals(String.valueOf(CommonUtil.parseDateHour(chosen)), offer.get("tm_accept_time").getAsString());

        // Tapping the offer asks whether to revoke it, and confirm() accepts. The wait needs both
        // the toast and an empty list, since either alone could hold before the other.
        clickRow(lv, 0);
        confirm();
        waitFor(() -> "撤销车源成功".equals(toast()) && rows(lv) == 0);
    }

    @Test
    public void confirmsGasAndBankCardsFromMessages() {
        String phone = newPhone();
        auditedDriver(phone);
        // Issuing both cards on the server gives the driver two confirmation messages. With the
        // audit notice that makes the three rows awaited below.
        server.issueGasCard(phone, "9000123456", null);
        server.issueBankCard(phone, "6222020000000000101", "张三", "中国工商银行", "西湖支行");
        CarTabActivity tabs = login(phone, PWD);
        CarMeActivity me = tab(tabs, 2);
        // The first entry of the backend message list is the bank card message. Its p_sid is the
        // pushID the push below carries, with bizType 14.
        int bankMsg = call("/User/Message/getlist", appSession(), "{\"page\":1,\"limit\":10}").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("p_sid").getAsInt();
        PushManager.deliverMessage(me, "{\"title\":\"银行卡二次确认\",\"custom_content\":{\"pushID\":" + bankMsg
                + ",\"bizType\":14}}");
        // A delivered push puts its id into MessageManager's msgMap. Waiting for that key makes
        // the unread mark exist before the list is opened.
        waitFor(() -> MessageManager.getInstance().msgMap.containsKey(bankMsg));
        final CarMsgListActivity msgs = open(me, R.id.lytMyMessage);
        final ListView lv = msgs.findViewById(R.id.car_msg_listview);
        // The rows are taken in this order: 0 is the bank card message, 1 the gas card and 2 the
        // audit notice. Only the pushed row 0 shows an unread count.
        waitFor(() -> rows(lv) == 3);
        assertEquals("审核通过", text(row(lv, 2), R.id.car_msg_item_title));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.car_msg_item_num).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.car_msg_item_num).getVisibility());

        // A plain notice opens with its text and without the submit button.
        clickRow(lv, 2);
        CarMsgInfoActivity plain = follow(msgs);
        assertEquals("您的资料和车辆已通过审核，可以接单了。", text(plain, R.id.car_msg_info_desc));
        assertEquals(View.GONE, plain.findViewById(R.id.car_msg_info_sub).getVisibility());

        // The gas card is confirmed by retyping the card number the screen shows.
        clickRow(lv, 1);
        final CarMsgInfoActivity gas = follow(msgs);
        assertEquals("9000123456", text(gas, R.id.car_msg_info_name_value));
        type(gas, R.id.car_msg_info_name_sure_value, "9000123456");
        click(gas, R.id.car_msg_info_sub);
        waitFor(gas::isFinishing);
        assertEquals("二次确认成功", toast());

        // The bank card needs both the holder name and the number. On success its id must leave
        // msgMap, and the backend must list the card with bc_isaudit 1.
        clickRow(lv, 0);
        final CarMsgInfoActivity bank = follow(msgs);
        assertEquals("中国工商银行", text(bank, R.id.bc_nameEdit));
        type(bank, R.id.credit_nameEdit, "张三");
        type(bank, R.id.car_msg_info_name_sure_value, "6222020000000000101");
        click(bank, R.id.car_msg_info_sub);
        waitFor(bank::isFinishing);
        assertEquals("二次确认成功", toast());
        assertTrue(!MessageManager.getInstance().msgMap.containsKey(bankMsg));
        JsonObject card = call("/User/BankCard/getall", appSession(), "{}").getAsJsonArray("bank_cards").get(0).getAsJsonObject();
        assertEquals(1, card.get("bc_isaudit").getAsInt());
    }

    @Test
    public void confirmsSetsDefaultAndReportsLossOfBankCards() {
        String phone = newPhone();
        // Card a is confirmed before login and card b is only issued. So b's button reads as
        // pending, and that same button is the way into confirmation.
        String s = registerDriver(phone, PWD, 2);
        String a = "6222020000000000201", b = "6217000000000000202";
        confirmedCard(phone, s, a, "张三");
        server.issueBankCard(phone, b, "张三", "中国建设银行", "鼓楼支行");
        CarTabActivity tabs = login(phone, PWD);
        final CarBankListActivity list = open(tab(tabs, 2), R.id.lytReceiveAccount);
        final ListView lv = list.findViewById(R.id.car_bank_listview);
        waitFor(() -> rows(lv) == 2);
        // Cards are found by number rather than row, because the list can order them either way.
        // The confirmed card a starts as default.
        assertTrue(isDefault(card(lv, a)));
        assertEquals("待确认", text(card(lv, b), R.id.car_bank_del));

        // Tapping the pending button opens the confirmation screen instead of a loss prompt.
        card(lv, b).findViewById(R.id.car_bank_del).performClick();
        final CarMsgInfoActivity confirmB = follow(list);
        type(confirmB, R.id.credit_nameEdit, "张三");
        type(confirmB, R.id.car_msg_info_name_sure_value, b);
        click(confirmB, R.id.car_msg_info_sub);
        waitFor(confirmB::isFinishing);
        // resume(list) makes the list reload, after which b's button turns into the loss report.
        resume(list);
        waitFor(() -> "申请挂失".equals(text(card(lv, b), R.id.car_bank_del)));

        // Checking b's default box must make b default and clear a's box, so one card is default
        // at a time.
        card(lv, b).findViewById(R.id.car_bank_default_layout).performClick();
        waitFor(() -> "设置默认银行卡成功".equals(toast()) && isDefault(card(lv, b)));
        assertTrue(!isDefault(card(lv, a)));

        // Card a's button now reports loss. After confirm the card leaves the list, leaving b
        // alone at row 0.
        card(lv, a).findViewById(R.id.car_bank_del).performClick();
        confirm();
        waitFor(() -> rows(lv) == 1);
        assertEquals(b, text(row(lv, 0), R.id.car_bank_number));
    }

    /** The loss report goes to the card whose button was tapped, though the list reloads under the prompt. */
    @Test
    public void reportsLossOfTheTappedCardAfterTheListReloads() {
        String phone = newPhone();
        String s = registerDriver(phone, PWD, 2);
        String a = "6222020000000000211", b = "6222020000000000212", c = "6222020000000000213";
        String bcA = confirmedCard(phone, s, a, "张三");
        confirmedCard(phone, s, b, "张三");
        confirmedCard(phone, s, c, "张三");
        CarTabActivity tabs = login(phone, PWD);
        final CarBankListActivity list = open(tab(tabs, 2), R.id.lytReceiveAccount);
        final ListView lv = list.findViewById(R.id.car_bank_listview);
        waitFor(() -> rows(lv) == 3);
        // Tapping b's button opens the loss prompt, which stays open while the list below it
        // changes.
        card(lv, b).findViewById(R.id.car_bank_del).performClick();
        // card a is reported lost on another phone; coming back to the screen reloads the list
        call("/User/BankCard/removebysid", appSession(), "{\"bc_sid\":\"" + bcA + "\"}");
        resume(list);
        waitFor(() -> rows(lv) == 2);
        // Rows were a, b, c with b at index 1. After a is removed they are b, c, and index 1 now
        // holds c. Only c may remain, so the removal must follow the card that was tapped and not
        // its old row index.
        confirm();
        waitFor(() -> rows(lv) == 1);
        assertEquals(c, text(row(lv, 0), R.id.car_bank_number));
    }

    @Test
    public void addsABankCardToTheList() {
        String phone = newPhone();
        registerDriver(phone, PWD, 2);
        CarTabActivity tabs = login(phone, PWD);
        final CarBankListActivity list = open(tab(tabs, 2), R.id.lytReceiveAccount);
        final ListView lv = list.findViewById(R.id.car_bank_listview);
        // With no cards, the description view shows. Its being hidden at the end proves the list
        // took the new row.
        waitFor(() -> list.findViewById(R.id.car_bank_desc).getVisibility() == View.VISIBLE);
        CarBankInfoActivity add = open(list, R.id.car_bank_button);
        click(add, R.id.band_info_city);
        // Saving without moving the wheels writes province 1 with its first city, which is where
        // the wheels start.
        tapInDialog("保存");
        assertEquals(AddressData.PROVINCES[1] + " | " + AddressData.CITIES[1][0], text(add, R.id.band_info_city));
        // Turning the wheels writes the city now on them.
        click(add, R.id.band_info_city);
        Dialog wheels = dialogWith(R.id.wheelcity_city);
        ((WheelView) wheels.findViewById(R.id.wheelcity_country)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.wheelcity_city)).setCurrentItem(3);
        // Country wheel at 2 and city wheel at 3 give PROVINCES[2] and CITIES[2][3], joined by " |
        // ".
        tapInDialog("保存");
        assertEquals(AddressData.PROVINCES[2] + " | " + AddressData.CITIES[2][3], text(add, R.id.band_info_city));
        type(add, R.id.band_info_kaihu, "滨江支行");
        type(add, R.id.band_info_people, "张三");
        type(add, R.id.band_info_number, "6228480000000000203");
        // No waitFor follows this save. The screen must finish and the list must already hold the
        // card the moment the title-bar button is clicked.
        click(add, R.id.title_bar_choose_tv);
        assertTrue(add.isFinishing());
        assertEquals(1, rows(lv));
        View added = row(lv, 0);
        assertEquals("6228480000000000203", text(added, R.id.car_bank_number));
        assertEquals("滨江支行", text(added, R.id.car_bank_kaihu));
        // The holder is shown with a fixed prefix and a space before the name.
        assertEquals("开户人 张三", text(added, R.id.car_bank_people));
        assertEquals(View.GONE, list.findViewById(R.id.car_bank_desc).getVisibility());
    }

    /**
     * Finds a card's row by its number, so assertions stay right when the list reorders after a
     * reload.
     */
    private static View card(ListView lv, String no) {
        return row(lv, rowWith(lv, R.id.car_bank_number, no));
    }

    /**
     * The checkbox in a card row marks the default card.
     */
    private static boolean isDefault(View card) {
        return ((CheckBox) card.findViewById(R.id.car_bank_cbox)).isChecked();
    }

    @Test
    public void removesACompanyFromTheBlackList() {
        String phone = newPhone();
        String s = registerDriver(phone, PWD, 2);
        Company co = company();
        // The company is blacklisted through the backend with the registration session before
        // login, so the screen has one row to show.
        call("/User/BlackList/createdata", s, "{\"bl_obj_id\":\"" + co.lcSid + "\",\"bl_reason_code\":11,\"bl_black_status\":2}");
        CarTabActivity tabs = login(phone, PWD);
        CarMeActivity me = tab(tabs, 2);
        CarBlackListActivity black = open(me, R.id.lytBlacklist);
        final ListView lv = black.findViewById(R.id.car_black_listview);
        waitFor(() -> rows(lv) == 1);
        assertEquals(co.name, text(row(lv, 0), R.id.nameTv));
        // Tapping the reason text starts removal. After confirm, both the screen and the backend
        // list must be empty.
        row(lv, 0).findViewById(R.id.resonTv).performClick();
        confirm();
        waitFor(() -> rows(lv) == 0);
        assertEquals("移除成功", toast());
        assertEquals(0, call("/User/BlackList/getlist", appSession(), "{\"page\":1,\"limit\":10}").getAsJsonArray("list").size());
    }

    @Test
    public void showsFinishedOrdersInRecordsAndIncomes() {
        String phone = newPhone();
        String s = auditedDriver(phone);
        String bc = confirmedCard(phone, s, "6222020000000000501", "张三");
        Company co = company();
        // Two finished orders of 5000 and 3000 share one company and card. Their ids are kept to
        // match the income rows.
        String first = finishedOrder(co, s, bc, 5000);
        String second = finishedOrder(co, s, bc, 3000);
        CarTabActivity tabs = login(phone, PWD);
        CarMeActivity me = tab(tabs, 2);

        CarRecordsListActivity records = open(me, R.id.lytOrderRecord);
        final ListView rl = records.findViewById(R.id.car_income_listview);
        waitFor(() -> rows(rl) == 2);
        View record = row(rl, 0);
        assertEquals(co.name, text(record, R.id.companyNameTv));
        assertEquals("杭州市-->南京市", text(record, R.id.lineTv));
        // The call button starts an intent whose data is a tel: URI with the company's phone.
        record.findViewById(R.id.callLLayout).performClick();
        assertEquals("tel:" + co.phone, shadowOf(records).getNextStartedActivity().getDataString());

        // one month: its header and total on the first row only
        CarIncomesListActivity incomes = open(me, R.id.lytMonthIncome);
        final ListView il = incomes.findViewById(R.id.listview);
        waitFor(() -> rows(il) == 2);
        View r0 = row(il, 0), r1 = row(il, 1);
        // The rows may come in either order. So ids are compared as sets, and row 0's money is
        // matched to whichever order it shows.
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(Arrays.asList(text(r0, R.id.orderidTv), text(r1, R.id.orderidTv))));
        assertEquals(first.equals(text(r0, R.id.orderidTv)) ? "￥5000" : "￥3000", text(r0, R.id.moneyTv));
        assertEquals(View.VISIBLE, r0.findViewById(R.id.topRLayout).getVisibility());
        // The month total is 5000 + 3000 = 8000, shown only in row 0's header.
        assertEquals("￥8000", text(r0, R.id.allTv));
        assertEquals(View.GONE, r1.findViewById(R.id.topRLayout).getVisibility());
    }

    @Test
    public void callsAHotlineFromBuyingATruck() {
        String phone = newPhone();
        auditedDriver(phone);
        CarTabActivity tabs = login(phone, PWD);
        CarBuyActivity buy = open(tab(tabs, 0), R.id.car_home_right);
        ListView lv = buy.findViewById(R.id.car_buy_listview);
        // The list holds 23 entries, and the first is a bank. Its button must fire ACTION_DIAL,
        // which opens the dialer with the number rather than placing the call.
        assertEquals(23, rows(lv));
        assertEquals("中国银行", text(row(lv, 0), R.id.nameTv));
        row(lv, 0).findViewById(R.id.phoneBtn).performClick();
        Intent dial = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95566", dial.getDataString());
    }

    @Test
    public void meTabOpensEachScreenShowsUnreadAndLogsOut() {
        String phone = newPhone();
        registerDriver(phone, PWD, 2);
        CarTabActivity tabs = login(phone, PWD);
        final CarMeActivity me = tab(tabs, 2);
        waitFor(() -> phone.equals(text(me, R.id.car_me_phone)));

        // rows and screens are parallel arrays: a click on rows[i] must start screens[i], so the
        // two arrays have to change together.
        int[] rows = {R.id.lytMyWallet, R.id.lytDataManage, R.id.lytReceiveAccount, R.id.lytMyMessage,
                R.id.lytSpecialLine, R.id.lytTruck, R.id.lytOrderRecord, R.id.lytMonthIncome, R.id.lytBlacklist,
                R.id.lytUpgrade, R.id.lytHelp};
        Class<?>[] screens = {MyIncomeActivity.class, CarMeInfoActivity.class, CarBankListActivity.class,
                CarMsgListActivity.class, CarAddressListActivity.class, CarVehicleListActivity.class,
                CarRecordsListActivity.class, CarIncomesListActivity.class, CarBlackListActivity.class,
                CompanyAboutActivity.class, HelpActivity.class};
        // getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
        // the intent from its own click.
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }

        // A real server message is sent first so the push carries a valid pushID. A bizType 1 push
        // must light both the Me row's dot and the tab badge.
        int p = server.sendMessage(phone, "通知", "明天检修");
        PushManager.deliverMessage(me, "{\"title\":\"通知\",\"description\":\"明天检修\",\"custom_content\":{\"pushID\":"
                + p + ",\"bizType\":1}}");
        waitFor(() -> me.findViewById(R.id.car_me_item_point).getVisibility() == View.VISIBLE);
        View badge = tabIndicator(tabs, 2).findViewById(R.id.main_tab_item_point);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Logout must clear session_id, start the login screen, hide the dot, empty msgMap and
        // drop the value saved under login_userid_pwd.
        click(me, R.id.car_me_logout);
        waitFor(() -> MuniuApplication.getInstance().session_id == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, me.findViewById(R.id.car_me_item_point).getVisibility());
        assertTrue(MessageManager.getInstance().msgMap.isEmpty());
        assertEquals(null, ShareUtil.getStringLocalValue(me, "login_userid_pwd"));
    }

    @Test
    public void changesTheAvatar() throws Exception {
        String phone = newPhone();
        registerDriver(phone, PWD, 2);
        CarTabActivity tabs = login(phone, PWD);
        final CarMeActivity me = tab(tabs, 2);
        // The test waits until Contants.IMAGE_HOST is set, because the final check builds the
        // image URL from it.
        waitFor(() -> Contants.IMAGE_HOST != null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(me, R.id.car_me_logo);
        tapInDialog("相册");
        // Choosing the album must start an ACTION_GET_CONTENT picker for a result.
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves a short fixed byte stream for the picked URI, so the
        // app can read the photo without a real media store.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}));
        // Returning RESULT_OK with the URI as data hands the photo back to the Me screen. The
        // screen then reports the avatar change with a toast.
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitToast("修改头像成功");
        // The stored u_img path is requested from IMAGE_HOST, and a 200 proves the upload landed
        // where the app points.
        String img = call("/User/Driver/getinfo", appSession(), "{}").get("u_img").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(Contants.IMAGE_HOST + "/" + img).openConnection();
        assertEquals(200, c.getResponseCode());
    }
}
