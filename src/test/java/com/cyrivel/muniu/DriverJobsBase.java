package com.cyrivel.muniu;

import org.junit.Before;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;

import com.cyrivel.muniu.activity.driver.CarMeInfoActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.activity.together.RegisterActivity;
import com.cyrivel.muniu.adapter.PhotoAdapter;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Steps the driver tests share: dialogs, lists, photos, and set-up of the other side (a company). */
public abstract class DriverJobsBase extends AppTestBase {

    @Before
    public void storage() {
        phoneStorage();
    }


    /**
     * Selects the tab and starts its page from the tab's content intent (Robolectric's TabHost
     * keeps the tabs but starts no page itself).
     */
    protected static <T extends Activity> T tab(TabActivity tabs, String tag) {
        TabHost host = tabs.getTabHost();
        host.setCurrentTabByTag(tag);
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host)).getCurrentTabSpec();
        return start(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
    }

    /** Comes back to the screen from the one it opened, as Android would: pause, then resume. */
    protected static void back(Activity act) {
        Instrumentation i = new Instrumentation();
        i.callActivityOnPause(act);
        i.callActivityOnResume(act);
        idle();
    }

    /**
     * Waits until the screen has opened another screen of the app (an intent naming its class,
     * not a system one such as the battery settings the tabs ask for), and starts that one.
     */
    protected static <T extends Activity> T opened(final Activity from) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return follow(from);
    }

    /** Whether an open dialog shows the text. */
    protected static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view with the id in the open dialog that shows the text. */
    protected static void tapInDialog(String text, int id) {
        dialogWith(text).findViewById(id).performClick();
        idle();
    }

    /** Turns the wheel with the id in the open dialog that shows the text, as a finger would. */
    protected static void turnWheel(String text, int id, int item) {
        ((WheelView) dialogWith(text).findViewById(id)).setCurrentItem(item);
        idle();
    }

    /** Fills every row of a certificate photo list with a picture from the camera, uploaded. */
    protected static void photograph(Activity act, ListView list) {
        for (int i = 0; i < rows(list); i++) {
            clickRow(list, i);
            takePhoto(act);
            final PhotoAdapter.ViewHolder row = ((PhotoAdapter) list.getAdapter()).map.get(i);
            waitFor(() -> row.photoTxtIv.getVisibility() == View.GONE);
        }
    }

    /**
     * Registers a new driver through the login screen's register page, as far as the screen it
     * opens (the profile in registration mode).
     */
    protected static CarMeInfoActivity registerInApp(String phone, String pwd, boolean contract) {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_regist);
        final RegisterActivity reg = follow(login);
        type(reg, R.id.phoneEdit, phone);
        // The code button answers with a toast until the phone's check has come back.
        waitFor(() -> {
            int toasts = ShadowToast.shownToastCount();
            click(reg, R.id.codeBtn);
            return ShadowToast.shownToastCount() == toasts;
        });
        waitFor(() -> !reg.findViewById(R.id.codeBtn).isEnabled());
        type(reg, R.id.codeEdit, server.lastCode(phone));
        type(reg, R.id.pwdEdit, pwd);
        ((CheckBox) reg.findViewById(R.id.registProtocolCB)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.cboxContractDriver)).setChecked(contract);
        click(reg, R.id.registerBtn);
        return opened(reg);
    }

    /** Whether the picture host serves the picture. */
    protected static boolean onServer(String picture) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + picture).openConnection();
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- set-up of the other side

    /** A company's session: signs up, is approved and logs in (set-up). Its phone is in "phone". */
    protected static JsonObject company() {
        String phone = newPhone();
        call("/Logistics/SignIn/submitinfo", null, "{\"logistics_name\":\"物流" + phone.substring(7)
                + "\",\"user_name\":\"王经理\",\"user_phone\":\"" + phone + "\"}");
        String pwd = server.approveCompany(phone);
        JsonObject data = call("/user/user/login", null, "{\"key\":\"" + phone + "\\t" + pwd + "\"}");
        data.addProperty("phone", phone);
        data.addProperty("pwd", pwd);
        return data;
    }

    /**
     * The company publishes orders on its line from start to desti (area codes), the bids counting
     * up from 1000; returns their om_sids in publishing order.
     */
    protected static List<String> publishOrders(JsonObject company, int start, int desti, int count, boolean receipt) {
        String s = company.get("session_id").getAsString();
        int me = company.getAsJsonObject("user_info").get("u_sid").getAsInt();
        String line = call("/Logistics/MainLine/createdata", s,
                "{\"ml_start_code\":" + start + ",\"ml_desti_code\":" + desti + "}").get("ml_sid").getAsString();
        String from = address(s, start);
        String to = address(s, desti);
        List<String> sids = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            sids.add(call("/Order/OrderMarketForLogistics/createdata", s, "{\"om_commainline_id\":\"" + line
                    + "\",\"start_id\":\"" + from + "\",\"desti_id\":\"" + to + "\",\"shipper_uid\":" + me
                    + ",\"consignee_uid\":" + me + ",\"om_bid\":" + (1000 + i) + ",\"om_time_limit\":72,"
                    + "\"om_start_time\":" + (System.currentTimeMillis() / 1000 + 86400) + ",\"om_need_receipt\":"
                    + (receipt ? 1 : 0) + ",\"om_memo\":\"小心轻放\"}").get("om_sid").getAsString());
        }
        return sids;
    }

    /**
     * Makes the driver with the phone ready to take orders (set-up): his line from start to desti
     * (his default), a truck, a confirmed bank card, all audited. His password is "secret1";
     * returns his session.
     */
    protected static String readyDriver(String phone, int type, int start, int desti) {
        String s = registerDriver(phone, "secret1", type);
        call("/Logistics/MainLine/createdata", s, "{\"ml_start_code\":" + start + ",\"ml_desti_code\":" + desti + "}");
        call("/Truck/Truck/createdata", s, "{\"t_front_plate\":\"" + plate(phone) + "\",\"t_type_code\":\"1\","
                + "\"t_length_code\":\"2\",\"t_oil_volume\":\"300\",\"t_oil_type\":\"1\"}");
        String card = "62220200" + phone.substring(3);
        String bc = server.issueBankCard(phone, card, "张三", "工商银行", "南京分行");
        call("/User/BankCard/auditbysid", s, "{\"bc_sid\":\"" + bc + "\",\"bc_card_code\":\"" + card + "\"}");
        server.auditDriver(phone);
        return s;
    }

    /** The ready driver takes the order with a free truck and his card (set-up). */
    protected static void takeOrder(String session, String omSid) {
        String t = null;
        for (JsonElement truck : call("/Truck/Truck/getallfromme", session, "{}").getAsJsonArray("trucks")) {
            if (t == null && truck.getAsJsonObject().get("ts_is_lock").getAsInt() == 0) {
                t = truck.getAsJsonObject().get("t_sid").getAsString();
            }
        }
        String bc = call("/User/BankCard/getall", session, "{}").getAsJsonArray("bank_cards").get(0).getAsJsonObject()
                .get("bc_sid").getAsString();
        call("/Order/Order/createfordriver", session, "{\"om_sid\":\"" + omSid + "\",\"t_sid\":\"" + t
                + "\",\"bc_sid\":\"" + bc + "\"}");
    }

    /** The company pays the first or the final part of its latest order (set-up). */
    protected static void companyPays(JsonObject company, boolean first) {
        String s = company.get("session_id").getAsString();
        server.deposit(company.get("phone").getAsString(), 5000);
        String uuid = call("/Order/Order/getlistforme", s, "{\"page\":1,\"limit\":10}").getAsJsonArray("list").get(0)
                .getAsJsonObject().get("o_uuid").getAsString();
        JsonObject ioc = call(first ? "/Order/InOutCome/getfirstpay" : "/Order/InOutCome/getfinalpay", s,
                "{\"o_uuid\":\"" + uuid + "\"}").getAsJsonObject("ioc_info");
        String bill = call(first ? "/Wallet/WalletPay/setfirstpayforlc" : "/Wallet/WalletPay/setfinalpayforlc", s,
                "{\"ioc_uuid\":\"" + ioc.get("ioc_uuid").getAsString() + "\",\"amount\":" + ioc.get("amount").getAsString()
                        + "}").get("mnbp_uuid").getAsString();
        call("/Wallet/WalletPay/payorderforlc", s, "{\"mnbp_uuid\":\"" + bill + "\",\"pay_password\":\""
                + company.get("pwd").getAsString() + "\"}");
    }

    /** The plate of a driver's truck from readyDriver. */
    protected static String plate(String phone) {
        return "蒙K" + phone.substring(6);
    }

    private static String address(String session, int city) {
        int prov = city / 10000 * 10000;
        return call("/Logistics/ComOftenAddress/createaddress", session, "{\"coa_name\":\"仓库" + city
                + "号\",\"coa_prov_code\":" + prov + ",\"coa_city_code\":" + city + "}").get("coa_sid").getAsString();
    }
}
