/*
 * End-to-end tests for the company's truck market tab, run against the test server through the
 * helpers inherited from CompanyJobsBase. Each test first seeds a company and its line, plus
 * drivers' offers on that line, through the base class. It then drives the screens (market list,
 * offer detail, new-goods form) by clicks, pickers and action sheets. Finally it checks the
 * resulting order from the driver's session through the server API. The private helpers at the
 * bottom read or drive the city picker, the action sheet, the list footer and pull-to-refresh.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.activity.company.CompanyOrderMarketInfoActivity2;
import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.cyrivel.muniu.activity.company.CompanyTruckMarketInfoActivity;
import com.cyrivel.muniu.activity.company.CompanyTruckMarketListActivity;
import com.cyrivel.muniu.util.AddressUtil;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Issue 11, company job 4: the truck market, an offer's detail, ordering it. */
public class CompanyMarketTest extends CompanyJobsBase {
    /**
     * City codes, in the same form as the cid values that pickCity matches against the address
     * data.
     */
    private static final int NINGBO = 330200, WENZHOU = 330300, CHENGDU = 510100, ZIGONG = 510300;

    /** Job 4: the default line's offers, load more, refresh, city pickers and search, swap. */
    @Test
    public void listsTheDefaultLinesOffersPagesSearchesAndSwaps() {
        // The company's default line runs from the first city to the second, so the market opens
        // on that line without any picker input.
        Co co = companyWithLine(330000, NINGBO, 510000, CHENGDU);
        // Eleven offers on the default line: one more than the ten the first page shows, so that
        // the footer has a second page to load.
        driverOffering(newPhone(), NINGBO, CHENGDU, 11);
        // A single offer on the reverse line; it only appears once start and end are swapped by
        // the pickers.
        driverOffering(newPhone(), CHENGDU, NINGBO, 1);
        CompanyTruckMarketListActivity market = marketTab(co.phone);
        ListView lv = (ListView) market.findViewById(R.id.compamy_market_listview);
        waitFor(() -> rows(lv) == 10);
        assertEquals("宁波市", text(market, R.id.company_market_top_line_start));
        assertEquals("成都市", text(market, R.id.company_market_top_line_end));

        // The footer appends the second page, which here holds one row, so the count goes from 10
        // to 11.
        footer(lv).performClick();
        waitFor(() -> rows(lv) == 11);
        assertEquals("1000", rowText(lv, 10, R.id.company_market_item_price));
        // A refresh reloads only the first page and drops the appended row, so the count returns
        // to 10.
        pull(lv);
        waitFor(() -> rows(lv) == 10);

        click(market, R.id.company_market_top_start_layout);
        // The end is still 成都市, so start and end now match and the search below is refused with a
        // toast before any request.
        pickCity(CHENGDU);
        assertEquals("成都市", text(market, R.id.company_market_top_line_start));
        click(market, R.id.company_market_top_price);
        assertEquals("起始地和目的地不能相同", toast());
        click(market, R.id.company_market_top_end_layout);
        pickCity(NINGBO);
        click(market, R.id.company_market_top_price);
        // Searching 成都市 to 宁波市 finds only the one reverse offer seeded above.
        waitFor(() -> rows(lv) == 1);
        assertEquals("成都市-宁波市", rowText(lv, 0, R.id.company_market_item_line));

        // The start picker opened and cancelled keeps 成都市 for the swap.
        click(market, R.id.company_market_top_start_layout);
        tapDialog(R.id.my_alert_negative);
        // Swapping the current pair 成都市/宁波市 gives 宁波市/成都市 back, and the list reloads to the
        // ten-row first page.
        click(market, R.id.company_market_top_change);
        waitFor(() -> rows(lv) == 10);
        assertEquals("宁波市", text(market, R.id.company_market_top_line_start));
        assertEquals("成都市", text(market, R.id.company_market_top_line_end));
    }

    /** Job 4: an offer's detail, ordered against one of the company's published goods. */
    @Test
    public void ordersAnOfferAgainstOwnGoods() {
        Co co = companyWithLine(330000, NINGBO, 510000, ZIGONG);
        // The company's own published goods on this line, at a bid of 3500; the order below takes
        // this bid rather than the offer's 1000 price.
        listing(co, 3500);
        String driver = newPhone();
        // ds is the driver's session; the test uses it at the end to read the order from the
        // driver's side.
        String ds = driverOffering(driver, NINGBO, ZIGONG, 1);
        CompanyTruckMarketListActivity market = marketTab(co.phone);
        ListView lv = (ListView) market.findViewById(R.id.compamy_market_listview);
        waitFor(() -> rows(lv) == 1);
        tapRow(lv, 0);
        CompanyTruckMarketInfoActivity info = follow(market);
        assertEquals("李四", text(info, R.id.market_info_name));
        assertEquals("宁波市-自贡市", text(info, R.id.market_info_line));
        assertEquals("1000", text(info, R.id.market_info_price));
        assertEquals(plate(driver, 0), text(info, R.id.market_info_number));
        assertEquals("厢式车", text(info, R.id.market_info_type));
        assertEquals("6.8米", text(info, R.id.market_info_length));
        assertEquals("可回程", text(info, R.id.market_info_remark));

        // The sheet offers the company's goods on the offer's line (fetched as the screen opens),
        // then "新增货源".
        waitFor(() -> {
            // The company's goods are fetched as the screen opens and may not have arrived, so the
            // sheet is opened, counted, and dismissed for another try until it lists one goods
            // item plus "新增货源".
            click(info, R.id.market_info_sub);
            if (sheetItems().size() == 2) {
                return true;
            }
            dialog().dismiss();
            return false;
        });
        assertTrue(sheetItems().get(0).startsWith("宁波市-->自贡市"));
        pickSheet(sheetItems().get(0));
        waitToast("下单成功");
        assertTrue(info.isFinishing());
        // Once ordered, the offer leaves the market, so the list is empty.
        assertEquals(0, rows(lv));

        JsonObject o = call("/Order/Order/getlistforme", ds, "{\"page\":1,\"limit\":10}").getAsJsonArray("list")
                .get(0).getAsJsonObject();
        // The order carries the goods' 3500 bid, not the offer's 1000 price.
        assertEquals("3500", o.get("o_final_bid").getAsString());
        assertEquals("自贡市", o.get("o_ml_desti_name").getAsString());
    }

