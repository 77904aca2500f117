/*
 * Tests for the company "me" tab and each screen reached from its rows: staff info and password,
 * company info and certificates, records and costs, messages, addresses, black list, about and
 * help, logo and logout. Most tests start with me(), which registers a new company, logs in, and
 * stores the phone and password in the instance fields that later steps reuse. Rows of the me list
 * are opened by position: 0 staff, 1 company info, 2 records, 3 messages, 4 addresses, 5 costs, 6
 * black list, 7 about, 8 help. Data the screens should show is seeded through server API calls
 * using the app's session. Results are checked both on screen and again through the API.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.cyrivel.muniu.activity.company.CompanyAboutActivity;
import com.cyrivel.muniu.activity.company.CompanyAddressInfoActivity;
import com.cyrivel.muniu.activity.company.CompanyAddressListActivity;
import com.cyrivel.muniu.activity.company.CompanyBlackListActivity;
import com.cyrivel.muniu.activity.company.CompanyCostListActivity;
import com.cyrivel.muniu.activity.company.CompanyMeActivity;
import com.cyrivel.muniu.activity.company.CompanyMeInfoActivity;
import com.cyrivel.muniu.activity.company.CompanyMeStaffActivity;
import com.cyrivel.muniu.activity.company.CompanyMsgListActivity;
import com.cyrivel.muniu.activity.company.CompanyRecordListActivity;
import com.cyrivel.muniu.activity.driver.CarAddressListActivity;
import com.cyrivel.muniu.activity.driver.CarMsgInfoActivity;
import com.cyrivel.muniu.activity.together.ChangePasswordActivity;
import com.cyrivel.muniu.activity.together.HelpActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.adapter.CompanyMeAdapter;
import com.cyrivel.muniu.dialog.CustomShowDialog;
import com.cyrivel.muniu.entity.AddressInfo;
import com.cyrivel.muniu.event.AddrEvent;
import com.cyrivel.muniu.util.MessageManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/** The company's "me" tab and the screens it opens. */
public class CompanyMeTest extends CompanyAccountJobsBase {

    /**
     * Set by me(), or directly by a test that skips it; tests read them for the company's password
     * and for expected text such as "物流" + phone.
     */
    private String phone, pwd;

    /** A new company logged in, on its "me" tab once its name shows. */
    private CompanyMeActivity me() {
        // Overwrites the fields on each call, so a test that called me() always sees the account
        // it just made.
        phone = newPhone();
        pwd = newCompany(phone, null);
        final CompanyMeActivity me = openTab(companyTabs(phone, pwd), "company_tab_me");
        // The name is the company contact set up by newCompany; waiting for it means the tab's
        // profile load has finished.
        waitFor(() -> "王建国".equals(text(me, R.id.company_me_name)));
        return me;
    }

    private static ListView rowsOf(CompanyMeActivity me) {
        return (ListView) me.findViewById(R.id.company_me_listview);
    }

    @Test
    public void staffInfoIsShownAndSavedAndThePasswordChanged() {
        CompanyMeActivity me = me();
        tapRow(rowsOf(me), 0);
        final CompanyMeStaffActivity staff = follow(me);
        // The name is loaded asynchronously, so the sex value and the disabled name field are only
        // checked once it shows.
        waitFor(() -> "王建国".equals(text(staff, R.id.company_me_info_name)));
        assertEquals("女", text(staff, R.id.company_me_info_sex_value));
        assertFalse(staff.findViewById(R.id.company_me_info_name).isEnabled());
        // Saving unchanged data is still expected to succeed.
        click(staff, R.id.company_me_info_save);
        waitToast("修改个人资料成功");

        click(staff, R.id.company_me_info_passwd);
        ChangePasswordActivity change = follow(staff);
        type(change, R.id.oldPwdEdit, pwd);
        type(change, R.id.new1pwdEdit, "newpass1");
        type(change, R.id.new2pwdEdit, "newpass1");
        click(change, R.id.subTv);
        waitToast("密码修改成功");
        // The login key is phone and password joined by a tab: the escaped \t in the Java string
        // reaches the server as a tab inside the JSON. This logs in through the API with the new
        // password as the check.
        call("/user/user/login", null, "{\"key\":\"" + phone + "\\tnewpass1\"}");
    }

