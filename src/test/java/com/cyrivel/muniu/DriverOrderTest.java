/*
 * Robolectric tests of the driver's order market and order screens, run against the test server.
 * Each test first sets up the other side through server calls from DriverJobsBase: a company
 * publishes listings, a ready driver takes them, and the company pays. It then logs a driver in,
 * opens a tab page, and checks list rows, toasts and dialogs. Most tests use a line of their own
 * and fresh phones from newPhone, so listings from one test do not show up in another.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.activity.cyanDragon.OrderAdditionActivity;
import com.cyrivel.muniu.activity.driver.CarHomeActivity;
import com.cyrivel.muniu.activity.driver.CarOrderInfoActivity;
import com.cyrivel.muniu.activity.driver.CarOrderListActivity;
import com.cyrivel.muniu.activity.driver.CarOrderMarketInfoActivity;
import com.cyrivel.muniu.activity.driver.CarOrderMarketListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** The driver's order market and orders (issue 10, jobs 5 and 6). */
public class DriverOrderTest extends DriverJobsBase {


    /** Pulls the list down, as a finger would, to refresh it. */
    private static void pullDown(ListView list) {
        // The three events share the down time t, so the list treats them as one gesture: a
        // 600-pixel drag downward at x 10, from y 10 to y 610, lasting 200 ms. idle() then lets
        // the refresh it sets off run.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 610, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 610, 0));
        idle();
    }

    /** Picks the city (province and city index on the wheels) in the picker the layout opens. */
    private static void pickCity(android.app.Activity act, int layout, int province, int city) {
        // The layout's click opens the dialog titled 选择城市. The province wheel is turned before the
        // city wheel, and the positive button then commits both.
        click(act, layout);
        turnWheel("选择城市", R.id.wheelcity_country, province);
        turnWheel("选择城市", R.id.wheelcity_city, city);
        tapInDialog("选择城市", R.id.my_alert_positive);
    }

    /** A listing without a reference price, drawn in a row view that showed one, shows none. */
    @Test
    public void listingWithoutAReferencePriceShowsNone() {
        // Of the two listings on 130500→130600, another driver takes one before 130500→130700 gets
        // its only listing. The first line's rows are expected to show a reference price
        // containing " -- ", and the second line's row none.
        JsonObject company = company();
        List<String> priced = publishOrders(company, 130500, 130600, 2, false);
        takeOrder(readyDriver(newPhone(), 2, 130500, 130600), priced.get(0));
        final String unpriced = publishOrders(company, 130500, 130700, 1, false).get(0);
        String phone = newPhone();
        readyDriver(phone, 2, 130500, 130600);
        CarOrderMarketListActivity market = tab(login(phone, "secret1"), "car_tab_market");
        ListView list = market.findViewById(R.id.car_market);
        waitFor(() -> rows(list) > 0);
        View shown = row(list, 0);
        assertTrue(text(shown, R.id.car_market_item_reference_price).contains(" -- "));

        // The wheel indices (2, 6) are expected to name the 130700 city as the destination,
        // because the wait below wants exactly the unpriced listing.
        pickCity(market, R.id.car_market_top_end_layout, 2, 6);
        click(market, R.id.car_market_top_price);
        // Data items start after the list's header views, so getHeaderViewsCount is the position
        // of the first listing.
        waitFor(() -> rows(list) == 1 && unpriced.equals(
                ((com.cyrivel.muniu.entity.OrderMarketInfo) list.getItemAtPosition(list.getHeaderViewsCount())).om_sid));
        // Passing the earlier row view as convertView makes the adapter reuse a view that last
        // showed a price. An empty result means the field is cleared, not left stale.
        View recycled = list.getAdapter().getView(list.getHeaderViewsCount(), shown, list);
        assertEquals("", text(recycled, R.id.car_market_item_reference_price));
    }

