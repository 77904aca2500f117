package com.cyrivel.muniu;

import org.junit.Before;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.google.gson.JsonObject;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Set-up for the company's order, car, "me" and account jobs: a company from its sign-up request,
 * drivers ready to carry, orders between them, and a few helpers to work the screens.
 */
public abstract class CompanyAccountJobsBase extends AppTestBase {

    @Before
    public void storage() {
        phoneStorage();
    }


    /** A driver with an audited truck and a confirmed bank card. */
    protected static class Driver {
        String phone, session, uSid, tSid, bcSid;
    }

    /**
     * Sends a sign-up request from phone (as the sign-up screen does), approves it on the stand-in,
     * and answers the first login's request to change the password (keeping the same one, which
     * stays the pay password). Returns the password.
     */
    protected static String newCompany(String phone, String parentPhone) {
        call("/Logistics/SignIn/submitinfo", null, "{\"logistics_name\":\"物流" + phone + "\",\"user_name\":\"王建国\","
                + "\"user_phone\":\"" + phone + "\"}");
        String pwd = server.approveCompany(phone, parentPhone);
        String session = call("/user/user/login", null, "{\"key\":\"" + phone + "\\t" + pwd + "\"}")
                .get("session_id").getAsString();
        call("/user/user/modifypasswordbypassword", session, "{\"old_password\":\"" + pwd + "\",\"new_password\":\"" + pwd + "\"}");
        return pwd;
    }

    /** Logs the company in through the login screen: its tabs. */
    protected static CompanyTabActivity companyTabs(String phone, String pwd) {
        Activity tab = login(phone, pwd);
        assertTrue(tab instanceof CompanyTabActivity);
        return (CompanyTabActivity) tab;
    }

    /**
     * Picks an area in the area picker the view opens (province, city, county, town names), handing
     * each screen's result back to the one that asked, as Android does.
     */
    protected static void pickArea(Activity from, int id, String... names) {
        click(from, id);
        Activity[] screens = new Activity[names.length];
        Intent[] asked = new Intent[names.length];
        for (int i = 0; i < names.length; i++) {
            asked[i] = shadowOf(i == 0 ? from : screens[i - 1]).getNextStartedActivity();
            if (i > 0) {
                shadowOf(screens[i - 1]).getNextStartedActivityForResult();
            }
            screens[i] = start(asked[i]);
            final ListView list = (ListView) screens[i].findViewById(R.id.listview);
            final String name = names[i];
            waitFor(() -> rowWithText(list, name) >= 0);
            tapRow(list, rowWithText(list, name));
        }
        for (int i = names.length - 1; i > 0; i--) {
            shadowOf(screens[i - 1]).receiveResult(asked[i], shadowOf(screens[i]).getResultCode(),
                    shadowOf(screens[i]).getResultIntent());
        }
        idle();
    }

