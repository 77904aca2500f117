package com.cyrivel.muniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.activity.company.CompanyOrderMarketInfoActivity;
import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.OrderMarketInfo;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Calendar;

/** Set-up and screen helpers for the company side's tests (issue 11, jobs 1-4). */
public abstract class CompanyJobsBase extends AppTestBase {
    protected static final String PWD = "pass123";
    /** The company's line: Hangzhou to Nanjing (city codes, as the line pickers send them). */
    protected static final int FROM = 330100, TO = 320100;

    /** A company set up by calls: its phone, a session (until the app logs in), its user's u_sid. */
    protected static class Co {
        String phone, session;
        int uid;
        int lineSid;
        String startId, destiId;
    }

    /** Set-up: a company's sign-up request, approved (under parentPhone if not null), password PWD. */
    protected static Co newCompany(String parentPhone, String contact) {
        Co co = new Co();
        co.phone = newPhone();
        call("/Logistics/SignIn/submitinfo", null, "{\"logistics_name\":\"顺风物流" + co.phone.substring(7)
                + "\",\"user_name\":\"" + contact + "\",\"user_phone\":\"" + co.phone + "\"}");
        changeFirstPassword(co.phone, server.approveCompany(co.phone, parentPhone));
        JsonObject login = callLogin(co.phone, PWD);
        co.session = login.get("session_id").getAsString();
        co.uid = login.getAsJsonObject("user_info").get("u_sid").getAsInt();
        return co;
    }

    /** Set-up: logs in by call (any session the app holds for the user ends); the reply's data. */
    protected static JsonObject callLogin(String phone, String pwd) {
        return call("/user/user/login", null, "{\"key\":\"" + phone + "\\t" + pwd + "\"}");
    }

    /** Set-up: a new session for the user. */
    protected static String session(String phone) {
        return callLogin(phone, PWD).get("session_id").getAsString();
    }