    @Test
    public void orderMarketShowsTheDefaultLineAndTakesAnOrder() {
        JsonObject company = company();
        // Eleven listings are published with bids 1000 to 1010. The first page holds 10 of them,
        // and the 11th arrives only after the extra row is clicked.
        List<String> published = publishOrders(company, 150200, 230200, 11, false);
        String phone = newPhone();
        readyDriver(phone, 2, 150200, 230200);
        CarOrderMarketListActivity market = tab(login(phone, "secret1"), "car_tab_market");
        ListView list = market.findViewById(R.id.car_market);
        waitFor(() -> rows(list) == 10);
        assertEquals("包头市", text(market, R.id.car_market_top_line_start));
        assertEquals("齐齐哈尔市", text(market, R.id.car_market_top_line_end));
        // row(list, rows(list)) is the view just after the last data row, so the click asks for
        // the next page. The pull-down that follows reloads the first page, bringing the count
        // back to 10.
        row(list, rows(list)).performClick();
        waitFor(() -> rows(list) == 11);
        pullDown(list);
        waitFor(() -> rows(list) == 10);

        // The indices (4, 1) are expected to name the start city, which gives the 起始地和目的地不能相同
        // toast. The indices (7, 1) restore the original destination, so the 10 rows return.
        pickCity(market, R.id.car_market_top_end_layout, 4, 1);
        click(market, R.id.car_market_top_price);
        assertEquals("起始地和目的地不能相同", toast());
        pickCity(market, R.id.car_market_top_end_layout, 7, 1);
        click(market, R.id.car_market_top_price);
        waitFor(() -> rows(list) == 10);

        // Swapped, the line runs the other way: nothing published on it.
        click(market, R.id.car_market_top_change);
        // Waits a second of clock time before the swapped labels and the reload are read.
        idleFor(1000);
        assertEquals("齐齐哈尔市", text(market, R.id.car_market_top_line_start));
        waitToast("暂无数据");
        assertEquals(0, rows(list));
        click(market, R.id.car_market_top_change);
        idleFor(1000);
        waitFor(() -> rows(list) == 10);

        clickRow(list, 0);
        CarOrderMarketInfoActivity info = follow(market);
        // The top row is the newest listing, published.get(10), with bid 1000 + 10 = 1010 shown as
        // 1010元. Its om_time_limit of 72 hours shows as 3天.
        assertEquals(company.getAsJsonObject("user_info").get("u_name").getAsString(), text(info, R.id.car_market_info_name));
        assertEquals("1010元", text(info, R.id.car_market_info_price));
        assertEquals("3天", text(info, R.id.car_market_info_day));
        // The trucks and bank cards come with the screen; until then the button does nothing.
        settle();
        // The click is repeated until the truck dialog appears, because the button does nothing
        // while the screen's trucks and cards are still loading.
        waitFor(() -> {
            click(info, R.id.car_market_info_sub);
            return dialogShows("车辆信息");
        });
        tapInDialog("车辆信息", R.id.main_choose_sure);
        assertEquals("请选择车辆", toast());
        // Picks the driver's truck row by its plate, which readyDriver built with plate(phone).
        tapInDialog(plate(phone));
        tapInDialog("车辆信息", R.id.main_choose_sure);
        waitFor(() -> toast().startsWith("下单成功"));
        // The card number, "62220200" plus the phone from its fourth digit on, is the one
        // readyDriver issued and confirmed.
        assertEquals("下单成功, 本订单对应的银行卡是:工商银行 62220200" + phone.substring(3), toast());
        assertTrue(info.isFinishing());
        // Taking the 1010 listing leaves 9 rows. At position 1 the newest remaining listing,
        // published.get(9), is expected.
        assertEquals(9, rows(list));
        assertEquals(published.get(9), ((com.cyrivel.muniu.entity.OrderMarketInfo) list.getItemAtPosition(1)).om_sid);
    }