    /** Job 4: new goods made for an offer (CompanyOrderMarketInfoActivity2), fee quote, the order. */
    @Test
    public void makesNewGoodsForAnOffer() {
        Co co = companyWithLine(330000, WENZHOU, 510000, CHENGDU);
        String driver = newPhone();
        // No goods are seeded for the company, so the sheet below has only "新增货源" worth choosing.
        String ds = driverOffering(driver, WENZHOU, CHENGDU, 1);
        CompanyTruckMarketListActivity market = marketTab(co.phone);
        ListView lv = (ListView) market.findViewById(R.id.compamy_market_listview);
        waitFor(() -> rows(lv) == 1);
        tapRow(lv, 0);
        CompanyTruckMarketInfoActivity info = follow(market);
        click(info, R.id.market_info_sub);
        pickSheet("新增货源");
        CompanyOrderMarketInfoActivity2 form = follow(info);
        chooseStaff(form, R.id.company_publish_start_name, 0);
        chooseStaff(form, R.id.company_publish_end_name, 0);
        chooseAddress(form, R.id.company_publish_start_address);
        chooseAddress(form, R.id.company_publish_end_address);
        chooseTime(form, hoursFromNow(3));
        // "2天" is stored as a limit in hours: 2 × 24 = 48, as asserted below.
        chooseSheet(form, R.id.company_publish_limit, "2天");
        type(form, R.id.company_publish_bid, "2600");
        click(form, R.id.company_publish_sub);
        // For a 2600 bid the quote is 26 and 78, that is one and three percent of the bid.
        assertEquals("当前订单将会收取26元配车费\n油费78元", confirmFee());
        waitToast("下单成功");
        assertTrue(form.isFinishing());
        assertEquals(0, rows(lv));

        JsonObject o = call("/Order/Order/getlistforme", ds, "{\"page\":1,\"limit\":10}").getAsJsonArray("list")
                .get(0).getAsJsonObject();
        assertEquals("2600", o.get("o_final_bid").getAsString());
        assertEquals(48, o.get("o_time_limit").getAsInt());
        assertEquals("成都市", o.get("o_ml_desti_name").getAsString());
    }

    private static CompanyTruckMarketListActivity marketTab(String phone) {
        // Logs in as the company with the shared test password and opens the market tab by its
        // tag.
        CompanyTabActivity tabs = login(phone, PWD);
        return openTab(tabs, "company_tab_market");
    }

    /** Picks a city in the latest city picker (province wheel, then city wheel) and saves. */
    private static void pickCity(int cid) {
        // A linear search through every province and its cities; the first match gives the two
        // wheel positions, province index i and city index j.
        List<AddressUtil.Province> provinces = AddressUtil.getInstance().getAllProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            for (int j = 0; j < provinces.get(i).cities.size(); j++) {
                if (provinces.get(i).cities.get(j).cid == cid) {
                    wheel(R.id.wheelcity_country, i);
                    wheel(R.id.wheelcity_city, j);
                    tapDialog(R.id.my_alert_positive);
                    return;
                }
            }
        }
        // No province holds the code, so the test fails here instead of saving some other city.
        throw new AssertionError("no city " + cid);
    }

    /** The items of the latest action sheet. */
    private static List<String> sheetItems() {
        List<String> items = new ArrayList<String>();
        ViewGroup content = (ViewGroup) dialog().findViewById(R.id.action_sheet_content);
        // Only TextView children are counted as items; other children of the sheet's content view
        // are skipped.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView) {
                items.add(((TextView) content.getChildAt(i)).getText().toString());
            }
        }
        return items;
    }

    /** The list's "查看更多" footer. */
    private static android.view.View footer(ListView lv) {
        // The adapter's last position is taken as the footer; asking for it with no convertView
        // builds a new view for it.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    /** Pulls the list down and lets go, as a finger does to refresh. */
    private static void pull(ListView lv) {
        // All three events share one timestamp: down at y 0, a 600-pixel move down, then up at the
        // same point.
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 600, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 600, 0));
        // Lets queued main-thread work run so the refresh the release triggers gets started.
        idle();
    }
}