    protected static void changeFirstPassword(String phone, String first) {
        call("/user/user/modifypasswordbypassword", callLogin(phone, first).get("session_id").getAsString(),
                "{\"old_password\":\"" + first + "\",\"new_password\":\"" + PWD + "\"}");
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

    /** Set-up: a company (contact 张三) with the line FROM-TO and an address at each end. */
    protected static Co companyWithLine() {
        return companyWithLine(330000, FROM, 320000, TO);
    }

    /** Set-up: a company (contact 张三) with a line (its default) and an address at each end. */
    protected static Co companyWithLine(int fromProv, int from, int toProv, int to) {
        Co co = newCompany(null, "张三");
        co.lineSid = line(co.session, from, to);
        co.startId = address(co.session, fromProv, from, "文三路1号");
        co.destiId = address(co.session, toProv, to, "中山路2号");
        return co;
    }

    /** Set-up: a published listing of the company on its line, loading in five hours; its om_sid. */
    protected static String listing(Co co, int bid) {
        return listing(co, bid, "48", "300");
    }

    /** The same with the time limit in hours (-1: none) and the gas card rate (in 1/10000, as the server's cost ratios). */
    protected static String listing(Co co, int bid, String timeLimit, String gasRate) {
        long start = hoursFromNow(5).getTimeInMillis() / 1000;
        return call("/Order/OrderMarketForLogistics/createdata", co.session, "{\"om_commainline_id\":\"" + co.lineSid
                + "\",\"start_id\":\"" + co.startId + "\",\"desti_id\":\"" + co.destiId + "\",\"om_start_time\":\""
                + (start - start % 3600) + "\",\"om_trucktype_code\":\"1\",\"om_trucklong_code\":\"2\",\"om_time_limit\":\"" + timeLimit + "\","
                + "\"om_effective_time\":\"30\",\"om_bid\":\"" + bid + "\",\"shipper_uid\":" + co.uid + ",\"consignee_uid\":"
                + co.uid + ",\"om_need_receipt\":\"1\",\"om_gas_card_share_rate\":\"" + gasRate + "\"}").get("om_sid").getAsString();
    }

    /** Set-up: a driver (李四) with an audited truck; returns {session, t_sid, plate}. */
    protected static String[] driverWithTruck(String phone) {
        String s = driver(phone);
        String plate = plate(phone, 0);
        String tSid = truck(s, plate);
        server.auditDriver(phone);
        return new String[]{s, tSid, plate};
    }

    /** Set-up: a driver (李四); returns his session. */
    protected static String driver(String phone) {
        String s = registerDriver(phone, "123456", 2);
        call("/User/Driver/savedatafromdriver", s, "{\"u_name\":\"李四\"}");
        return s;
    }

    /** The plate of the driver's truck i: 苏E, his phone's last three digits, i in two. */
    protected static String plate(String phone, int i) {
        return "苏E" + phone.substring(8) + String.format("%02d", i);
    }

    /** Set-up: a truck (厢式车 6.8米) of the driver; returns its t_sid. */
    protected static String truck(String session, String plate) {
        return call("/Truck/Truck/createdata", session, "{\"t_front_plate\":\"" + plate
                + "\",\"t_type_code\":\"1\",\"t_length_code\":\"2\"}").get("t_sid").getAsString();
    }

    /**
     * Set-up: a driver with a line from-to offers n audited trucks on it, truck i for 1000+i yuan;
     * returns his session.
     */
    protected static String driverOffering(String phone, int from, int to, int n) {
        String s = driver(phone);
        int line = line(s, from, to);
        String[] trucks = new String[n];
        for (int i = 0; i < n; i++) {
            trucks[i] = truck(s, plate(phone, i));
        }
        server.auditDriver(phone);
        long accept = hoursFromNow(5).getTimeInMillis() / 1000;
        for (int i = 0; i < n; i++) {
            call("/Truck/TruckMarket/createdata", s, "{\"mainline_id\":" + line + ",\"t_sid\":" + trucks[i]
                    + ",\"accept_time\":\"" + (accept - accept % 3600) + "\",\"bid\":" + (1000 + i) + ",\"memo\":\"可回程\",\"carrier_data\":[]}");
        }
        return s;
    }

    /** Logs in through the app and starts the home tab from the tab's intent. */
    protected static Activity homeTab(String phone) {
        CompanyTabActivity tabs = login(phone, PWD);
        return openTab(tabs, "company_tab_home");
    }

    /** The intent of a tab (Robolectric's TabHost keeps tabs as specs and starts no screen). */
    protected static Intent tabIntent(ShadowTabHost host, String tag) {
        return shadowOf(host.getSpecByTag(tag)).getContentAsIntent();
    }

    /** From home: the middle tile (own goods), then its add button; waits for the default line. */
    protected static CompanyOrderMarketInfoActivity publishForm(Activity home) {
        click(home, R.id.company_home_middle);
        Activity list = follow(home);
        click(list, R.id.company_publish_add_btn);
        CompanyOrderMarketInfoActivity form = follow(list);
        waitFor(() -> !text(form, R.id.company_publish_choose_line).isEmpty());
        return form;
    }

    /** Picks a line in the line list (CarAddressListActivity in select mode). */
    protected static void chooseLine(Activity form, int row) {
        click(form, R.id.company_publish_choose_line);
        Activity lines = follow(form);
        ListView lv = (ListView) lines.findViewById(R.id.car_add_listview);
        waitFor(() -> rows(lv) > row);
        tapRow(lv, row);
    }

    /** Picks the first person of a branch in the staff picker (tries until the staff list is in). */
    protected static void chooseStaff(Activity form, int id, int branch) {
        waitFor(() -> {
            click(form, id);
            Dialog d = dialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.wheelcity_country) != null) {
                wheel(R.id.wheelcity_country, branch);
                tapDialog(R.id.my_alert_positive);
            }
            return !text(form, id).isEmpty();
        });
    }

    /** Picks the only address the address list shows for this end of the line. */
    protected static void chooseAddress(Activity form, int id) {
        click(form, id);
        Activity list = follow(form);
        ListView lv = (ListView) list.findViewById(R.id.company_add_listview);
        waitFor(() -> rows(lv) == 1);
        tapRow(lv, 0);
    }

    protected static void chooseTime(Activity form, Calendar c) {
        click(form, R.id.company_publish_choose_time);
        pickTime(c);
        tapDialog(R.id.my_alert_positive);
    }

    protected static void chooseSheet(Activity form, int id, String item) {
        click(form, id);
        pickSheet(item);
    }

    protected static void chooseTypeAndLength(Activity form, int type, int length) {
        waitFor(() -> MuniuApplication.getInstance().allTruckData != null);
        click(form, R.id.company_publish_choose_type_length);
        wheel(R.id.wheelcity_country, type);
        wheel(R.id.wheelcity_city, length);
        tapDialog(R.id.my_alert_positive);
    }

    /**
     * Fills the whole form: shipper from the first branch, consignee from the given one, loading 3
     * hours ahead, valid 30 min, 3 days, 厢式车 6.8米, freight 3000.
     */
    protected static void fillForm(Activity form, int consigneeBranch) {
        chooseStaff(form, R.id.company_publish_start_name, 0);
        chooseStaff(form, R.id.company_publish_end_name, consigneeBranch);
        chooseAddress(form, R.id.company_publish_start_address);
        chooseAddress(form, R.id.company_publish_end_address);
        chooseTime(form, hoursFromNow(3));
        chooseSheet(form, R.id.company_publish_effective, "30分钟");
        chooseSheet(form, R.id.company_publish_limit, "3天");
        chooseTypeAndLength(form, 1, 2);
        type(form, R.id.company_publish_bid, "3000");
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

    /** The text of a view in a row as the list's adapter shows it. */
    protected static String rowText(ListView lv, int index, int id) {
        return text(row(lv, index), id);
    }

    protected static Object item(ListView lv, int index) {
        return lv.getAdapter().getItem(index + lv.getHeaderViewsCount());
    }

    /** The row of the own-goods list that shows the listing. */
    protected static int rowOf(ListView lv, String omSid) {
        for (int i = 0; i < rows(lv); i++) {
            if (omSid.equals(((OrderMarketInfo) item(lv, i)).om_sid)) {
                return i;
            }
        }
        throw new AssertionError("listing " + omSid + " not in the list");
    }

    /** Waits for the fee quote and confirms it; returns the quote's text. */
    protected static String confirmFee() {
        waitFor(() -> dialog() instanceof MainShowDialog && dialog().isShowing());
        String quote = ((MainShowDialog) dialog()).main_custom_msg.getText().toString();
        tapDialog(R.id.main_custom_sure);
        return quote;
    }

}