    /**
     * The detail screen fills in after its own request, so the order number text being non-empty
     * marks it as loaded.
     */
    private static CarOrderInfoActivity open(CarOrderListActivity orders, ListView list) {
        clickRow(list, 0);
        final CarOrderInfoActivity info = follow(orders);
        waitFor(() -> text(info, R.id.car_order_info_order).length() > 0);
        return info;
    }

    @Test
    public void orderGoesFromConfirmationThroughReceiptToBlackList() {
        JsonObject company = company();
        // The listing is published with receipt set to true, so the finished order later shows
        // 需要回单    已回单 and asks for a receipt photo.
        String om = publishOrders(company, 140100, 140200, 1, true).get(0);
        String phone = newPhone();
        takeOrder(readyDriver(phone, 2, 140100, 140200), om);
        CarHomeActivity home = tab(login(phone, "secret1"), "car_tab_home");
        click(home, R.id.car_home_left);
        CarOrderListActivity orders = follow(home);
        ListView list = orders.findViewById(R.id.company_order_listview);
        waitFor(() -> rows(list) == 1);
        assertEquals("待确认", text(row(list, 0), R.id.statusTv));
        CarOrderInfoActivity info = open(orders, list);
        assertEquals("太原市-->大同市", text(info, R.id.car_order_info_line));
        assertEquals(View.GONE, info.findViewById(R.id.btnMoreOperation).getVisibility());
        assertEquals("确定", text(info, R.id.car_msg_info_sub));
        click(info, R.id.car_msg_info_sub);
        waitToast("二次确认成功");

        companyPays(company, true);
        // Pausing and resuming the list screen makes it reload, so the status set by the
        // server-side payment appears.
        back(orders);
        waitFor(() -> "待发车".equals(text(row(list, 0), R.id.statusTv)));
        CarOrderInfoActivity sent = open(orders, list);
        assertEquals(View.GONE, sent.findViewById(R.id.car_msg_info_sub).getVisibility());
        click(sent, R.id.btnGoodsSent);
        tapInDialog("货物已发出", R.id.main_custom_sure);
        waitFor(() -> sent.findViewById(R.id.btnGoodsArrived).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sent.findViewById(R.id.btnGoodsSent).getVisibility());
        click(sent, R.id.btnGoodsArrived);
        tapInDialog("货物已到达", R.id.main_custom_sure);
        waitFor(() -> "提交回单".equals(text(sent, R.id.car_msg_info_sub)));

        ImageView receipt = sent.findViewById(R.id.car_order_info_callback_image);
        // The blank drawable is kept so that a new drawable object, compared by identity, shows
        // that the photo has been set.
        Drawable blank = receipt.getDrawable();
        click(sent, R.id.car_order_info_callback_image);
        takePhoto(sent);
        waitFor(() -> receipt.getDrawable() != blank);
        click(sent, R.id.car_msg_info_sub);
        waitToast("上传回单成功");

        companyPays(company, false);
        back(orders);
        waitFor(() -> "已完成".equals(text(row(list, 0), R.id.statusTv)));
        CarOrderInfoActivity done = open(orders, list);
        assertEquals("需要回单    已回单", text(done, R.id.car_order_info_callback));
        assertEquals("拉黑物流公司", text(done, R.id.car_msg_info_sub));
        click(done, R.id.car_msg_info_sub);
        tapInDialog("请选择拉黑物流公司的原因", R.id.main_choose_sure);
        assertEquals("请选择拉黑原因", toast());
        tapInDialog("运费拖欠");
        tapInDialog("请选择拉黑物流公司的原因", R.id.main_choose_sure);
        waitToast("拉黑物流公司成功");
        // Queries the blacklist with the app's own session, that of the driver logged in on
        // screen. The newest entry should name the company on the order.
        JsonObject black = call("/User/BlackList/getlist", MuniuApplication.getInstance().session_id, "{\"page\":1,\"limit\":10}");
        assertEquals(text(done, R.id.car_order_info_company),
                black.getAsJsonArray("list").get(0).getAsJsonObject().get("bl_obj_name").getAsString());
    }

