package com.cyrivel.muniu;


import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Calendar;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrivel.muniu.customView.wheelcity.WheelView;

/** Set-up and screen helpers shared by the driver's account tests (jobs 7-12). */
public abstract class DriverAccountTestBase extends AppTestBase {
    protected static final String PWD = "secret1";
    protected static final int HANGZHOU = 330100;
    protected static final int NANJING = 320100;

    /** A plate no other test uses, made from the phone's last digits. */
    protected static String plate(String phone) {
        return "鲁Q" + phone.substring(phone.length() - 5);
    }

    /** Set-up: a truck of the driver's own. */
    protected static void addTruck(String session, String plate) {
        call("/Truck/Truck/createdata", session, "{\"t_front_plate\":\"" + plate
                + "\",\"t_type_code\":\"1\",\"t_length_code\":\"2\",\"t_oil_type\":\"0\",\"t_oil_volume\":\"300\"}");
    }

    /** Set-up: a line (the user's first is his default). */
    protected static JsonObject addLine(String session, int start, int desti) {
        return call("/Logistics/MainLine/createdata", session, "{\"ml_start_code\":" + start + ",\"ml_desti_code\":" + desti + "}");
    }

    /** Set-up: a driver with his name, a truck and a line, audited; returns his session. */
    protected static String auditedDriver(String phone) {
        String s = registerDriver(phone, PWD, 2);
        call("/User/Driver/savedatafromdriver", s, "{\"u_name\":\"张三\"}");
        addTruck(s, plate(phone));
        addLine(s, HANGZHOU, NANJING);
        server.auditDriver(phone);
        return s;
    }

    /** Set-up: a bank card issued to the driver and confirmed by him; returns its bc_sid. */
    protected static String confirmedCard(String phone, String session, String cardNo, String holder) {
        String bc = server.issueBankCard(phone, cardNo, holder, "中国工商银行", "西湖支行");
        call("/User/BankCard/auditbysid", session, "{\"bc_sid\":\"" + bc + "\",\"bc_card_code\":\"" + cardNo + "\",\"p_sid\":0}");
        return bc;
    }

    /**
     * The screen of the given tab, started with the intent the tab was given. (Under Robolectric a
     * TabHost only records its tabs: it runs no embedded activity.)
     */
    protected static <T extends Activity> T tab(CarTabActivity tabs, int index) {
        return start(spec(tabs, index).getContentAsIntent());
    }

    /** The tab's indicator, with its badge. */
    protected static View tabIndicator(CarTabActivity tabs, int index) {
        return spec(tabs, index).getIndicatorAsView();
    }

    private static ShadowTabHost.ShadowTabSpec spec(CarTabActivity tabs, int index) {
        TabHost host = tabs.getTabHost();
        host.setCurrentTab(index);
        ShadowTabHost shadow = Shadow.extract(host);
        return Shadow.extract(shadow.getCurrentTabSpec());
    }

