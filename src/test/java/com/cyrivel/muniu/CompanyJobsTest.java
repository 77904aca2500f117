/*
 * Company-side jobs driven through the app. A company signs up on screen and reaches its three
 * tabs and home tiles. Goods are published through the form with its fee quote and then found in
 * own goods. Expired listings are republished, published ones are revoked, and a driver is
 * specified by phone. The form's checks are exercised one by one. Companies, lines, addresses,
 * drivers and cards are created by server calls from the base class, screens are operated with the
 * click, type and follow helpers, and results are cross-checked through API calls after the UI
 * acts.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyrivel.muniu.activity.company.CompanyCarStatusrActivity;
import com.cyrivel.muniu.activity.company.CompanyHomeActivity;
import com.cyrivel.muniu.activity.company.CompanyMeActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderListActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderMarketInfoActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderMarketListActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderSpecifyActivity;
import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.cyrivel.muniu.activity.company.CompanyTruckMarketListActivity;
import com.cyrivel.muniu.activity.together.RegisterActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

/** Issue 11, company jobs 1-3: tabs and home, publishing goods, specifying a driver. */
public class CompanyJobsTest extends CompanyJobsBase {

    /** Job 1: a company signs up in the app, is approved, logs in to three tabs; home's tiles. */
    @Test
    public void signedUpCompanyReachesTabsAndHomeTiles() {
        String phone = newPhone();
        RegisterActivity reg = start(RegisterActivity.class);
        click(reg, R.id.regist_company_top_layout);
        type(reg, R.id.regist_company_name, "远航物流");
        type(reg, R.id.regist_company_person, "王五");
        type(reg, R.id.regist_company_phone, phone);
        click(reg, R.id.regist_company_sub);
        waitToast("提交信息成功，请耐心等待");
        // approveCompany returns the first password, which is changed to PWD so login can use the
        // shared constant.
        changeFirstPassword(phone, server.approveCompany(phone));

        Activity tabs = login(phone, PWD);
        assertTrue(tabs instanceof CompanyTabActivity);
        // The tabs (Robolectric's TabHost keeps them as specs; each tab's screen starts from its intent).
        ShadowTabHost host = shadowOf(((CompanyTabActivity) tabs).getTabHost());
        // Tags and tabScreens pair by index.
        String[] tags = {"company_tab_home", "company_tab_market", "company_tab_me"};
        Class<?>[] tabScreens = {CompanyHomeActivity.class, CompanyTruckMarketListActivity.class, CompanyMeActivity.class};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tabScreens[i].getName(), tabIntent(host, tags[i]).getComponent().getClassName());
        }
        assertEquals("company_tab_home", host.getCurrentTabSpec().getTag());

        Activity home = start(tabIntent(host, "company_tab_home"));
        int[] tiles = {R.id.company_home_left, R.id.company_home_middle, R.id.company_home_right};
        Class<?>[] screens = {CompanyOrderListActivity.class, CompanyOrderMarketListActivity.class,
                CompanyCarStatusrActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the intent
        // started by its own tile.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Job 2: new goods through the form (line picker, staff of two branches, addresses, time,
     * validity, limit, truck, freight), fee quote, publish; then in own goods and their detail.
     */
    @Test
    public void publishesGoodsAndFindsThemInOwnGoods() {
        Co co = newCompany(null, "张三");
        // A second company under the first gives the staff picker a second branch, whose person is
        // 赵六.
        newCompany(co.phone, "赵六");
        // This line is created first, so it is the default the form opens on, 杭州市-->广州市;
        // chooseLine(form, 1) then takes FROM-TO.
        line(co.session, FROM, 440100);
        line(co.session, FROM, TO);
        address(co.session, 330000, FROM, "文三路1号");
        address(co.session, 320000, TO, "中山路2号");

        CompanyOrderMarketInfoActivity form = publishForm(homeTab(co.phone));
        assertEquals("杭州市-->广州市", text(form, R.id.company_publish_choose_line));
        chooseLine(form, 1);
        assertEquals("杭州市-->南京市", text(form, R.id.company_publish_choose_line));
        // The consignee is taken from branch 1, the sub-company, which is why the detail later
        // shows 赵六.
        fillForm(form, 1);
        // The formatted time is captured before submitting, to compare with the detail screen.
        String time = text(form, R.id.company_publish_choose_time);
        click(form, R.id.company_publish_sub);
        // The quote text must match exactly, line break included, before it is confirmed.
        assertEquals("当前订单将会收取30元配车费\n油费90元", confirmFee());
        waitToast("发布货源成功");
        assertTrue(form.isFinishing());

        CompanyOrderMarketListActivity list = start(CompanyOrderMarketListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.company_publish_listview);
        waitFor(() -> rows(lv) == 1);
        OrderMarketInfo om = (OrderMarketInfo) item(lv, 0);
        assertEquals("杭州市-->南京市", om.om_start_name + "-->" + om.om_desti_name);
        // Status 1 is a published listing.
        assertEquals(1, om.status);
        tapRow(lv, 0);
        CompanyOrderMarketInfoActivity shown = follow(list);
        // The detail loads asynchronously; the 撤销货源 button text marks it as loaded in the
        // published state.
        waitFor(() -> "撤销货源".equals(text(shown, R.id.company_publish_sub)));
        assertEquals("张三", text(shown, R.id.company_publish_start_name));
        assertEquals("赵六", text(shown, R.id.company_publish_end_name));
        assertTrue(text(shown, R.id.company_publish_start_address).endsWith("文三路1号"));
        assertTrue(text(shown, R.id.company_publish_end_address).endsWith("中山路2号"));
        assertEquals(time, text(shown, R.id.company_publish_choose_time));
        assertEquals("3天", text(shown, R.id.company_publish_limit));
        // Truck type 1 and length 2 from fillForm show as 厢式车 and 6.8米, joined by two spaces.
        assertEquals("厢式车  6.8米", text(shown, R.id.company_publish_choose_type_length));
        assertEquals("3000", text(shown, R.id.company_publish_bid));
    }

    /** Job 2: an expired listing (status 2) is republished, a published one (status 1) revoked. */
    @Test
    public void republishesExpiredGoodsAndRevokesPublishedOnes() {
        Co co = companyWithLine();
        // The expired listing has no time limit (-1) and a gas rate of 300; the open one has 48
        // hours and a rate of 250.
        String expired = listing(co, 2000, "-1", "300");
        String published = listing(co, 2500, "48", "250");
        server.expireOrderMarket(expired);
        Activity home = homeTab(co.phone);
        click(home, R.id.company_home_middle);
        CompanyOrderMarketListActivity list = follow(home);
        ListView lv = (ListView) list.findViewById(R.id.company_publish_listview);
        waitFor(() -> rows(lv) == 2);

        // rowOf looks a listing up by om_sid, because the list's order is not fixed.
        tapRow(lv, rowOf(lv, expired));
        CompanyOrderMarketInfoActivity old = follow(list);
        waitFor(() -> "重发货源".equals(text(old, R.id.company_publish_sub)));
        assertEquals("30分钟", text(old, R.id.company_publish_effective));
        assertEquals("是", text(old, R.id.company_publish_callback_value));
        // om_need_receipt 1 shows as 是, and a limit of -1 shows as 不限.
        assertEquals("不限", text(old, R.id.company_publish_limit));
        click(old, R.id.company_publish_sub);
        confirmFee();
        waitToast("重新发布货源成功");
        assertTrue(old.isFinishing());

        tapRow(lv, rowOf(lv, published));
        CompanyOrderMarketInfoActivity open = follow(list);
        waitFor(() -> "撤销货源".equals(text(open, R.id.company_publish_sub)));
        // The rate is in 1/10000: 250 / 10000 = 0.025, shown as 2.5%.
        assertEquals("2.5%", text(open, R.id.company_publish_rate_value));
        click(open, R.id.company_publish_sub);
        waitToast("删除货源成功");
        assertTrue(open.isFinishing());

        // A freshly started list shows only one listing, with a new om_sid. Republishing created
        // it with the expired listing's bid, receipt and limit, and both originals are gone from
        // the list.
        CompanyOrderMarketListActivity again = start(CompanyOrderMarketListActivity.class);
        ListView lv2 = (ListView) again.findViewById(R.id.company_publish_listview);
        waitFor(() -> rows(lv2) == 1);
        OrderMarketInfo left = (OrderMarketInfo) item(lv2, 0);
        assertTrue(!left.om_sid.equals(expired) && !left.om_sid.equals(published));
        assertEquals(2000, left.om_bid);
        assertEquals(1, left.om_need_receipt);
        assertEquals(-1, left.om_time_limit);
        assertEquals(1, left.status);
    }

    /**
     * Job 3: from the filled form, "指定司机": the driver by phone, his truck with its gas card and
     * his bank card, then the order, which the driver then has.
     */
    @Test
    public void specifiesADriverForNewGoods() {
        Co co = companyWithLine();
        String driver = newPhone();
        String[] d = driverWithTruck(driver);
        // The gas card and bank card numbers are built from the driver's phone, so each run gets
        // its own; each card is issued on the server and then audited with the driver's session.
        String gasNo = "9000" + driver.substring(3);
        call("/Truck/GasCard/auditbysid", d[0], "{\"gc_sid\":\"" + server.issueGasCard(driver, gasNo, null)
                + "\",\"gc_card_no\":\"" + gasNo + "\"}");
        String cardNo = "62220200" + driver.substring(0, 11);
        call("/User/BankCard/auditbysid", d[0], "{\"bc_sid\":\"" + server.issueBankCard(driver, cardNo, "李四",
                "中国工商银行", "") + "\",\"bc_card_code\":\"" + cardNo + "\"}");

        CompanyOrderSpecifyActivity specify = specifyScreen(co, driver);
        assertEquals("李四", text(specify, R.id.company_specify_item_name));
        assertEquals(cardNo + " 李四", text(specify, R.id.company_specify_bank_value));
        click(specify, R.id.company_specify_car_layout);
        // Confirming the picker takes the driver's only truck.
        tapDialog(R.id.my_alert_positive);
        assertEquals(d[2], text(specify, R.id.company_specify_car_value));
        click(specify, R.id.company_specify_sub);
        waitToast("下单成功");
        assertTrue(specify.isFinishing());

        // The driver's own order list, read with his session, must hold the new order.
        JsonArray orders = call("/Order/Order/getlistforme", d[0], "{\"page\":1,\"limit\":10}").getAsJsonArray("list");
        assertEquals(1, orders.size());
        JsonObject o = orders.get(0).getAsJsonObject();
        assertEquals(d[2], o.get("o_front_plate").getAsString());
        assertEquals("南京市", o.get("o_ml_desti_name").getAsString());
        assertEquals("3000", o.get("o_final_bid").getAsString());
        // The 3天 limit chosen by fillForm is stored as 72 hours.
        assertEquals(72, o.get("o_time_limit").getAsInt());
    }

    /** Job 3: the truck picker of a driver whose truck has no gas card, cancelled: no truck is chosen. */
    @Test
    public void specifyAsksForATruckAfterThePickerIsCancelled() {
        // This driver's truck has no gas card.
        Co co = companyWithLine();
        String driver = newPhone();
        driverWithTruck(driver);
        CompanyOrderSpecifyActivity specify = specifyScreen(co, driver);
        click(specify, R.id.company_specify_car_layout);
        // Cancelling the picker leaves no truck chosen, so submitting is refused and the screen
        // stays open.
        tapDialog(R.id.my_alert_negative);
        click(specify, R.id.company_specify_sub);
        assertEquals("请选择车辆", toast());
        assertTrue(!specify.isFinishing());
    }

    /**
     * Publish checks, in the form's order: staff, addresses, a loading time from now to ten days
     * ahead (the picker opens on the current hour, already begun), validity, time limit, a whole
     * freight of 1 or more; cancelling the fee quote publishes nothing.
     */
    @Test
    public void publishFormRefusesMissingFieldsAndLoadingTimesOutsideTenDays() {
        Co co = companyWithLine();
        CompanyOrderMarketInfoActivity form = publishForm(homeTab(co.phone));
        submitRefused(form, "请选择发货人");
        chooseStaff(form, R.id.company_publish_start_name, 0);
        submitRefused(form, "请选择收货人");
        chooseStaff(form, R.id.company_publish_end_name, 0);
        submitRefused(form, "请选择装货地址");
        chooseAddress(form, R.id.company_publish_start_address);
        submitRefused(form, "请选择卸货地址");
        chooseAddress(form, R.id.company_publish_end_address);
        submitRefused(form, "请选择正确的装货时间");
        click(form, R.id.company_publish_choose_time);
        // Confirming without turning the wheels takes the current hour, which has already begun,
        // so it is refused.
        tapDialog(R.id.my_alert_positive);
        submitRefused(form, "请选择正确的装货时间");
        // Ten days plus two hours is past the ten-day limit.
        chooseTime(form, hoursFromNow(10 * 24 + 2));
        submitRefused(form, "请选择正确的装货时间");
        chooseTime(form, hoursFromNow(2));
        submitRefused(form, "请输入信息保留的有效时间");
        chooseSheet(form, R.id.company_publish_effective, "60分钟");
        submitRefused(form, "请选择运输时限");
        chooseSheet(form, R.id.company_publish_limit, "1天");
        submitRefused(form, "请输入订单运费");
        // A fractional freight and a zero freight both get the same refusal as an empty one.
        type(form, R.id.company_publish_bid, "12.5");
        submitRefused(form, "请输入订单运费");
        type(form, R.id.company_publish_bid, "0");
        submitRefused(form, "请输入订单运费");

        type(form, R.id.company_publish_bid, "800");
        click(form, R.id.company_publish_sub);
        waitFor(() -> dialog() instanceof MainShowDialog && dialog().isShowing());
        tapDialog(R.id.main_custom_cancle);
        // A fresh session reads the company's listings from the server, and the list is still
        // empty after the quote was cancelled.
        assertEquals(0, call("/Order/OrderMarketForLogistics/getmylist", session(co.phone),
                "{\"page\":1,\"limit\":10}").getAsJsonArray("list").size());
        assertTrue(!form.isFinishing());
    }

    /** From the company's filled publish form, "指定司机" with the driver's phone, once his data is in. */
    private static CompanyOrderSpecifyActivity specifyScreen(Co co, String driver) {
        // The form is filled with both people taken from branch 0, since this company has no
        // sub-company.
        CompanyOrderMarketInfoActivity form = publishForm(homeTab(co.phone));
        fillForm(form, 0);
        click(form, R.id.company_publish_specify);
        CompanyOrderSpecifyActivity specify = follow(form);
        type(specify, R.id.company_specify_num, driver);
        click(specify, R.id.company_specify_btn);
        // The truck row becomes visible once the driver looked up by phone has loaded, so callers
        // can pick a truck straight away.
        waitFor(() -> specify.findViewById(R.id.company_specify_car_layout).getVisibility() == View.VISIBLE);
        return specify;
    }

    /**
     * Checks the toast right after the click, because these refusals come from the form itself,
     * with no server call.
     */
    private static void submitRefused(Activity form, String message) {
        click(form, R.id.company_publish_sub);
        assertEquals(message, toast());
    }
}
