/*
 * Robolectric tests for the driver's trucks and special lines, all reached from the Me tab of a
 * freshly registered driver. They add, edit, delete and bind trucks by plate, show a failed
 * picture upload, check the default box on recycled rows, refuse incomplete truck forms, and add
 * lines, make one default and delete them. Trucks are often seeded straight on the server through
 * /Truck/Truck/createdata with a session. The test then returns to the list with back(...) and
 * polls with waitFor until the row count matches, because the lists reload from the server.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyrivel.muniu.activity.driver.CarAddressInfoActivity;
import com.cyrivel.muniu.activity.driver.CarAddressListActivity;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.driver.CarVehicleAddActivity;
import com.cyrivel.muniu.activity.driver.CarVehicleBindActivity;
import com.cyrivel.muniu.activity.driver.CarVehicleInfoActivity;
import com.cyrivel.muniu.activity.driver.CarVehicleListActivity;
import com.cyrivel.muniu.adapter.PhotoAdapter;

import com.google.gson.JsonObject;

import org.junit.Test;

/** The driver's trucks and lines (issue 10, jobs 3 and 4). */
public class DriverTruckTest extends DriverJobsBase {

    /**
     * Each call registers a new phone with 2 and logs it in, so tests never share trucks or lines;
     * the app's session becomes this driver's.
     */
    private static CarMeActivity me() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        return tab(login(phone, "secret1"), "car_tab_me");
    }

    /**
     * Reads the plate shown on row i of the truck list.
     */
    private static String truckText(ListView list, int i) {
        return text(row(list, i), R.id.car_vehicle_card);
    }


    /**
     * A plate typed as "a1234" with no prefix picked is stored as 赣AA1234: the default prefix plus
     * the input in upper case. Type wheels 1 and 2 show "厢式车  6.8米", and 3 and 4 show "高栏车  13米",
     * with two spaces. The edited type, fuel and tank must all show again after reopening.
     * Deleting finishes the detail screen and empties the list.
     */
    @Test
    public void truckAddedListedEditedAndDeleted() {
        CarMeActivity me = me();
        click(me, R.id.lytTruck);
        CarVehicleListActivity trucks = follow(me);
        ListView list = trucks.findViewById(R.id.car_vehicle_listview);
        click(trucks, R.id.car_vehicle_button);
        CarVehicleAddActivity add = follow(trucks);
        assertEquals(View.GONE, add.findViewById(R.id.lineLLayout).getVisibility());
        type(add, R.id.car_vehicle_info_number_value, "a1234");
        click(add, R.id.car_vehicle_info_type);
        turnWheel("选择类型", R.id.wheelcity_country, 1);
        turnWheel("选择类型", R.id.wheelcity_city, 2);
        tapInDialog("选择类型", R.id.my_alert_positive);
        assertEquals("厢式车  6.8米", text(add, R.id.car_vehicle_info_type));
        click(add, R.id.car_vehicle_info_gas);
        tapInDialog("汽油");
        type(add, R.id.car_vehicle_info_gas_value, "200");
        photograph(add, add.findViewById(R.id.photoListview));
        click(add, R.id.okBtn);
        waitToast("添加车辆成功");
        assertTrue(add.isFinishing());

        // Back on the list, the new truck appears only after the list refetches, hence the polled
        // row count.
        back(trucks);
        waitFor(() -> rows(list) == 1);
        assertEquals("赣AA1234", truckText(list, 0));
        assertEquals("未审核", text(row(list, 0), R.id.car_vehicle_statue));

        // Detail: the owner changes type and length, fuel and tank.
        clickRow(list, 0);
        CarVehicleInfoActivity info = opened(trucks);
        assertEquals("赣AA1234", text(info, R.id.chepaiTv));
        assertEquals("汽油", text(info, R.id.gasTypeTv));
        assertEquals("200", text(info, R.id.gasSizeEdit));
        click(info, R.id.cheXingCheChangTv);
        turnWheel("选择类型", R.id.wheelcity_country, 3);
        turnWheel("选择类型", R.id.wheelcity_city, 4);
        tapInDialog("选择类型", R.id.my_alert_positive);
        click(info, R.id.gasTypeTv);
        tapInDialog("柴油");
        type(info, R.id.gasSizeEdit, "400");
        // The detail screen saves from the title bar's text button, not from a button in the form.
        click(info, R.id.title_bar_choose_tv);
        waitToast("修改车辆成功");
        assertTrue(info.isFinishing());

        back(trucks);
        clickRow(list, 0);
        CarVehicleInfoActivity again = opened(trucks);
        assertEquals("高栏车  13米", text(again, R.id.cheXingCheChangTv));
        assertEquals("柴油", text(again, R.id.gasTypeTv));
        assertEquals("400", text(again, R.id.gasSizeEdit));
        click(again, R.id.delBtn);
        tapInDialog("删除车辆", R.id.main_custom_sure);
        // The detail closes only after the server confirms the deletion, so its finishing state is
        // polled.
        waitFor(again::isFinishing);
        back(trucks);
        waitFor(() -> rows(list) == 0);
    }

    /**
     * The truck is seeded with type 1 and length 2. Turning the wheels and then cancelling must
     * leave the shown text as it was. Saving afterwards must send the old codes, checked on the
     * server as the strings "1" and "2".
     */
    @Test
    public void cancelledTypePickIsNotSaved() {
        CarMeActivity me = me();
        call("/Truck/Truck/createdata", appSession(), "{\"t_front_plate\":\"沪E54321\",\"t_type_code\":\"1\","
                + "\"t_length_code\":\"2\",\"t_oil_volume\":\"300\",\"t_oil_type\":\"1\"}");
        click(me, R.id.lytTruck);
        CarVehicleListActivity trucks = follow(me);
        ListView list = trucks.findViewById(R.id.car_vehicle_listview);
        waitFor(() -> rows(list) == 1);
        clickRow(list, 0);
        CarVehicleInfoActivity info = opened(trucks);
        String shown = text(info, R.id.cheXingCheChangTv);
        click(info, R.id.cheXingCheChangTv);
        turnWheel("选择类型", R.id.wheelcity_country, 3);
        turnWheel("选择类型", R.id.wheelcity_city, 4);
        tapInDialog("选择类型", R.id.my_alert_negative);
        assertEquals(shown, text(info, R.id.cheXingCheChangTv));
        click(info, R.id.title_bar_choose_tv);
        waitToast("修改车辆成功");
        JsonObject truck = call("/Truck/Truck/getallfromme", appSession(), "{}").getAsJsonArray("trucks").get(0).getAsJsonObject();
        assertEquals("1", truck.get("t_type_code").getAsString());
        assertEquals("2", truck.get("t_length_code").getAsString());
    }

    /**
     * The owner registers and creates 沪D54321 under his own session, and then me() logs in a
     * second driver. The second driver must find that truck on the bind screen by plate and bind
     * it into his own list.
     */
    @Test
    public void truckOfAnotherDriverBoundByPlate() {
        String owner = newPhone();
        String session = registerDriver(owner, "secret1", 2);
        call("/Truck/Truck/createdata", session, "{\"t_front_plate\":\"沪D54321\",\"t_type_code\":\"2\","
                + "\"t_length_code\":\"3\",\"t_oil_volume\":\"300\",\"t_oil_type\":\"1\"}");
        CarMeActivity me = me();
        click(me, R.id.lytTruck);
        CarVehicleListActivity trucks = follow(me);
        click(trucks, R.id.car_vehicle_specify);
        CarVehicleBindActivity bind = follow(trucks);

        type(bind, R.id.car_vehicle_bind_number_value, "5432");
        click(bind, R.id.car_vehicle_bind_find);
        // A four-digit plate is refused locally, so its toast is there at once; the five-digit
        // search goes to the server, so its "no vehicle" toast is awaited.
        assertEquals("车牌输入错误", toast());
        type(bind, R.id.car_vehicle_bind_number_value, "54321");
        click(bind, R.id.car_vehicle_bind_find);
        // With the default prefix the five digits match nothing, which shows the default prefix is
        // not 沪D.
        waitToast("暂无车辆信息");

        click(bind, R.id.car_vehicle_bind_number_choose);
        turnWheel("请选择车牌", R.id.wheelcity_country, 2);
        turnWheel("请选择车牌", R.id.wheelcity_city, 3);
        tapInDialog("请选择车牌", R.id.my_alert_positive);
        click(bind, R.id.car_vehicle_bind_find);
        waitFor(() -> bind.findViewById(R.id.car_vehicle_bind_layout).getVisibility() == View.VISIBLE);
        assertEquals("沪D54321", text(bind, R.id.car_vehicle_bind_card));
        // The seeded codes 2 and 3 show here as "9.6米平板车", length first, unlike the
        // type-then-length order of the add form.
        assertEquals("9.6米平板车", text(bind, R.id.car_vehicle_bind_type));
        click(bind, R.id.car_vehicle_bind_sub);
        waitToast("绑定成功");
        assertTrue(bind.isFinishing());

        back(trucks);
        ListView list = trucks.findViewById(R.id.car_vehicle_listview);
        waitFor(() -> rows(list) == 1);
        assertEquals("沪D54321", truckText(list, 0));
    }

    /** A picture that the picture host refuses shows as failed on its row. */
    @Test
    public void refusedPictureShowsAsFailed() {
        CarMeActivity me = me();
        click(me, R.id.lytTruck);
        CarVehicleListActivity trucks = follow(me);
        click(trucks, R.id.car_vehicle_button);
        CarVehicleAddActivity add = follow(trucks);
        ListView photos = add.findViewById(R.id.photoListview);
        // The finally block turns uploads back on even when an assertion fails, so the
        // refused-upload setting cannot outlive this test.
        server.uploadsDown(true);
        try {
            clickRow(photos, 0);
            takePhoto(add);
            // The failure label lives on row 0's ViewHolder, reached through PhotoAdapter.map, and
            // is polled because the refusal arrives after the upload attempt.
            final PhotoAdapter.ViewHolder row = ((PhotoAdapter) photos.getAdapter()).map.get(0);
            waitFor(() -> "上传失败".equals(row.photoTxtIv.getText().toString()));
            assertEquals(View.VISIBLE, row.photoTxtIv.getVisibility());
        } finally {
            server.uploadsDown(false);
        }
    }

    /** The default box shows the vehicle made default, whichever row view draws it. */
    @Test
    public void defaultBoxFollowsTheVehicle() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        CarMeActivity me = tab(login(phone, "secret1"), "car_tab_me");
        for (String p : new String[] {"沪A", "沪B"}) {
            // Plates are 沪A or 沪B plus the phone from index 6 on, so each run's plates change with
            // the fresh phone.
            call("/Truck/Truck/createdata", appSession(), "{\"t_front_plate\":\"" + p + phone.substring(6)
                    + "\",\"t_type_code\":\"1\",\"t_length_code\":\"2\",\"t_oil_type\":\"0\",\"t_oil_volume\":\"300\"}");
        }
        click(me, R.id.lytTruck);
        CarVehicleListActivity trucks = follow(me);
        ListView list = trucks.findViewById(R.id.car_vehicle_listview);
        waitFor(() -> rows(list) == 2);
        View first = row(list, 0);
        first.findViewById(R.id.car_vehicle_default_layout).performClick();
        assertTrue(((CheckBox) first.findViewById(R.id.car_vehicle_cbox)).isChecked());
        // scrolling hands the same row view to the other vehicle
        View recycled = list.getAdapter().getView(1 + list.getHeaderViewsCount(), first, list);
        assertFalse(((CheckBox) recycled.findViewById(R.id.car_vehicle_cbox)).isChecked());
        recycled.findViewById(R.id.car_vehicle_default_layout).performClick();
        assertTrue(((CheckBox) recycled.findViewById(R.id.car_vehicle_cbox)).isChecked());
        // Row 0, fetched anew after the second vehicle was made default, must be unchecked: only
        // one vehicle is default at a time.
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.car_vehicle_cbox)).isChecked());
    }

    /**
     * The add form checks fields in this order: plate, then type and length, then fuel type, then
     * tank volume, then photos. The photo list appears as soon as five plate characters are typed.
     * Trucks seeded without a type, or without a length, are refused when the detail screen saves,
     * with a toast naming the missing field. That assumes the list shows them in the order they
     * were created.
     */
    @Test
    public void truckFormsRefuseWhatIsMissing() {
        CarMeActivity me = me();
        String session = MuniuApplication.getInstance().session_id;
        click(me, R.id.lytTruck);
        CarVehicleListActivity trucks = follow(me);
        click(trucks, R.id.car_vehicle_button);
        CarVehicleAddActivity add = follow(trucks);
        // The plate number takes five characters after the prefix; only then the photos show.
        for (String plate : new String[]{"", "1234"}) {
            type(add, R.id.car_vehicle_info_number_value, plate);
            click(add, R.id.okBtn);
            // The message is compared after trim because it may come with surrounding whitespace.
            assertEquals("无效的车牌号码", toast().trim());
            assertEquals(View.GONE, add.findViewById(R.id.photoListview).getVisibility());
        }
        type(add, R.id.car_vehicle_info_number_value, "12345");
        assertEquals(View.VISIBLE, add.findViewById(R.id.photoListview).getVisibility());
        click(add, R.id.car_vehicle_info_type);
        turnWheel("选择类型", R.id.wheelcity_country, 2);
        tapInDialog("选择类型", R.id.my_alert_positive);
        click(add, R.id.okBtn);
        // Turning only the type wheel leaves length on its "不限" entry, which the form refuses;
        // turning the second wheel to 1 gets past this check.
        assertEquals("请选择车型车长,不允许为不限", toast());
        click(add, R.id.car_vehicle_info_type);
        turnWheel("选择类型", R.id.wheelcity_city, 1);
        tapInDialog("选择类型", R.id.my_alert_positive);
        click(add, R.id.okBtn);
        assertEquals("请选择燃油类型", toast());
        click(add, R.id.car_vehicle_info_gas);
        tapInDialog("柴油");
        click(add, R.id.okBtn);
        assertEquals("请输入油箱容量", toast());
        type(add, R.id.car_vehicle_info_gas_value, "300");
        click(add, R.id.okBtn);
        assertEquals("请上传全部证件照", toast());

        // Trucks on record without a type, or without a length: the detail asks for the one missing.
        call("/Truck/Truck/createdata", session, "{\"t_front_plate\":\"京A00001\",\"t_length_code\":\"1\"}");
        call("/Truck/Truck/createdata", session, "{\"t_front_plate\":\"京A00002\",\"t_type_code\":\"1\"}");
        back(trucks);
        ListView list = trucks.findViewById(R.id.car_vehicle_listview);
        waitFor(() -> rows(list) == 2);
        String[] expected = {"选择车型", "选择车长"};
        for (int i = 0; i < 2; i++) {
            clickRow(list, i);
            CarVehicleInfoActivity info = opened(trucks);
            click(info, R.id.title_bar_choose_tv);
            assertEquals(expected[i], toast());
        }
    }

    /**
     * The line form asks for the start city, then the end city, then refuses equal cities.
     * Confirming without turning gives 北京市; index 8 gives 上海市, and province 9 with city 4 gives
     * 苏州市. The first line saved comes back checked as default. Making row 1 default confirms with
     * a toast and unchecks row 0. Deleting row 0 asks first, quoting its start and end.
     */
    @Test
    public void linesAddedMadeDefaultAndDeleted() {
        CarMeActivity me = me();
        click(me, R.id.lytSpecialLine);
        CarAddressListActivity lines = follow(me);
        ListView list = lines.findViewById(R.id.car_add_listview);
        click(lines, R.id.car_add_address);
        CarAddressInfoActivity add = follow(lines);
        click(add, R.id.title_bar_choose_tv);
        assertEquals("请选择起运城市", toast());
        click(add, R.id.car_address_info_start);
        tapInDialog("选择城市", R.id.my_alert_positive);
        click(add, R.id.title_bar_choose_tv);
        assertEquals("请选择目的城市", toast());
        click(add, R.id.car_address_info_end);
        tapInDialog("选择城市", R.id.my_alert_positive);
        click(add, R.id.title_bar_choose_tv);
        assertEquals("起运城市和目的城市不能相同", toast());
        click(add, R.id.car_address_info_end);
        turnWheel("选择城市", R.id.wheelcity_country, 8);
        tapInDialog("选择城市", R.id.my_alert_positive);
        assertEquals("上海市", text(add, R.id.car_address_info_end_value));
        click(add, R.id.title_bar_choose_tv);
        waitFor(add::isFinishing);

        back(lines);
        click(lines, R.id.car_add_address);
        CarAddressInfoActivity second = follow(lines);
        click(second, R.id.car_address_info_start);
        turnWheel("选择城市", R.id.wheelcity_country, 9);
        turnWheel("选择城市", R.id.wheelcity_city, 4);
        tapInDialog("选择城市", R.id.my_alert_positive);
        click(second, R.id.car_address_info_end);
        turnWheel("选择城市", R.id.wheelcity_country, 8);
        tapInDialog("选择城市", R.id.my_alert_positive);
        click(second, R.id.title_bar_choose_tv);
        waitFor(second::isFinishing);

        back(lines);
        waitFor(() -> rows(list) == 2);
        assertEquals("北京市", text(row(list, 0), R.id.car_address_item_start));
        assertEquals("苏州市", text(row(list, 1), R.id.car_address_item_start));
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));

        row(list, 1).findViewById(R.id.default_layout).performClick();
        // The default change goes through the server, so the box is polled; the toast and row 0's
        // unchecked box are read only after it flips.
        waitFor(() -> checked(list, 1));
        assertEquals("操作成功", toast());
        assertFalse(checked(list, 0));

        row(list, 0).findViewById(R.id.del_layout).performClick();
        tapInDialog("是否要删除专线:北京市-->上海市", R.id.main_custom_sure);
        waitFor(() -> rows(list) == 1);
        assertEquals("苏州市", text(row(list, 0), R.id.car_address_item_start));
    }

    /**
     * Reads the default checkbox of line row i.
     */
    private static boolean checked(ListView list, int i) {
        return ((CheckBox) row(list, i).findViewById(R.id.cbox)).isChecked();
    }
}
