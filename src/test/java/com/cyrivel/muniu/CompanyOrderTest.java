/*
 * Tests for the company's orders: the list and detail reached from the home tab, cancelling with a
 * reason, retrying a failed load-more, the first and final payments, and black-listing the driver
 * afterwards. Each test registers a new company and driver and makes an order between them through
 * the base class helpers. Some tests also deposit money on the company's account on the test
 * server. Screens are then driven by clicks and dialogs. Order status and black-list entries are
 * read back through the API with the driver's or the app's session.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cyrivel.muniu.activity.company.CompanyHomeActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderInfoActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderListActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderPayActivity;
import com.cyrivel.muniu.activity.company.CompanyTabActivity;

import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.entity.PayInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The company's orders: list, detail, cancel, payments and black-listing the driver. */
public class CompanyOrderTest extends CompanyAccountJobsBase {

    @Test
    public void listsOrdersShowsDetailAndCancelsWithAReason() {
        String phone = newPhone();
        CompanyTabActivity tabs = companyTabs(phone, newCompany(phone, null));
        Driver d = newDriver();
        // A new order starts waiting for its first payment, so the list row shows 待支付首款.
        String oSid = newOrder(appSession(), d);

        CompanyHomeActivity home = openTab(tabs, "company_tab_home");
        click(home, R.id.company_home_left);
        CompanyOrderListActivity orders = follow(home);
        final ListView list = (ListView) orders.findViewById(R.id.company_order_listview);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("杭州市-->上海市", text(row, R.id.lineTv));
        assertEquals("待支付首款", text(row, R.id.statusTv));

        tapRow(list, 0);
        final CompanyOrderInfoActivity info = follow(orders);
        // The detail fills in after an asynchronous load; the order number is the last field
        // waited on before the others are read.
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.car_order_info_order).length() > 0);
        assertEquals(uuid(d.session, oSid), text(info.getWindow().getDecorView(), R.id.car_order_info_order));
        View v = info.getWindow().getDecorView();
        assertEquals("1000元", text(v, R.id.car_order_info_price));
        // The expected plate is 浙A followed by the driver's phone from index 6 onwards, the last
        // five digits of an 11-digit phone.
        assertEquals("浙A" + d.phone.substring(6), text(v, R.id.car_order_info_car_num));
        assertEquals(d.phone, text(v, R.id.car_order_info_car_phone));
        assertTrue(text(v, R.id.car_order_info_address_start).endsWith("文三路100号"));
        assertEquals("3天", text(v, R.id.car_order_info_time_limit));

        // Cancel reasons are loaded into the application asynchronously; the reason dialog needs
        // them.
        waitFor(() -> MuniuApplication.getInstance().allOrderCancelResons != null);
        click(info, R.id.title_bar_choose);
        confirmDialog();
        tapInDialog("运费协商不一致");
        waitToast("订单已取消");
        assertTrue(info.isFinishing());
        // EE is the cancelled status, read from the driver's side.
        assertEquals("EE", orderInfo(d.session, oSid).get("o_status_code").getAsString());
    }

    @Test
    public void orderListLoadsAgainThePageAFailedLoadMoreMissed() {
        String phone = newPhone();
        CompanyTabActivity tabs = companyTabs(phone, newCompany(phone, null));
        Driver d = newDriver();
        // Eleven orders, each cancelled right after creation, fill one full page of ten plus one
        // row for the second page.
        for (int i = 0; i < 11; i++) {
            String oSid = newOrder(appSession(), d);
            call("/Order/OrderForLogistics/cancelorder", appSession(), "{\"o_sid\":\"" + oSid + "\",\"reason_code\":1}");
        }
        CompanyHomeActivity home = openTab(tabs, "company_tab_home");
        click(home, R.id.company_home_left);
        CompanyOrderListActivity orders = follow(home);
        final ListView list = (ListView) orders.findViewById(R.id.company_order_listview);
        waitFor(() -> rows(list) == 10);
        // The first load-more attempt fails; the count still reaches 11 because the list asks for
        // the missed page again.
        loadMoreFailingOnce(list);
        waitFor(() -> rows(list) == 11);
    }

    @Test
    public void paysFirstAndFinalPaymentsThenBlackListsTheDriver() {
        String phone = newPhone();
        String pwd = newCompany(phone, null);
        companyTabs(phone, pwd);
        Driver d = newDriver();
        String oSid = newOrder(appSession(), d);
        // Enough balance for both payments: 200 first, then 800.
        server.deposit(phone, 5000);

        // Opened through a controller so that back(c) can resume the same screen later, which
        // makes it reload its state.
        ActivityController<CompanyOrderInfoActivity> c = open(intent(CompanyOrderInfoActivity.class).putExtra("o_sid", oSid));
        final CompanyOrderInfoActivity info = c.get();
        waitFor(() -> info.findViewById(R.id.car_order_pay_start).isEnabled()
                && !text(info.getWindow().getDecorView(), R.id.car_order_info_order).isEmpty());
        // The final payment stays disabled until the driver confirms arrival.
        assertFalse(info.findViewById(R.id.car_order_pay_end).isEnabled());
        click(info, R.id.car_order_pay_start);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        final CompanyOrderPayActivity first = follow(info);
        // The first screen shows the order total, 1000, and a suggested first payment of 300 in
        // the editable field.
        assertEquals("1000", text(first.getWindow().getDecorView(), R.id.zeroTv));
        assertEquals("300", text(first.getWindow().getDecorView(), R.id.twoEdit));
        type(first, R.id.twoEdit, "200");
        click(first, R.id.company_order_pay_sub);
        // The same screen switches to a confirm step: the header becomes 订单首款, the amount shows as
        // 200, and the same edit field now takes the pay password.
        waitFor(() -> "订单首款".equals(text(first.getWindow().getDecorView(), R.id.zeroTv)));
        assertEquals("200", text(first.getWindow().getDecorView(), R.id.oneTv));
        type(first, R.id.twoEdit, pwd);
        click(first, R.id.company_order_pay_sub);
        waitToast("您已支付200.0元");
        assertTrue(first.isFinishing());

        // The driver confirms sending and arrival through the API, which is what unlocks the final
        // payment.
        call("/Order/OrderStatus/confirmgoodssend", d.session, "{\"o_sid\":\"" + oSid + "\"}");
        call("/Order/OrderStatus/confirmgoodsarrive", d.session, "{\"o_sid\":\"" + oSid + "\"}");
        back(c);
        waitFor(() -> info.findViewById(R.id.car_order_pay_end).isEnabled());
        click(info, R.id.car_order_pay_end);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        final CompanyOrderPayActivity last = follow(info);
        waitFor(() -> "订单尾款".equals(text(last.getWindow().getDecorView(), R.id.zeroTv)));
        // Final payment = total - first payment = 1000 - 200 = 800.
        assertEquals("800", text(last.getWindow().getDecorView(), R.id.oneTv));
        type(last, R.id.twoEdit, pwd);
        click(last, R.id.company_order_pay_sub);
        waitToast("您已支付800.0元");
        // FF is the status once both payments are made.
        assertEquals("FF", orderInfo(d.session, oSid).get("o_status_code").getAsString());

        back(c);
        // After both payments the pay buttons are hidden and the bottom button offers
        // black-listing.
        waitFor(() -> info.findViewById(R.id.car_order_pay_layout).getVisibility() == View.GONE);
        waitFor(() -> CommonUtil.getBlackResons() != null);
        assertEquals("拉黑司机", text(info.getWindow().getDecorView(), R.id.car_msg_info_sub));
        click(info, R.id.car_msg_info_sub);
        tapInDialog("确定");
        // Confirming with no reason picked is refused with a toast, and the dialog stays open for
        // the reason.
        assertEquals("请选择拉黑原因", toast());
        tapInDialog("货物损坏");
        tapInDialog("确定");
        waitToast("拉黑司机成功");
        JsonObject black = call("/User/BlackList/getlist", appSession(), "{\"page\":1,\"limit\":10}")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(d.uSid, black.get("bl_obj_id").getAsString());
        assertEquals("货物损坏", black.get("bl_reason").getAsString());
    }

    @Test
    public void firstPaymentChecksTheAmountAndThePayPassword() {
        String phone = newPhone();
        String pwd = newCompany(phone, null);
        companyTabs(phone, pwd);
        Driver d = newDriver();
        String oSid = newOrder(appSession(), d);
        // The deposit is enough for the 10 tried first and for the 300 paid at the end, since the
        // wrong-password attempt takes nothing.
        server.deposit(phone, 1000);

        final CompanyOrderInfoActivity info = start(intent(CompanyOrderInfoActivity.class).putExtra("o_sid", oSid));
        waitFor(() -> info.findViewById(R.id.car_order_pay_start).isEnabled());
        click(info, R.id.car_order_pay_start);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        final CompanyOrderPayActivity pay = follow(info);
        // Both an empty amount and 9 are refused with the same message, and 10 is accepted below.
        for (String amount : new String[]{"", "9"}) {
            type(pay, R.id.twoEdit, amount);
            click(pay, R.id.company_order_pay_sub);
            assertEquals("请输入首款支付金额，必须大于10", toast());
        }
        type(pay, R.id.twoEdit, "10");
        click(pay, R.id.company_order_pay_sub);
        waitFor(() -> "订单首款".equals(text(pay.getWindow().getDecorView(), R.id.zeroTv)));
        assertEquals("10", text(pay.getWindow().getDecorView(), R.id.oneTv));
        // The edit field is empty on the confirm step, so confirming asks for the pay password
        // first.
        click(pay, R.id.company_order_pay_sub);
        assertEquals("请输入支付密码", toast());
        type(pay, R.id.twoEdit, pwd + "x");
        click(pay, R.id.company_order_pay_sub);
        waitToast("支付密码错误");
        // A wrong password keeps the screen open for another try.
        assertFalse(pay.isFinishing());

        // An amount the server locks cannot be changed: the payment item is asked for at once.
        JsonObject ioc = call("/Order/InOutCome/getfirstpay", appSession(), "{\"o_uuid\":\"" + uuid(appSession(), oSid) + "\"}")
                .getAsJsonObject("ioc_info");
        PayInfo locked = new Gson().fromJson(ioc, PayInfo.class);
        // Marking the amount as locked makes the pay screen skip the amount step and open on the
        // confirm step with the server's 300.
        locked.setAmount_lock(1);
        final CompanyOrderPayActivity fixed = start(intent(CompanyOrderPayActivity.class).putExtra("firstFlag", true)
                .putExtra("o_uuid", uuid(appSession(), oSid)).putExtra("ioc_info", locked));
        waitFor(() -> "300".equals(text(fixed.getWindow().getDecorView(), R.id.oneTv)));
        type(fixed, R.id.twoEdit, pwd);
        click(fixed, R.id.company_order_pay_sub);
        waitToast("您已支付300.0元");
    }
}
