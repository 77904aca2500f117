/*
 * Robolectric tests that drive the driver's screens through a logged-in app against a test server.
 * They cover tab routing, home tiles gated by profile completeness and audit, the location switch,
 * editing and reloading the profile, and in-app registration that leads to the truck form or to
 * the company list. Each UI test uses a fresh phone from newPhone, registers it and logs in. It
 * then mixes clicks with direct server calls such as call and server.auditDriver, and waits with
 * waitFor until the app's state catches up. The last test calls CommonUtil's field checks and date
 * conversions directly, with no screen.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.cyrivel.muniu.activity.driver.CarAuthListActivity;
import com.cyrivel.muniu.activity.driver.CarBuyActivity;
import com.cyrivel.muniu.activity.driver.CarHomeActivity;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.driver.CarMeInfoActivity;
import com.cyrivel.muniu.activity.driver.CarOrderListActivity;
import com.cyrivel.muniu.activity.driver.CarOrderMarketListActivity;
import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.driver.CarTruckMarketListActivity;
import com.cyrivel.muniu.activity.driver.CarVehicleAddActivity;
import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.ShareUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.Calendar;

/** The driver's tabs and home, and his profile (issue 10, jobs 1 and 2). */
public class DriverProfileTest extends DriverJobsBase {

    /**
     * Returns only the class of whatever follow yields for the given activity, so routing
     * assertions can compare screen classes without casting.
     */
    private static Class<?> next(android.app.Activity from) {
        return follow(from).getClass();
    }

    /**
     * The tiles route on two flags of MuniuApplication, isInfoCompelete and isInfoAuth, and the
     * test raises them in that order. With neither set, a tile shows the unaudited-info dialog and
     * confirming it opens the profile. Once the profile is complete, confirming opens the company
     * list. Once audited, the tiles open their screens with no dialog. A driver registered with 2
     * gets no location switch (lytLocation GONE), unlike the 6 in the next test.
     */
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
        // Confirming the dialog is what moves on; where it leads depends on how far the profile
        // has got.
        tapInDialog("信息未审核", R.id.main_custom_sure);
        assertEquals(CarMeInfoActivity.class, next(home));

        // His profile complete (set-up), to a company for the audit.
        call("/User/Driver/savedatafromdriver", MuniuApplication.getInstance().session_id, "{\"u_name\":\"张三\","
                + "\"u_id_card_no\":\"11010519491231002X\",\"certificates\":[{\"ct_code\":201,\"ct_img\":\"a\"},"
                + "{\"ct_code\":202,\"ct_img\":\"b\"},{\"ct_code\":203,\"ct_img\":\"c\"},{\"ct_code\":204,\"ct_img\":\"d\"}]}");
        // The profile is saved straight to the server rather than through the UI, so the app
        // learns of it only later; clicking before the flag turns true could still land on the
        // profile screen as above.
        waitFor(() -> MuniuApplication.getInstance().isInfoCompelete());
        click(home, R.id.car_home_middle);
        tapInDialog("信息未审核", R.id.main_custom_sure);
        assertEquals(CarAuthListActivity.class, next(home));

