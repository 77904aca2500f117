package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.cyrivel.muniu.activity.company.CompanyTruckMarketListActivity;
import com.cyrivel.muniu.util.AddressUtil;

import org.junit.Test;

/** Issue 11, company job 4: the truck market, an offer's detail, ordering it. */
public class CompanyMarketTest extends CompanyJobsBase {
    private static final int NINGBO = 330200, CHENGDU = 510100;

    /** Job 4: the default line's offers, load more, refresh, city pickers and search, swap. */
    @Test
    public void listsTheDefaultLinesOffersPagesSearchesAndSwaps() {
        Co co = companyWithLine(330000, NINGBO, 510000, CHENGDU);
        driverOffering(newPhone(), NINGBO, CHENGDU, 11);
        driverOffering(newPhone(), CHENGDU, NINGBO, 1);
        CompanyTruckMarketListActivity market = marketTab(co.phone);
        ListView lv = (ListView) market.findViewById(R.id.compamy_market_listview);
        waitFor(() -> rows(lv) == 10);
        assertEquals("宁波市", text(market, R.id.company_market_top_line_start));
        assertEquals("成都市", text(market, R.id.company_market_top_line_end));

        footer(lv).performClick();
        waitFor(() -> rows(lv) == 11);
        assertEquals("1000", rowText(lv, 10, R.id.company_market_item_price));
        pull(lv);
        waitFor(() -> rows(lv) == 10);

        click(market, R.id.company_market_top_start_layout);
        pickCity(CHENGDU);
        assertEquals("成都市", text(market, R.id.company_market_top_line_start));
        click(market, R.id.company_market_top_price);
        assertEquals("起始地和目的地不能相同", toast());
        click(market, R.id.company_market_top_end_layout);
        pickCity(NINGBO);
        click(market, R.id.company_market_top_price);
        waitFor(() -> rows(lv) == 1);
        assertEquals("成都市-宁波市", rowText(lv, 0, R.id.company_market_item_line));

        click(market, R.id.company_market_top_change);
        waitFor(() -> rows(lv) == 10);
        assertEquals("宁波市", text(market, R.id.company_market_top_line_start));
        assertEquals("成都市", text(market, R.id.company_market_top_line_end));
    }

    private static CompanyTruckMarketListActivity marketTab(String phone) {
        CompanyTabActivity tabs = login(phone, PWD);
        return start(tabIntent(shadowOf(tabs.getTabHost()), "company_tab_market"));
    }

    /** Picks a city in the latest city picker (province wheel, then city wheel) and saves. */
    private static void pickCity(int cid) {
        java.util.List<AddressUtil.Province> provinces = AddressUtil.getInstance().getAllProvinces();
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
        throw new AssertionError("no city " + cid);
    }

    /** The list's "查看更多" footer. */
    private static android.view.View footer(ListView lv) {
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    /** Pulls the list down and lets go, as a finger does to refresh. */
    private static void pull(ListView lv) {
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 600, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 600, 0));
        idle();
    }
}
