package com.cyrivel.muniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.customView.wheelcity.WheelView;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Set-up and screen helpers for the company side's tests (issue 11, jobs 1-4). */
public abstract class CompanyJobsBase extends AppTestBase {
    protected static final String PWD = "pass123";
    /** The company's line: Hangzhou to Nanjing (city codes, as the line pickers send them). */
    protected static final int FROM = 330100, TO = 320100;

    /** Set-up: a company's sign-up request, approved, its first password changed to PWD. */
    protected static String newCompany() {
        String phone = newPhone();
        call("/Logistics/SignIn/submitinfo", null, "{\"logistics_name\":\"顺风物流" + phone.substring(7)
                + "\",\"user_name\":\"张三\",\"user_phone\":\"" + phone + "\"}");
        changeFirstPassword(phone, server.approveCompany(phone));
        return phone;
    }

    protected static void changeFirstPassword(String phone, String first) {
        call("/user/user/modifypasswordbypassword", session(phone, first),
                "{\"old_password\":\"" + first + "\",\"new_password\":\"" + PWD + "\"}");
    }

    /** Set-up: logs in by call (this replaces any session the app holds for the phone). */
    protected static String session(String phone, String pwd) {
        return call("/user/user/login", null, "{\"key\":\"" + phone + "\\t" + pwd + "\"}")
                .get("session_id").getAsString();
    }

    /** Set-up: a line for the user (the first one is his default); returns its ml_sid. */
    protected static int line(String session, int from, int to) {
        return call("/Logistics/MainLine/createdata", session, "{\"ml_start_code\":\"" + from
                + "\",\"ml_desti_code\":\"" + to + "\"}").get("ml_sid").getAsInt();
    }

    /** Set-up: a company address in the given province and city; returns its coa_sid. */
    protected static String address(String session, int prov, int city, String name) {
        return call("/Logistics/ComOftenAddress/createaddress", session, "{\"coa_prov_code\":" + prov
                + ",\"coa_city_code\":" + city + ",\"coa_district_code\":0,\"coa_street_code\":0,\"coa_name\":\""
                + name + "\"}").get("coa_sid").getAsString();
    }

    /** Set-up: a company with the line FROM-TO and one address at each end; logged in by call. */
    protected static String[] companyWithLine() {
        String phone = newCompany();
        String s = session(phone, PWD);
        line(s, FROM, TO);
        address(s, 330000, FROM, "文三路1号");
        address(s, 320000, TO, "中山路2号");
        return new String[]{phone, s};
    }

    /** Set-up: a driver with an audited truck; returns {session, t_sid, plate}. */
    protected static String[] driverWithTruck(String phone) {
        String s = registerDriver(phone, "123456", 2);
        call("/User/Driver/savedatafromdriver", s, "{\"u_name\":\"李四\"}");
        String plate = "苏E" + phone.substring(6);
        String tSid = call("/Truck/Truck/createdata", s, "{\"t_front_plate\":\"" + plate
                + "\",\"t_type_code\":\"1\",\"t_length_code\":\"2\"}").get("t_sid").getAsString();
        server.auditDriver(phone);
        return new String[]{s, tSid, plate};
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the latest dialog. */
    protected static void tapDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    /** Taps the item of the latest action sheet that shows the text. */
    protected static void pickSheet(String text) {
        ViewGroup items = (ViewGroup) dialog().findViewById(R.id.action_sheet_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no sheet item " + text);
    }

    /** Turns a wheel of the latest dialog. */
    protected static void wheel(int id, int item) {
        ((WheelView) dialog().findViewById(id)).setCurrentItem(item);
    }

    /** Sets the latest date-hour picker (WheelMain) to the given time. */
    protected static void pickTime(Calendar c) {
        wheel(R.id.year, c.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        wheel(R.id.month, c.get(Calendar.MONTH));
        wheel(R.id.day, c.get(Calendar.DAY_OF_MONTH) - 1);
        wheel(R.id.hour, c.get(Calendar.HOUR_OF_DAY));
    }

    protected static Calendar hoursFromNow(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c;
    }

    /** The rows of an XListView (without its header and footer). */
    protected static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Taps row index (0-based, below the header) as the list view reports it. */
    protected static void tapRow(ListView lv, int index) {
        int pos = index + lv.getHeaderViewsCount();
        lv.performItemClick(null, pos, lv.getAdapter().getItemId(pos));
        idle();
    }

    protected static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
