/*
 * Sets up a company with one paid order whose driver has pushed a location and confirmed sending,
 * then opens the car-status screen from home's right tile. The test checks the row's order id,
 * plate, address and upload time, and that the call button starts a dial intent. It then checks
 * the map button twice: on the running SDK it shows a refusal toast, and with SDK_INT lowered it
 * opens the Baidu map screen with one marker.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.cyrivel.muniu.activity.company.CompanyCarStatusrActivity;
import com.cyrivel.muniu.activity.company.CompanyHomeActivity;
import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.cyrivel.muniu.activity.together.BaiduMapActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The company's cars on the road: the list, a call to the driver and his place on the map. */
public class CompanyCarStatusTest extends CompanyAccountJobsBase {

    @Test
    public void listsCarsOnTheRoadCallsTheDriverAndShowsHisPlaceOnTheMap() {
        String phone = newPhone();
        String pwd = newCompany(phone, null);
        CompanyTabActivity tabs = companyTabs(phone, pwd);
        Driver d = newDriver();
        String oSid = newOrder(appSession(), d);
        server.deposit(phone, 1000);
        // The company pays 300 up front from its 1000 deposit, before the driver acts on the
        // order.
        payFirst(appSession(), oSid, pwd, 300);
        // The location is pushed before sending is confirmed; these coordinates must reappear on
        // the map marker.
        call("/User/Gps/pushlocation", d.session, "[{\"std_lat\":30.28,\"std_lng\":120.13}]");
        call("/Order/OrderStatus/confirmgoodssend", d.session, "{\"o_sid\":\"" + oSid + "\"}");

        CompanyHomeActivity home = openTab(tabs, "company_tab_home");
        click(home, R.id.company_home_right);
        CompanyCarStatusrActivity cars = follow(home);
        final ListView list = (ListView) cars.findViewById(R.id.company_car_status_listview);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals(uuid(d.session, oSid), text(row, R.id.company_car_status_order));
        // The plate is 浙A followed by the driver's phone from index 6 onward.
        assertEquals("浙A" + d.phone.substring(6), text(row, R.id.company_car_status_number));
        assertTrue(text(row, R.id.company_car_sendTv).endsWith("文三路100号"));
        // The upload time is kept to build the expected marker label at the end.
        String collected = text(row, R.id.company_car_upload_time);
        assertTrue(collected.length() > 0);

        row.findViewById(R.id.company_car_status_called).performClick();
        // Robolectric records the started activity instead of dialling, so the intent's action and
        // tel: data can be checked.
        Intent dial = shadowOf(cars).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + d.phone, dial.getDataString());

        row.findViewById(R.id.company_car_status_local).performClick();
        assertEquals("暂时不支持5.0以上系统", toast());
        // Below 5.0 the same button opens the map.
        int sdk = Build.VERSION.SDK_INT;
        // API level 19 is Android 4.4, below 5.0. The finally block restores the real value so
        // later code sees the true SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            row.findViewById(R.id.company_car_status_local).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        BaiduMapActivity map = follow(cars);
        BaiduMap bm = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // Exactly one overlay, placed at the pushed coordinates, and the map is centred on its
        // latitude.
        assertEquals(1, bm.overlays.size());
        MarkerOptions marker = (MarkerOptions) bm.overlays.get(0);
        assertEquals(30.28, marker.getPosition().latitude, 1e-9);
        assertEquals(120.13, marker.getPosition().longitude, 1e-9);
        assertEquals(30.28, bm.mapStatus.target.latitude, 1e-9);
        // The marker's label shows when the driver's place was collected.
        View label = LayoutInflater.from(map).inflate(R.layout.baidu_map_market, null);
        ((TextView) label.findViewById(R.id.baidu_map_tv)).setText(collected);
        // The label is inflated with the collected time and rendered the way the activity renders
        // its marker; a pixel match with sameAs proves the icon shows that time.
        Bitmap expected = map.getBitmapFromView(label);
        assertTrue(expected.sameAs(marker.getIcon().getBitmap()));
    }
}