    /** The data index of the first row of the list that shows text, or -1. */
    protected static int rowWithText(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < rows(list); i++) {
            if (find(row(list, i), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Starts a screen and keeps its controller, to take it through pause and resume. */
    protected static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Brings a screen back to the front, as when the screen started from it closes. */
    protected static void back(ActivityController<?> c) {
        c.pause().resume();
        idle();
    }

    protected static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    protected static String uSid(String session) {
        return call("/user/user/getinfo", session, "{}").getAsJsonObject("user_info").get("u_sid").getAsString();
    }

    /** A driver (type 2) with an audited truck and a confirmed bank card. */
    protected static Driver newDriver() {
        Driver d = new Driver();
        d.phone = newPhone();
        d.session = registerDriver(d.phone, "secret1", 2);
        d.uSid = uSid(d.session);
        d.tSid = call("/Truck/Truck/createdata", d.session, "{\"t_front_plate\":\"浙A" + d.phone.substring(6) + "\"}")
                .get("t_sid").getAsString();
        server.auditDriver(d.phone);
        String card = "622202" + d.phone.substring(0, 11) + "00";
        d.bcSid = server.issueBankCard(d.phone, card, "李四", "中国工商银行", "");
        call("/User/BankCard/auditbysid", d.session, "{\"bc_sid\":\"" + d.bcSid + "\",\"bc_card_code\":\"" + card + "\"}");
        return d;
    }

    /**
     * An order of 1000 yuan from Hangzhou to Shanghai that the company (session) gave the driver
     * and he confirmed: status 20, waiting for the first payment. Returns its o_sid.
     */
    protected static String newOrder(String session, Driver d) {
        String me = uSid(session);
        com.google.gson.JsonArray lines = call("/Logistics/MainLine/getallfromme", session, "{}").getAsJsonArray("mail_lines");
        String line = lines.size() > 0 ? lines.get(0).getAsJsonObject().get("ml_sid").getAsString()
                : call("/Logistics/MainLine/createdata", session, "{\"ml_start_code\":330100,\"ml_desti_code\":310000}")
                .get("ml_sid").getAsString();
        String from = address(session, "{\"coa_prov_code\":330000,\"coa_city_code\":330100,\"coa_district_code\":330106,"
                + "\"coa_street_code\":330106001,\"coa_name\":\"文三路100号\"}");
        String to = address(session, "{\"coa_prov_code\":310000,\"coa_city_code\":310000,\"coa_district_code\":310115,"
                + "\"coa_street_code\":310115,\"coa_name\":\"张江路1号\"}");
        String oSid = call("/Order/Order/createForLogistics", session, "{\"u_sid\":\"" + d.uSid + "\",\"t_sid\":\"" + d.tSid
                + "\",\"bc_sid\":\"" + d.bcSid + "\",\"o_main_line_id\":\"" + line + "\",\"oc_start_id\":\"" + from
                + "\",\"oc_desti_id\":\"" + to + "\",\"shipper_uid\":" + me + ",\"consignee_uid\":" + me
                + ",\"o_final_bid\":1000,\"o_time_limit\":72,\"oc_need_receipt\":\"0\"}").get("o_sid").getAsString();
        call("/Order/Order/auditbysid", d.session, "{\"o_sid\":\"" + oSid + "\"}");
        return oSid;
    }

    private static String address(String session, String params) {
        JsonObject a = call("/Logistics/ComOftenAddress/createaddress", session, params);
        return a.get("coa_sid").getAsString();
    }

    /** Set-up: the company pays the first payment of the order (amount) through the API. */
    protected static void payFirst(String session, String oSid, String pwd, int amount) {
        String ioc = call("/Order/InOutCome/getfirstpay", session, "{\"o_uuid\":\"" + uuid(session, oSid) + "\"}")
                .getAsJsonObject("ioc_info").get("ioc_uuid").getAsString();
        String bill = call("/Wallet/WalletPay/setfirstpayforlc", session, "{\"ioc_uuid\":\"" + ioc + "\",\"amount\":" + amount + "}")
                .get("mnbp_uuid").getAsString();
        call("/Wallet/WalletPay/payorderforlc", session, "{\"mnbp_uuid\":\"" + bill + "\",\"pay_password\":\"" + pwd + "\"}");
    }

    protected static String uuid(String session, String oSid) {
        return orderInfo(session, oSid).get("o_uuid").getAsString();
    }

    protected static JsonObject orderInfo(String session, String oSid) {
        return call("/Order/Order/getinfobysid", session, "{\"o_sid\":\"" + oSid + "\"}").getAsJsonObject("order");
    }

    /** Clicks the confirm button of the MainShowDialog shown last. */
    protected static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.main_custom_sure).performClick();
        idle();
    }

    /** Starts the screen the given one started last, keeping its controller. */
    protected static <T extends Activity> ActivityController<T> followOpen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        return open(next);
    }

    /** Set-up: an order carried and paid in full (1000 yuan, 300 first): status FF. */
    protected static String finishedOrder(String phone, String pwd, Driver d) {
        String session = appSession();
        String oSid = newOrder(session, d);
        server.deposit(phone, 1000);
        payFirst(session, oSid, pwd, 300);
        call("/Order/OrderStatus/confirmgoodssend", d.session, "{\"o_sid\":\"" + oSid + "\"}");
        call("/Order/OrderStatus/confirmgoodsarrive", d.session, "{\"o_sid\":\"" + oSid + "\"}");
        String ioc = call("/Order/InOutCome/getfinalpay", session, "{\"o_uuid\":\"" + uuid(session, oSid) + "\"}")
                .getAsJsonObject("ioc_info").get("ioc_uuid").getAsString();
        String bill = call("/Wallet/WalletPay/setfinalpayforlc", session, "{\"ioc_uuid\":\"" + ioc + "\"}")
                .get("mnbp_uuid").getAsString();
        call("/Wallet/WalletPay/payorderforlc", session, "{\"mnbp_uuid\":\"" + bill + "\",\"pay_password\":\"" + pwd + "\"}");
        return oSid;
    }
}