    @Test
    public void contractOrderOpensItsAdditions() {
        JsonObject company = company();
        String om = publishOrders(company, 140300, 140400, 1, false).get(0);
        String phone = newPhone();
        // Unlike the other tests, this driver is registered with type 6. The assertions expect the
        // detail screen to show the dispatch-time row and the more-operations button.
        takeOrder(readyDriver(phone, 6, 140300, 140400), om);
        CarHomeActivity home = tab(login(phone, "secret1"), "car_tab_home");
        click(home, R.id.car_home_left);
        CarOrderListActivity orders = follow(home);
        ListView list = orders.findViewById(R.id.company_order_listview);
        waitFor(() -> rows(list) == 1);
        CarOrderInfoActivity info = open(orders, list);
        assertEquals(View.VISIBLE, info.findViewById(R.id.lytSendCarTime).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.btnMoreOperation).getVisibility());
        click(info, R.id.btnMoreOperation);
        android.content.Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(OrderAdditionActivity.class.getName(), next.getComponent().getClassName());
        // The order number text, with its first 14 characters cut off, is parsed as a long and
        // must equal the orderId extra sent to the additions screen.
        assertEquals(Long.parseLong(text(info, R.id.car_order_info_order).substring(14)), next.getLongExtra("orderId", 0));
    }

    @Test
    public void orderNotTakenWithoutDefaultBankCard() {
        publishOrders(company(), 140500, 140600, 1, false);
        String phone = newPhone();
        // The set-up is done by hand, like readyDriver but without issuing a bank card. Ordering
        // therefore fails with a toast, and the listing stays in the market.
        String s = registerDriver(phone, "secret1", 2);
        call("/Logistics/MainLine/createdata", s, "{\"ml_start_code\":140500,\"ml_desti_code\":140600}");
        call("/Truck/Truck/createdata", s, "{\"t_front_plate\":\"" + plate(phone) + "\",\"t_type_code\":\"1\",\"t_length_code\":\"1\"}");
        server.auditDriver(phone);
        CarOrderMarketListActivity market = tab(login(phone, "secret1"), "car_tab_market");
        ListView list = market.findViewById(R.id.car_market);
        waitFor(() -> rows(list) == 1);
        clickRow(list, 0);
        CarOrderMarketInfoActivity info = follow(market);
        waitFor(() -> {
            click(info, R.id.car_market_info_sub);
            return dialogShows("车辆信息");
        });
        tapInDialog(plate(phone));
        tapInDialog("车辆信息", R.id.main_choose_sure);
        assertEquals("没有找到默认的银行卡", toast());
        assertEquals(1, rows(list));
    }

    @Test
    public void orderButtonOnlyWhereTheDriverHasSomethingToDo() {
        JsonObject company = company();
        String cs = company.get("session_id").getAsString();
        List<String> published = publishOrders(company, 140700, 140800, 3, false);
        String phone = newPhone();
        String s = readyDriver(phone, 2, 140700, 140800);
        // A second truck, whose plate swaps K for L, gives takeOrder another truck to choose among
        // those with ts_is_lock 0. It is audited again after the truck is added.
        call("/Truck/Truck/createdata", s, "{\"t_front_plate\":\"" + plate(phone).replace('K', 'L')
                + "\",\"t_type_code\":\"1\",\"t_length_code\":\"1\"}");
        server.auditDriver(phone);
        // Cancelled by the company (EE).
        takeOrder(s, published.get(0));
        call("/Order/OrderForLogistics/cancelorder", cs, "{\"o_sid\":\"" + latest(cs) + "\",\"reason_code\":1}");
        // Arrived, no receipt needed (50).
        takeOrder(s, published.get(1));
        String arrived = latest(s);
        call("/Order/Order/auditbysid", s, "{\"o_sid\":\"" + arrived + "\"}");
        companyPays(company, true);
        call("/Order/OrderStatus/confirmgoodssend", s, "{\"o_sid\":\"" + arrived + "\"}");
        call("/Order/OrderStatus/confirmgoodsarrive", s, "{\"o_sid\":\"" + arrived + "\"}");
        // Confirmed, waiting for the first payment (20).
        takeOrder(s, published.get(2));
        call("/Order/Order/auditbysid", s, "{\"o_sid\":\"" + latest(s) + "\"}");

        CarHomeActivity home = tab(login(phone, "secret1"), "car_tab_home");
        click(home, R.id.car_home_left);
        CarOrderListActivity orders = follow(home);
        ListView list = orders.findViewById(R.id.company_order_listview);
        waitFor(() -> rows(list) == 3);
        // The list runs newest first: the order waiting for its first payment, then the arrived
        // one, then the cancelled one. None of them should show an action button.
        String[] status = {"待付首款", "待付尾款", "已取消"};
        for (int i = 0; i < 3; i++) {
            assertEquals(status[i], text(row(list, i), R.id.statusTv));
            clickRow(list, i);
            CarOrderInfoActivity info = follow(orders);
            waitFor(() -> text(info, R.id.car_order_info_order).length() > 0);
            assertEquals(View.GONE, info.findViewById(R.id.car_msg_info_sub).getVisibility());
            assertEquals(View.GONE, info.findViewById(R.id.btnGoodsSent).getVisibility());
            assertEquals(View.GONE, info.findViewById(R.id.btnGoodsArrived).getVisibility());
        }
    }

    @Test
    public void orderListLoadsAgainThePageAFailedLoadMoreMissed() {
        JsonObject company = company();
        String cs = company.get("session_id").getAsString();
        String phone = newPhone();
        String s = readyDriver(phone, 2, 140900, 141000);
        // The driver has one truck, and each order is cancelled right after it is taken so that
        // the truck is free for the next takeOrder. This leaves 11 orders, one more than a page.
        for (String om : publishOrders(company, 140900, 141000, 11, false)) {
            takeOrder(s, om);
            call("/Order/OrderForLogistics/cancelorder", cs, "{\"o_sid\":\"" + latest(cs) + "\",\"reason_code\":1}");
        }
        CarHomeActivity home = tab(login(phone, "secret1"), "car_tab_home");
        click(home, R.id.car_home_left);
        CarOrderListActivity orders = follow(home);
        ListView list = orders.findViewById(R.id.company_order_listview);
        waitFor(() -> rows(list) == 10);
        // One load-more request fails, and the screen must still reach 11 rows by loading that
        // second page again.
        loadMoreFailingOnce(list);
        waitFor(() -> rows(list) == 11);
    }

    @Test
    public void cancelledCityPickKeepsTheRouteASwapTurns() {
        String phone = newPhone();
        readyDriver(phone, 2, 150200, 230200);
        CarOrderMarketListActivity market = tab(login(phone, "secret1"), "car_tab_market");
        waitFor(() -> "包头市".equals(text(market, R.id.car_market_top_line_start)));
        settle();
        click(market, R.id.car_market_top_start_layout);
        turnWheel("选择城市", R.id.wheelcity_country, 3);
        // The negative button discards the province turned on the wheel. The swap that follows
        // therefore exchanges the original 包头市 and 齐齐哈尔市.
        tapInDialog("选择城市", R.id.my_alert_negative);
        click(market, R.id.car_market_top_change);
        idleFor(1000);
        assertEquals("齐齐哈尔市", text(market, R.id.car_market_top_line_start));
        assertEquals("包头市", text(market, R.id.car_market_top_line_end));
    }

    /** The o_sid of the latest order the session sees. */
    private static String latest(String session) {
        // Reads the first item of page 1, which these tests rely on being the session's newest
        // order.
        return call("/Order/Order/getlistforme", session, "{\"page\":1,\"limit\":10}").getAsJsonArray("list").get(0)
                .getAsJsonObject().get("o_sid").getAsString();
    }
}