        // The audit is done on the server side; the app has to see isInfoAuth before the tiles
        // stop asking, hence the wait before the clicks that follow.
        server.auditDriver(phone);
        waitFor(() -> MuniuApplication.getInstance().isInfoAuth());
        click(home, R.id.car_home_left);
        assertEquals(CarOrderListActivity.class, next(home));
        click(home, R.id.car_home_middle);
        assertEquals(CarTruckMarketListActivity.class, next(home));
        click(home, R.id.car_home_right);
        assertEquals(CarBuyActivity.class, next(home));
    }

    /**
     * A driver registered with 6 sees the location switch, starting off. The first tap requests
     * ACCESS_FINE_LOCATION. The test answers the request with a denial, which gives a toast. It
     * then grants the permission, so the next tap switches location on, and the tap after that
     * switches it off. ShareUtil.getLocationSwitch must mirror the label each time.
     */
    @Test
    public void contractDriverSwitchesLocationUpload() throws Exception {
        String phone = newPhone();
        registerDriver(phone, "secret1", 6);
        CarHomeActivity home = tab(login(phone, "secret1"), "car_tab_home");
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytLocation).getVisibility());
        assertEquals("定位已关闭", text(home, R.id.txtLocation));

        // First tap: the app asks for the location permission; the driver refuses, then allows.
        click(home, R.id.lytLocation);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request but never answers it, so the test calls the
        // callback itself with the activity's own request code.
        home.onRequestPermissionsResult(CarHomeActivity.REQUEST_LOCATION_PERMISSION_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限未开启", toast());
        // Granting at application level lets the second tap find the permission held, so it
        // switches on instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(home, R.id.lytLocation);
        assertEquals("定位已开启", text(home, R.id.txtLocation));
        assertTrue(ShareUtil.getLocationSwitch(home));

        click(home, R.id.lytLocation);
        assertEquals("定位已关闭", text(home, R.id.txtLocation));
        assertFalse(ShareUtil.getLocationSwitch(home));

        // Closing the screen ends its location polling thread.
        new android.app.Instrumentation().callActivityOnDestroy(home);
        // executor is private, so it is read by reflection; renaming the field in CarHomeActivity
        // makes this line throw NoSuchFieldException.
        java.lang.reflect.Field polling = CarHomeActivity.class.getDeclaredField("executor");
        polling.setAccessible(true);
        assertTrue(((java.util.concurrent.ExecutorService) polling.get(home)).isShutdown());
    }

    /**
     * Save checks fire one at a time: missing certificate photos first, then an invalid ID number,
     * then a confirm dialog warning that changed details need a new audit. Confirming saves,
     * toasts and closes the screen. Reopening must show every field as saved, with each
     * certificate image stored on the server.
     */
    @Test
    public void profileEditedWithCheckedIdAndUploadedCertificates() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        CarMeActivity me = tab(login(phone, "secret1"), "car_tab_me");
        click(me, R.id.lytDataManage);
        CarMeInfoActivity info = follow(me);
        assertEquals("资料更新", text(info, R.id.saveBtn));
        type(info, R.id.nameEdit, "李 四");
        click(info, R.id.car_me_info_sex_layout);
        tapInDialog("女");
        // This number matches the one accepted later except for its last character, so only the
        // final-character check can refuse it.
        type(info, R.id.noEdit, "110105194912310021");
        click(info, R.id.saveBtn);
        // The photo check runs before the ID check: the bad number is not reported while photos
        // are missing.
        assertEquals("请上传全部证件照片", toast());
        ListView photos = info.findViewById(R.id.photoListview);
        // Four certificate rows, the same count as the four ct_code entries the direct save in the
        // first test sends.
        assertEquals(4, rows(photos));
        photograph(info, photos);
        click(info, R.id.saveBtn);
        assertEquals("身份证无效，不是合法的身份证号码", toast());

        type(info, R.id.noEdit, "11010519491231002X");
        click(info, R.id.saveBtn);
        // The name was typed with an inner space; the save click has already removed it before the
        // confirm dialog is answered.
        assertEquals("李四", text(info, R.id.nameEdit));
        tapInDialog("修改个人信息后需要重新审核，是否继续", R.id.main_custom_sure);
        // The success toast and the finish come only after the server replies, so waitToast is
        // used rather than reading toast() at once.
        waitToast("修改个人信息成功");
        assertTrue(info.isFinishing());

        // Opened again, the profile comes back from the server as saved.
        click(me, R.id.lytDataManage);
        final CarMeInfoActivity again = follow(me);
        // The reopened screen fills from a server fetch; polling on the name makes sure that fetch
        // has landed before sex and ID are read.
        waitFor(() -> "李四".equals(text(again, R.id.nameEdit)));
        assertEquals("女", text(again, R.id.car_me_info_sex_value));
        assertEquals("11010519491231002X", text(again, R.id.noEdit));
        ListView saved = again.findViewById(R.id.photoListview);
        for (int i = 0; i < rows(saved); i++) {
            // Each row's my_img must be known to the server, showing the photographs were
            // uploaded, not only attached on the device.
            assertTrue(onServer(((CertInfo) saved.getAdapter().getItem(i)).my_img));
        }
    }

    /**
     * registerInApp with false leaves the profile screen in registration mode: "下一步" on the button
     * and a visible skip button. Saving opens the truck form with its line section shown, and the
     * form refuses a missing line, then a line whose start and end are the same. On success the
     * company list opens, with the profile complete but not yet audited. The server then holds a
     * truck whose plate combines the picked prefix and the typed digits.
     */
    @Test
    public void newDriverRegistersProfileTruckAndLineThenSeesCompanies() {
        String phone = newPhone();
        CarMeInfoActivity info = registerInApp(phone, "secret1", false);
        assertEquals("下一步", text(info, R.id.saveBtn));
        assertEquals(View.VISIBLE, info.findViewById(R.id.skipBtn).getVisibility());
        type(info, R.id.nameEdit, "王五");
        type(info, R.id.noEdit, "11010519491231002X");
        photograph(info, info.findViewById(R.id.photoListview));
        click(info, R.id.saveBtn);
        tapInDialog("修改个人信息后需要重新审核，是否继续", R.id.main_custom_sure);
        CarVehicleAddActivity add = opened(info);
        assertEquals(View.VISIBLE, add.findViewById(R.id.lineLLayout).getVisibility());

        click(add, R.id.car_vehicle_info_number_choose);
        // Wheels are picked by index: province 2 and city 3, with 12345 typed after them, give the
        // plate 沪D12345 checked on the server at the end.
        turnWheel("请选择车牌", R.id.wheelcity_country, 2);
        turnWheel("请选择车牌", R.id.wheelcity_city, 3);
        tapInDialog("请选择车牌", R.id.my_alert_positive);
        type(add, R.id.car_vehicle_info_number_value, "12345");
        click(add, R.id.car_vehicle_info_type);
        turnWheel("选择类型", R.id.wheelcity_country, 1);
        turnWheel("选择类型", R.id.wheelcity_city, 2);
        tapInDialog("选择类型", R.id.my_alert_positive);
        click(add, R.id.car_vehicle_info_gas);
        tapInDialog("柴油");
        type(add, R.id.car_vehicle_info_gas_value, "300");
        photograph(add, add.findViewById(R.id.photoListview));
        click(add, R.id.okBtn);
        assertEquals("请选择专线", toast());
        click(add, R.id.startCityLLayout);
        // Confirming both city dialogs without turning any wheel leaves start and end on the same
        // default city, which is what triggers the same-city refusal.
        tapInDialog("选择城市", R.id.my_alert_positive);
        click(add, R.id.endCityLLayout);
        tapInDialog("选择城市", R.id.my_alert_positive);
        click(add, R.id.okBtn);
        assertEquals("专线起运城市和目的城市不能相同", toast());
        click(add, R.id.endCityLLayout);
        // Only the end wheel is turned, to index 8, so the start keeps the default 北京市 and the end
        // becomes 上海市.
        turnWheel("选择城市", R.id.wheelcity_country, 8);
        tapInDialog("选择城市", R.id.my_alert_positive);
        assertEquals("北京市", text(add, R.id.startCityTv));
        assertEquals("上海市", text(add, R.id.endCityTv));
        click(add, R.id.okBtn);
        waitToast("完善资料成功");

        CarAuthListActivity companies = follow(add);
        ListView list = companies.findViewById(R.id.car_auth_listview);
        // The company list loads from the server, so its rows are polled before the flags and the
        // saved truck are checked.
        waitFor(() -> rows(list) > 0);
        assertTrue(MuniuApplication.getInstance().isInfoCompelete());
        assertFalse(MuniuApplication.getInstance().isInfoAuth());
        JsonObject mine = call("/Truck/Truck/getallfromme", MuniuApplication.getInstance().session_id, "{}");
        assertEquals("沪D12345", mine.getAsJsonArray("trucks").get(0).getAsJsonObject().get("t_front_plate").getAsString());
        // Back from the companies leads home, not to the finished steps.
        click(companies, R.id.title_bar_back);
        // Back from the company list goes to the tab screen, not back to the truck form or the
        // profile.
        assertEquals(CarTabActivity.class, next(companies));
    }

    /**
     * registerInApp with true makes saving the profile skip the truck form and open the company
     * list directly, marked with registerFlag true.
     */
    @Test
    public void newContractDriverGoesFromProfileToCompanies() {
        CarMeInfoActivity info = registerInApp(newPhone(), "secret1", true);
        type(info, R.id.nameEdit, "赵六");
        type(info, R.id.noEdit, "11010519491231002X");
        photograph(info, info.findViewById(R.id.photoListview));
        click(info, R.id.saveBtn);
        tapInDialog("修改个人信息后需要重新审核，是否继续", R.id.main_custom_sure);
        CarAuthListActivity companies = opened(info);
        assertTrue(companies.getIntent().getBooleanExtra("registerFlag", false));
    }

    /**
     * isPhone accepts 11 digits starting 13, and refuses a 12 start or 10 digits. isChineseName
     * needs at least two Chinese characters and allows a middle dot between parts but not at the
     * end. IDCardValidate returns null when it accepts a number: 18 characters ending in X or x,
     * or the 15-digit form. Otherwise it returns a message for length, non-digits, a birthday out
     * of range, region code or final character. An impossible month throws instead.
     */
    @Test
    public void commonChecksAndDateForms() throws ParseException {
        assertTrue(CommonUtil.isPhone("13912345678"));
        assertFalse(CommonUtil.isPhone("12912345678"));
        assertFalse(CommonUtil.isPhone("1391234567"));
        assertTrue(CommonUtil.isChineseName("张三"));
        assertTrue(CommonUtil.isChineseName("阿依古丽·买买提"));
        assertFalse(CommonUtil.isChineseName("张"));
        assertFalse(CommonUtil.isChineseName("张·"));
        assertFalse(CommonUtil.isChineseName("Zhang San"));

        assertNull(CommonUtil.IDCardValidate("11010519491231002X"));
        assertNull(CommonUtil.IDCardValidate("11010519491231002x"));
        assertNull(CommonUtil.IDCardValidate("110105491231002"));
        assertEquals("身份证号码长度应该为15位或18位", CommonUtil.IDCardValidate("1101051949123100"));
        assertEquals("身份证号码除最后一位外，都应为数字", CommonUtil.IDCardValidate("1101051949123100AX"));
        assertEquals("身份证生日不在有效范围", CommonUtil.IDCardValidate("110105189912310021"));
        // The birth year is the current year plus one, so this stays a future date whenever the
        // test runs.
        assertEquals("身份证生日不在有效范围", CommonUtil.IDCardValidate("110105"
                + (Calendar.getInstance().get(Calendar.YEAR) + 1) + "01010021"));
        assertEquals("身份证地区编码错误", CommonUtil.IDCardValidate("99010519491231002X"));
        assertEquals("身份证无效，不是合法的身份证号码", CommonUtil.IDCardValidate("110105194912310021"));
        // Month 13 is not turned into a message: date parsing throws ParseException out of
        // IDCardValidate, so callers have to catch it; returning normally fails the test.
        try {
            CommonUtil.IDCardValidate("110105194913310021");
            fail("month 13 read as a date");
        } catch (ParseException expected) {
            // CarMeInfoActivity shows "身份证无法识别".
        }

        // parseDateHour gives an int that grows by 3600 per hour, so it counts seconds. It accepts
        // both "14时" and a bare "15", and getDateHour's output parses back to the same value. Text
        // it cannot read, including the empty string, yields 0 rather than an exception.
        int time = CommonUtil.parseDateHour("2024-03-05 14时");
        assertEquals("2024-03-05 14", CommonUtil.getDateHour(time));
        assertEquals("2024-03-05", CommonUtil.getDate(time));
        assertEquals("2024-03-05 14:00", CommonUtil.getDatetime(time));
        assertEquals(time, CommonUtil.parseDateHour(CommonUtil.getDateHour(time)));
        assertEquals(time + 3600, CommonUtil.parseDateHour("2024-03-05 15"));
        assertEquals(0, CommonUtil.parseDateHour("明天"));
        assertEquals(0, CommonUtil.parseDateHour(""));
    }
}
