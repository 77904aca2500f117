package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.cyrivel.muniu.activity.driver.CarAuthListActivity;
import com.cyrivel.muniu.activity.driver.CarBuyActivity;
import com.cyrivel.muniu.activity.driver.CarHomeActivity;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.driver.CarMeInfoActivity;
import com.cyrivel.muniu.activity.driver.CarOrderListActivity;
import com.cyrivel.muniu.activity.driver.CarOrderMarketListActivity;
import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.driver.CarTruckMarketListActivity;
import com.cyrivel.muniu.util.ShareUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The driver's jobs 1-6 (issue 10), each from the login as the app reaches it. */
public class DriverJobsTest extends DriverJobsBase {

    private static Class<?> next(android.app.Activity from) {
        return follow(from).getClass();
    }

    @Test
    public void tabsHomeTilesAndGates() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        CarTabActivity tabs = login(phone, "secret1");
        assertTrue(tab(tabs, "car_tab_market") instanceof CarOrderMarketListActivity);
        assertTrue(tab(tabs, "car_tab_me") instanceof CarMeActivity);
        CarHomeActivity home = tab(tabs, "car_tab_home");
        assertEquals(View.GONE, home.findViewById(R.id.lytLocation).getVisibility());

        // A new driver: the tiles lead to his profile first.
        click(home, R.id.car_home_left);
        tapInDialog("信息未审核", R.id.main_custom_sure);
        assertEquals(CarMeInfoActivity.class, next(home));

        // His profile complete (set-up), to a company for the audit.
        call("/User/Driver/savedatafromdriver", MuniuApplication.getInstance().session_id, "{\"u_name\":\"张三\","
                + "\"u_id_card_no\":\"11010519491231002X\",\"certificates\":[{\"ct_code\":201,\"ct_img\":\"a\"},"
                + "{\"ct_code\":202,\"ct_img\":\"b\"},{\"ct_code\":203,\"ct_img\":\"c\"},{\"ct_code\":204,\"ct_img\":\"d\"}]}");
        waitFor(() -> MuniuApplication.getInstance().isInfoCompelete());
        click(home, R.id.car_home_middle);
        tapInDialog("信息未审核", R.id.main_custom_sure);
        assertEquals(CarAuthListActivity.class, next(home));

        server.auditDriver(phone);
        waitFor(() -> MuniuApplication.getInstance().isInfoAuth());
        click(home, R.id.car_home_left);
        assertEquals(CarOrderListActivity.class, next(home));
        click(home, R.id.car_home_middle);
        assertEquals(CarTruckMarketListActivity.class, next(home));
        click(home, R.id.car_home_right);
        assertEquals(CarBuyActivity.class, next(home));
    }

    @Test
    public void contractDriverSwitchesLocationUpload() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 6);
        CarHomeActivity home = tab(login(phone, "secret1"), "car_tab_home");
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytLocation).getVisibility());
        assertEquals("定位已关闭", text(home, R.id.txtLocation));

        // First tap: the app asks for the location permission; the driver refuses, then allows.
        click(home, R.id.lytLocation);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(CarHomeActivity.REQUEST_LOCATION_PERMISSION_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限未开启", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(home, R.id.lytLocation);
        assertEquals("定位已开启", text(home, R.id.txtLocation));
        assertTrue(ShareUtil.getLocationSwitch(home));

        click(home, R.id.lytLocation);
        assertEquals("定位已关闭", text(home, R.id.txtLocation));
        assertFalse(ShareUtil.getLocationSwitch(home));
    }
}