    /** Clicks the view and starts the screen the click opened. */
    protected static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return follow(from);
    }

    /** The showing dialog that holds the view. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** Confirms the showing prompt (MainShowDialog). */
    protected static void confirm() {
        dialogWith(R.id.main_custom_sure).findViewById(R.id.main_custom_sure).performClick();
        idle();
    }

    /** The index of the row whose view shows the text. */
    protected static int rowWith(ListView lv, int id, String text) {
        for (int i = 0; i < rows(lv); i++) {
            if (text.equals(text(row(lv, i), id))) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Brings the screen back to the front, as when the screen above it closes. */
    protected static void resume(Activity act) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(act);
        idle();
    }

    /** Opens the loading-time wheel and picks the current hour, daysAhead days from today. */
    protected static void chooseLoadingTime(Activity add, int daysAhead) {
        click(add, R.id.car_publish_choose_time);
        Dialog d = dialogWith(R.id.hour);
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - now.get(Calendar.YEAR));
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        d.findViewById(R.id.my_alert_positive).performClick();
        idle();
    }

    /** An approved logistics company, logged in for set-up calls. */
    protected static final class Company {
        String phone, password, session, lcSid, uSid, name, line, from, to;
    }

    /** Set-up: a company signs up, is approved and logs in. */
    protected static Company company() {
        Company co = new Company();
        co.phone = newPhone();
        co.name = "测试物流" + co.phone.substring(6);
        call("/Logistics/SignIn/submitinfo", null, "{\"logistics_name\":\"" + co.name + "\",\"user_name\":\"王经理\",\"user_phone\":\""
                + co.phone + "\"}");
        co.password = server.approveCompany(co.phone);
        JsonObject login = call("/user/user/login", null, "{\"key\":\"" + co.phone + "\\t" + co.password + "\"}");
        co.session = login.get("session_id").getAsString();
        co.uSid = login.getAsJsonObject("user_info").get("u_sid").getAsString();
        co.lcSid = call("/Logistics/Company/getmyinfo", co.session, "{}").getAsJsonObject("company_info").get("lc_sid").getAsString();
        return co;
    }

    /**
     * Set-up: the company orders the audited driver's truck from Hangzhou to Nanjing, paid to his
     * card bc. Returns the order's o_sid.
     */
    protected static String order(Company co, String driverSession, String bc, int bid) {
        String uSid = call("/user/user/getinfo", driverSession, "{}").getAsJsonObject("user_info").get("u_sid").getAsString();
        String tSid = call("/Truck/Truck/getallfromme", driverSession, "{}").getAsJsonArray("trucks").get(0)
                .getAsJsonObject().get("t_sid").getAsString();
        if (co.line == null) {
            co.line = addLine(co.session, HANGZHOU, NANJING).get("ml_sid").getAsString();
            co.from = call("/Logistics/ComOftenAddress/createaddress", co.session,
                    "{\"coa_name\":\"文三路1号\",\"coa_prov_code\":330000,\"coa_city_code\":330100}").get("coa_sid").getAsString();
            co.to = call("/Logistics/ComOftenAddress/createaddress", co.session,
                    "{\"coa_name\":\"中山路2号\",\"coa_prov_code\":320000,\"coa_city_code\":320100}").get("coa_sid").getAsString();
        }
        return call("/Order/Order/createForLogistics", co.session, "{\"u_sid\":\"" + uSid + "\",\"t_sid\":\"" + tSid
                + "\",\"bc_sid\":\"" + bc + "\",\"o_main_line_id\":\"" + co.line + "\",\"oc_start_id\":\"" + co.from
                + "\",\"oc_desti_id\":\"" + co.to + "\",\"shipper_uid\":" + co.uSid + ",\"consignee_uid\":" + co.uSid
                + ",\"o_final_bid\":" + bid + "}").get("o_sid").getAsString();
    }

    /**
     * Set-up: an order as above that the driver confirms, the company pays the first part of, he
     * reports the goods sent and arrived, and the company pays the rest. Returns its o_uuid.
     */
    protected static String finishedOrder(Company co, String driverSession, String bc, int bid) {
        String order = "{\"o_sid\":\"" + order(co, driverSession, bc, bid) + "\"}";
        call("/Order/Order/auditbysid", driverSession, order);
        String uuid = call("/Order/Order/getinfobysid", co.session, order).getAsJsonObject("order").get("o_uuid").getAsString();
        server.deposit(co.phone, bid);
        pay(co, "/Order/InOutCome/getfirstpay", "/Wallet/WalletPay/setfirstpayforlc", uuid, ",\"amount\":" + bid / 5);
        call("/Order/OrderStatus/confirmgoodssend", driverSession, order);
        call("/Order/OrderStatus/confirmgoodsarrive", driverSession, order);
        pay(co, "/Order/InOutCome/getfinalpay", "/Wallet/WalletPay/setfinalpayforlc", uuid, "");
        return uuid;
    }

    private static void pay(Company co, String get, String set, String uuid, String amount) {
        String ioc = call(get, co.session, "{\"o_uuid\":\"" + uuid + "\"}").getAsJsonObject("ioc_info").get("ioc_uuid").getAsString();
        String bill = call(set, co.session, "{\"ioc_uuid\":\"" + ioc + "\"" + amount + "}").get("mnbp_uuid").getAsString();
        call("/Wallet/WalletPay/payorderforlc", co.session, "{\"mnbp_uuid\":\"" + bill + "\",\"pay_password\":\"" + co.password + "\"}");
    }
}