    @Test
    public void companyInfoIsFilledAndSavedWithItsAreaAndCertificates() {
        CompanyMeActivity me = me();
        // Creates a main line before the info screen opens, so the screen can show it as
        // 杭州市-->上海市.
        call("/Logistics/MainLine/createdata", appSession(), "{\"ml_start_code\":330100,\"ml_desti_code\":310000}");
        tapRow(rowsOf(me), 1);
        final CompanyMeInfoActivity info = follow(me);
        waitFor(() -> ("物流" + phone).equals(text(info, R.id.company_me_info_company)));
        assertEquals("王建国", text(info, R.id.company_me_info_name));
        assertEquals(phone, text(info, R.id.company_me_info_phone));
        waitFor(() -> "杭州市-->上海市".equals(text(info, R.id.company_me_info_choose_line)));
        click(info, R.id.company_me_info_choose_line);
        assertEquals(CarAddressListActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        type(info, R.id.company_me_info_local_phone, "057188001234");
        type(info, R.id.company_me_info_address, "文三路200号");
        // Four-level area choice; the street is what the server stores, as lc_street_code
        // 330106001 checked below.
        pickArea(info, R.id.company_me_info_area, "浙江省", "杭州市", "西湖区", "北山街道");
        assertEquals("浙江省杭州市西湖区北山街道", text(info, R.id.company_me_info_area));
        final ListView photos = (ListView) info.findViewById(R.id.photoListview);
        // Three certificate slots, each filled in turn by tapping its row and taking a photo.
        assertEquals(3, rows(photos));
        for (int i = 0; i < 3; i++) {
            final View row = row(photos, i);
            tapRow(photos, i);
            takePhoto(info);
            // The row's image view gets a tag only after its photo is in place; the save below
            // needs all three.
            waitFor(() -> row.findViewById(R.id.photoImgIv).getTag() != null);
        }
        click(info, R.id.company_me_info_save);
        waitToast("修改公司资料成功");

        JsonObject saved = call("/Logistics/Company/getmyinfo", appSession(), "{}");
        JsonObject company = saved.getAsJsonObject("company_info");
        assertEquals("057188001234", company.get("lc_fixed_phone").getAsString());
        assertEquals("文三路200号", company.get("lc_address").getAsString());
        // The saved street code is the one the area picker chose above.
        assertEquals(330106001, company.get("lc_street_code").getAsInt());
        assertEquals("物流" + phone, company.get("lc_name").getAsString());
        assertEquals(3, saved.getAsJsonArray("certificates").size());
    }

    @Test
    public void companyInfoChecksShowTheirMessagesInOrder() {
        CompanyMeActivity me = me();
        tapRow(rowsOf(me), 1);
        final CompanyMeInfoActivity info = follow(me);
        waitFor(() -> ("物流" + phone).equals(text(info, R.id.company_me_info_company)));
        // Each save stops at the first failing check. Fixing the fields one at a time in this
        // sequence therefore walks through the messages in the screen's own check order.
        type(info, R.id.company_me_info_name, "");
        click(info, R.id.company_me_info_save);
        assertEquals("请输入联系人姓名", toast());
        type(info, R.id.company_me_info_name, "王建国");
        type(info, R.id.company_me_info_phone, "1390000");
        click(info, R.id.company_me_info_save);
        assertEquals("请输入正确的联系人手机号码", toast());
        type(info, R.id.company_me_info_phone, phone);
        click(info, R.id.company_me_info_save);
        assertEquals("请输入公司的固定电话", toast());
        type(info, R.id.company_me_info_local_phone, "057188001234");
        type(info, R.id.company_me_info_company, "");
        click(info, R.id.company_me_info_save);
        assertEquals("请输入公司名称", toast());
        type(info, R.id.company_me_info_company, "物流" + phone);
        click(info, R.id.company_me_info_save);
        assertEquals("请选择公司所在地区", toast());
        // What the area picker sends back.
        EventBus.getDefault().post(new AddrEvent(330106001, 330106, 330100, 330000, "浙江省杭州市西湖区北山街道", false));
        click(info, R.id.company_me_info_save);
        assertEquals("请输入公司详细地址", toast());
        type(info, R.id.company_me_info_address, "文三路200号");
        click(info, R.id.company_me_info_save);
        // No certificates were uploaded, so this is the last check reached.
        assertEquals("请上传全部证件信息", toast());
    }

    @Test
    public void recordsAndCostsListTheFinishedOrders() {
        CompanyMeActivity me = me();
        Driver d = newDriver();
        // oSid is the finished order's id, read in the app's session to get the order number the
        // costs row shows.
        String oSid = finishedOrder(phone, pwd, d);

        tapRow(rowsOf(me), 2);
        CompanyRecordListActivity records = follow(me);
        final ListView list = (ListView) records.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals(d.phone, text(row, R.id.driverNameTv));
        // The label and amount are separated by four spaces in the row text.
        assertEquals("订单运费    1000", text(row, R.id.moneyTv));
        assertEquals("杭州市-->上海市", text(row, R.id.lineTv));

        // The costs list groups by month; one finished order gives one month row whose order total
        // and overall total are the same 1000.
        tapRow(rowsOf(me), 5);
        CompanyCostListActivity costs = follow(me);
        final ListView months = (ListView) costs.findViewById(R.id.listview);
        waitFor(() -> rows(months) == 1);
        row = row(months, 0);
        assertEquals(uuid(appSession(), oSid), text(row, R.id.orderidTv));
        assertEquals("￥1000", text(row, R.id.moneyTv));
        assertEquals("￥1000", text(row, R.id.allTv));
    }

    @Test
    public void aMessageShowsTheDotOnTheMessagesRowAndOpens() {
        // MessageManager is a shared singleton, so messages left over from earlier tests are
        // cleared before counting dots.
        MessageManager.getInstance().msgMap.clear();
        phone = newPhone();
        pwd = newCompany(phone, null);
        // The server returns the push id, which goes into custom_content so the app can match the
        // delivered message to the server's record.
        int p = server.sendMessage(phone, "系统通知", "明天系统检修");
        CompanyMeActivity me = openTab(companyTabs(phone, pwd), "company_tab_me");
        PushManager.deliverMessage(me, "{\"title\":\"系统通知\",\"description\":\"明天系统检修\",\"custom_content\":{\"pushID\":"
                + p + ",\"bizType\":0}}");
        // Runs the main looper 300 ms ahead so delayed UI updates from the delivery take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView rows = rowsOf(me);
        // Children are taken by index, which matches the row position only while the list is
        // scrolled to the top; row 3 is messages and row 2 is records.
        CompanyMeAdapter.ViewHolder messages = (CompanyMeAdapter.ViewHolder) rows.getChildAt(3).getTag();
        CompanyMeAdapter.ViewHolder records = (CompanyMeAdapter.ViewHolder) rows.getChildAt(2).getTag();
        assertEquals(View.VISIBLE, messages.car_me_item_point.getVisibility());
        assertEquals(View.GONE, records.car_me_item_point.getVisibility());

        tapRow(rows, 3);
        CompanyMsgListActivity msgs = follow(me);
        final ListView list = (ListView) msgs.findViewById(R.id.company_msg_listview);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("系统通知", text(row, R.id.car_msg_item_title));
        // The unread count shows on the row until the message is opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.car_msg_item_num).getVisibility());
        tapRow(list, 0);
        Intent open = shadowOf(msgs).getNextStartedActivity();
        assertEquals(CarMsgInfoActivity.class.getName(), open.getComponent().getClassName());
        // The message body reaches the detail screen as the "desc" extra.
        assertEquals("明天系统检修", open.getStringExtra("desc"));
    }

    /** Catches the address a list in select mode hands back. */
    public static class Chosen {
        AddressInfo.AddressInfoEvent event;

        public void onEvent(AddressInfo.AddressInfoEvent e) {
            event = e;
        }
    }

    @Test
    public void addressesAreAddedChosenAndDeleted() {
        CompanyMeActivity me = me();
        // One address is seeded in another city before the list opens, so the list starts with one
        // row and later has two.
        call("/Logistics/ComOftenAddress/createaddress", appSession(), "{\"coa_prov_code\":310000,\"coa_city_code\":310000,"
                + "\"coa_district_code\":310115,\"coa_street_code\":310115,\"coa_name\":\"张江路1号\"}");
        tapRow(rowsOf(me), 4);
        ActivityController<CompanyAddressListActivity> c = followOpen(me);
        final ListView list = (ListView) c.get().findViewById(R.id.company_add_listview);
        waitFor(() -> rows(list) == 1);

        click(c.get(), R.id.company_add_address);
        CompanyAddressInfoActivity form = follow(c.get());
        // With nothing entered the area check runs first, then the detail address check.
        click(form, R.id.title_bar_choose_tv);
        assertEquals("请选择所在区域", toast());
        pickArea(form, R.id.company_address_area, "浙江省", "杭州市", "西湖区", "北山街道");
        click(form, R.id.title_bar_choose_tv);
        assertEquals("请输入详细地址", toast());
        type(form, R.id.company_address_address, "文三路200号");
        click(form, R.id.title_bar_choose_tv);
        waitToast("添加常用地址成功");
        assertTrue(form.isFinishing());
        // Going back resumes the list, which reloads and now shows both addresses.
        back(c);
        waitFor(() -> rows(list) == 2);

        // The publish form asks for a loading address in its line's start city.
        Chosen chosen = new Chosen();
        // Registered only around the select-mode screen and unregistered in finally, so a failing
        // assertion does not leave it receiving events in later tests.
        EventBus.getDefault().register(chosen);
        try {
            // Select mode asks for a loading address in the line's start city, 330100. Only the 杭州
            // address qualifies, so one row shows while the 上海 one is left out.
            final CompanyAddressListActivity choose = start(intent(CompanyAddressListActivity.class).putExtra("selectFlag", true)
                    .putExtra("loadFlag", true).putExtra("start_line_id", 330100));
            final ListView options = (ListView) choose.findViewById(R.id.company_add_listview);
            waitFor(() -> rows(options) == 1);
            tapRow(options, 0);
            // Tapping a row in select mode posts the chosen address with the loadFlag from the
            // intent and closes the screen, without showing a detail form.
            assertEquals("文三路200号", chosen.event.info.coa_name);
            assertTrue(chosen.event.loadFlag);
            assertTrue(choose.isFinishing());
        } finally {
            EventBus.getDefault().unregister(chosen);
        }

        // Rows are found by text, since the new address's position in the list is not fixed.
        int row = rowWithText(list, "文三路200号");
        row(list, row).findViewById(R.id.address_item_del).performClick();
        confirmDialog();
        waitToast("操作成功");
        waitFor(() -> rows(list) == 1);
        assertEquals(1, call("/Logistics/ComOftenAddress/getlist", appSession(), "{}").getAsJsonArray("address_list").size());
    }

    @Test
    public void blackListShowsAndRemovesADriver() {
        CompanyMeActivity me = me();
        Driver d = newDriver();
        // Black-lists the driver through the API so the list has one entry to remove.
        call("/User/BlackList/createdata", appSession(), "{\"bl_obj_id\":\"" + d.uSid + "\",\"bl_reason_code\":22,\"bl_black_status\":2}");
        tapRow(rowsOf(me), 6);
        CompanyBlackListActivity black = follow(me);
        final ListView list = (ListView) black.findViewById(R.id.company_black_listview);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals(d.phone, text(row, R.id.nameTv));
        // The reason view on the row is what starts removal.
        row.findViewById(R.id.resonTv).performClick();
        confirmDialog();
        waitToast("移除成功");
        assertEquals(0, rows(list));
        assertEquals(0, call("/User/BlackList/getlist", appSession(), "{\"page\":1,\"limit\":10}").getAsJsonArray("list").size());
    }

    @Test
    public void aboutChecksForAnUpdateAndHelpShowsTheCompanyPage() {
        CompanyMeActivity me = me();
        // The config data must be loaded before opening about, since the update dialog is expected
        // as soon as the screen shows.
        waitFor(() -> MuniuApplication.getInstance().allConfigData != null);
        tapRow(rowsOf(me), 7);
        CompanyAboutActivity about = follow(me);
        assertEquals("当前版本号 " + BuildConfig.VERSION_NAME, text(about, R.id.company_about_version));
        Dialog update = ShadowDialog.getLatestDialog();
        // The update prompt is the latest dialog and must already be showing, with the notes text
        // from the config.
        assertTrue(update instanceof CustomShowDialog && update.isShowing());
        assertTrue(find(update.getWindow().getDecorView(), "新版本：修复已知问题，提升稳定性") != null);

        tapRow(rowsOf(me), 8);
        HelpActivity help = follow(me);
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/help/companyhelp.html"));
    }

    @Test
    public void logoIsUploadedAndLogoutReturnsToLogin() {
        final CompanyMeActivity me = me();
        // The first upload uses the camera; the stored image URL must be non-empty afterwards.
        click(me, R.id.company_me_logo);
        takePhoto(me);
        waitToast("修改头像成功");
        String img = call("/User/Logistics/getinfo", appSession(), "{}").get("u_img").getAsString();
        assertTrue(img.length() > 0);

        // From the album (request 100): the picture is read from its content URI (phoneStorage's provider).
        click(me, R.id.company_me_logo);
        tapInDialog("相册");
        // The album pick is started for a result; it also sits in the plain started-activity
        // queue, so it is taken from there as well. Otherwise the logout check below would find it
        // instead of the login screen.
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        shadowOf(me).getNextStartedActivity();
        // Clears the earlier success toast so the wait below only matches the second upload's
        // toast.
        ShadowToast.reset();
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        waitToast("修改头像成功");
        // A second upload must change the stored image URL.
        assertFalse(img.equals(call("/User/Logistics/getinfo", appSession(), "{}").get("u_img").getAsString()));

        click(me, R.id.company_me_logout);
        // Logout starts the login screen asynchronously, so the test waits for it before checking
        // the class and the cleared session.
        waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        assertNull(MuniuApplication.getInstance().session_id);
    }
}
