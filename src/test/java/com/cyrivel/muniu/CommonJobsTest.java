/*
 * Covers app start, the shared screens (welcome, area picker, help, about, camera), the report
 * alarm and push receivers, and the callback and error rules of NetworkUtil that every screen
 * rests on. Tests run real activities under Robolectric and send real requests to the in-process
 * server, waiting on the looper and the request pool through the AppTestBase helpers. Where a
 * screen finishes with a result, the test passes it back by hand with receiveResult, because
 * Robolectric does not deliver a finished activity's result to the screen that started it.
 * Recorder and run form a small harness: run sends one protocol through requestASync and returns
 * the ordered callback names, each tagged with the thread it ran on.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.cyrivel.muniu.activity.company.CompanyAboutActivity;
import com.cyrivel.muniu.activity.company.CompanyAddressInfoActivity;
import com.cyrivel.muniu.activity.company.CompanyMeActivity;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.together.CameraActivity;
import com.cyrivel.muniu.activity.together.CityListActivity;
import com.cyrivel.muniu.activity.together.CountyListActivity;
import com.cyrivel.muniu.activity.together.HelpActivity;
import com.cyrivel.muniu.activity.together.LicenseActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.activity.together.ProvinceListActivity;
import com.cyrivel.muniu.activity.together.TownListActivity;
import com.cyrivel.muniu.activity.together.WelcomeActivity;
import com.cyrivel.muniu.dialog.CustomShowDialog;
import com.cyrivel.muniu.entity.AreaInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProAllCars;
import com.cyrivel.muniu.entity.protocol.ProAllConfig;
import com.cyrivel.muniu.entity.protocol.ProUserLogin;
import com.cyrivel.muniu.receiver.LocationReceiver;
import com.cyrivel.muniu.receiver.PushMessageReceiver;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.ReportedUtil;
import com.cyrivel.muniu.util.ShareUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** App start, the common screens, the receivers, and the network rules they rest on. */
public class CommonJobsTest extends CommonTestBase {

    @Test
    public void appStartLoadsTheListsAndWelcomeRoutesBySession() {
        final MuniuApplication app = app();
        // Start-up fills eleven reference lists; this waits for all eleven, not only the five the
        // base class waits for before each test.
        waitFor(() -> app.allDriverCertList != null && app.allCompanyCertList != null && app.allCarCertList != null
                && app.allTruckData != null && app.allConfigData != null && app.allDriverBlackResons != null
                && app.allCompanyBlackResons != null && app.allOrderStatus != null && app.allOrderCancelResons != null
                && app.allCarMemoList != null && app.allCompanyMemoList != null);
        // The image host is the server's own address, so pictures are fetched from the same
        // in-process server.
        assertEquals(server.url(), Contants.IMAGE_HOST);
        assertFalse(app.allDriverCertList.isEmpty());

        // First start: the guide, whose last page goes on to the login screen (no session).
        WelcomeActivity welcome = start(WelcomeActivity.class);
        idle();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
        // The guide has three pages, and the login button is tapped on the last one, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        click(welcome, R.id.welcome_login);
        started(LoginActivity.class);

        // Later starts: the splash, then the stored session's tabs.
        String phone = newPhone();
        // A session from a fresh driver registration is stored as a previous run of the app would
        // leave it.
        ShareUtil.setStringLocalValue(app, "login_userid_sessionid", registerDriver(phone, "secret1", 2));
        // Calling onCreate again reruns the app's start, so it reads the stored session.
        app.onCreate(); // the app's process starts again with the stored session
        welcome = start(WelcomeActivity.class);
        // Nothing is started after 1900 ms, while the tabs are started once 2000 ms have passed
        // and the session check is back, so the splash delay lies between 1900 and 2000 ms.
        idleFor(1900);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        idleFor(100);
        settle();
        started(CarTabActivity.class);
        // The session check fills curUserInfo with the account the stored session belongs to.
        assertEquals(phone, app.curUserInfo.u_account);
    }

    @Test
    public void areaPickerReturnsTheTownToTheScreenThatAsked() {
        CompanyAddressInfoActivity form = start(CompanyAddressInfoActivity.class);
        click(form, R.id.company_address_area);
        ProvinceListActivity province = open(ProvinceListActivity.class);
        // Each pick starts the next level of the picker with the chosen area in its intent.
        pick(province, R.id.listview, "浙江省");
        Intent toCity = started(CityListActivity.class);
        CityListActivity city = start(toCity);
        pick(city, R.id.listview, "杭州市");
        Intent toCounty = started(CountyListActivity.class);
        CountyListActivity county = start(toCounty);
        // The county list needs settle before a pick while the province and city lists did not, so
        // the county list comes from a request.
        settle();
        pick(county, R.id.listview, "西湖区");
        Intent toTown = started(TownListActivity.class);
        TownListActivity town = start(toTown);
        settle();
        // The town is taken from the loaded list, not named, since the towns come from the
        // server's data.
        AreaInfo first = (AreaInfo) ((ListView) town.findViewById(R.id.listview)).getAdapter().getItem(0);
        pick(town, R.id.listview, first.a_name);

        // Each level finishes with result code 100; the test forwards each result to the screen
        // below, from town up to province.
        assertEquals(100, shadowOf(town).getResultCode());
        shadowOf(county).receiveResult(toTown, shadowOf(town).getResultCode(), shadowOf(town).getResultIntent());
        assertEquals(100, shadowOf(county).getResultCode());
        shadowOf(city).receiveResult(toCounty, shadowOf(county).getResultCode(), shadowOf(county).getResultIntent());
        assertEquals(100, shadowOf(city).getResultCode());
        shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        idle();
        // The address joins province, city, county and town with no separator between them.
        String addr = "浙江省杭州市西湖区" + first.a_name;
        assertEquals("您选择的是：" + addr, toast());
        // The form that asked shows the whole address, and the province screen finishes once it
        // has passed the choice on.
        assertEquals(addr, ((TextView) form.findViewById(R.id.company_address_area)).getText().toString());
        assertTrue(province.isFinishing());
    }

    @Test
    public void areaPickerKeepsItsChoicesWhenTheSystemRecreatesItsScreens() {
        ActivityController<ProvinceListActivity> province = Robolectric.buildActivity(ProvinceListActivity.class).setup();
        pick(province.get(), R.id.listview, "浙江省");
        Intent toCity = started(CityListActivity.class);
        ActivityController<CityListActivity> city = Robolectric.buildActivity(CityListActivity.class, toCity).setup();
        pick(city.get(), R.id.listview, "杭州市");
        Intent toCounty = started(CountyListActivity.class);
        ActivityController<CountyListActivity> county = Robolectric.buildActivity(CountyListActivity.class, toCounty).setup();
        settle();
        pick(county.get(), R.id.listview, "西湖区");
        Intent toTown = started(TownListActivity.class);
        TownListActivity town = start(toTown);
        settle();
        AreaInfo first = (AreaInfo) ((ListView) town.findViewById(R.id.listview)).getAdapter().getItem(0);
        pick(town, R.id.listview, first.a_name);
        // The system recreated the screens under the open lists before the choice comes back.
        province.recreate();
        city.recreate();
        county.recreate();
        settle();
        // Results go to the rebuilt instances through get(), in the same town-to-province order as
        // before.
        shadowOf(county.get()).receiveResult(toTown, shadowOf(town).getResultCode(), shadowOf(town).getResultIntent());
        shadowOf(city.get()).receiveResult(toCounty, shadowOf(county.get()).getResultCode(), shadowOf(county.get()).getResultIntent());
        shadowOf(province.get()).receiveResult(toCity, shadowOf(city.get()).getResultCode(), shadowOf(city.get()).getResultIntent());
        idle();
        assertEquals("您选择的是：浙江省杭州市西湖区" + first.a_name, toast());
        assertTrue(province.get().isFinishing());
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNothing() {
        ShareUtil.setBooleanLocalValue(app(), "is_first_key", true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Leaving after 1000 ms and then letting 2000 ms more pass would pass the delay, so
        // nothing started proves the delayed start is dropped when the screen goes.
        idleFor(1000);
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        idleFor(2000);
        assertNull(shadowOf(welcome.get()).peekNextStartedActivity());
    }

    @Test
    public void helpAndLicencePagesLoadThePageOfTheUserType() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        // A driver's help item opens the driver help page on the server.
        click(openTab(login(phone, "secret1"), "car_tab_me"), R.id.lytHelp);
        assertEquals(BuildConfig.SERVER_URL + "/help/carhelp.html", loadedUrl(open(HelpActivity.class)));

        String co = newPhone();
        company(co, "secret1");
        CompanyMeActivity coMe = openTab(login(co, "secret1"), "company_tab_me");
        ListView list = (ListView) coMe.findViewById(R.id.company_me_listview);
        // The company me list opens help at position 8; the view is null and the id equals the
        // position.
        list.performItemClick(null, 8, 8);
        assertEquals(BuildConfig.SERVER_URL + "/help/companyhelp.html", loadedUrl(open(HelpActivity.class)));

        // The licence page is the same whatever the user type.
        assertEquals(BuildConfig.SERVER_URL + "/help/license.html", loadedUrl(start(LicenseActivity.class)));
    }

    private static String loadedUrl(Activity act) {
        return shadowOf((WebView) act.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aboutScreenOffersANewerVersionOrSaysThereIsNone() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        CarTabActivity tabs = login(phone, "secret1");
        // The update offer is built from allConfigData, so the test waits until it has loaded.
        waitFor(() -> app().allConfigData != null);
        CarMeActivity me = openTab(tabs, "car_tab_me");
        click(me, R.id.lytUpgrade);
        CompanyAboutActivity about = open(CompanyAboutActivity.class);
        CustomShowDialog offer = dialog(CustomShowDialog.class);
        assertEquals(app().allConfigData.andriod_updata.message,
                ((TextView) offer.findViewById(R.id.dialog_hint_message_tv)).getText().toString());
        offer.findViewById(R.id.dialog_sure_but).performClick();
        // The install intent is not started at once, so the test polls, dropping any other started
        // intents, until a view intent of the package-archive type appears.
        waitFor(() -> {
            Intent i = shadowOf(about).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction())
                    && "application/vnd.android.package-archive".equals(i.getType());
        });

        // The config the app holds names this very version: nothing newer.
        app().allConfigData.andriod_updata.versions = BuildConfig.VERSION_CODE;
        // The count of shown dialogs is kept so the test can prove only a toast follows, with no
        // new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        click(me, R.id.lytUpgrade);
        open(CompanyAboutActivity.class);
        assertEquals("已是最新版本", toast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void reportAlarmSendsTheDriversPositionToTheServer() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        login(phone, "secret1");
        LocationReceiver.time = 0; // no fix yet in this run of the app
        LocationClient.setStandInLocation(30.25, 120.5);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm set at login repeats every 300000 ms, five minutes.
        assertEquals(300000L, alarm.interval);
        try {
            // Sending the alarm's PendingIntent by hand runs the report as the alarm firing would.
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // The server lists one line per user; the driver's line ends with the reported position
        // once the report has come in.
        waitFor(() -> server.users().contains(phone + " type 2") && userLine(phone).endsWith(" at 30.25,120.5"));
        // The position is broadcast to the app's own receiver only.
        Intent sent = null;
        // The loop keeps the last broadcast with the location action, which is the one the report
        // sent.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            sent = LocationReceiver.ACTION_LOCATION.equals(i.getAction()) ? i : sent;
        }
        assertEquals(app().getPackageName(), sent.getPackage());
    }

    /**
     * Finds the listing line with the phone between spaces, or returns an empty string, so the
     * endsWith check stays false while the user is missing.
     */
    private static String userLine(String phone) {
        for (String line : server.users().split("\n")) {
            if (line.contains(" " + phone + " ")) {
                return line;
            }
        }
        return "";
    }

    @Test
    public void pushBindsItsIdsIntoRequestsAndMessagesReachTheBadges() {
        // Clearing both ids makes the welcome start bind push again, so the ids seen below come
        // from this binding.
        PushMessageReceiver.channelID = null;
        PushMessageReceiver.userID = null;
        start(WelcomeActivity.class);
        idle();
        // A request built after binding carries both ids in its req text; ProAllCars is one such
        // request.
        String agent = new ProAllCars().req.toString();
        assertTrue(agent, agent.contains("\"baidu_channel_id\":\"" + PushManager.STAND_IN_CHANNEL_ID + "\""));
        assertTrue(agent, agent.contains("\"baidu_user_id\":\"" + PushManager.STAND_IN_USER_ID + "\""));

        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        CarTabActivity tabs = login(phone, "secret1");
        // The message map is emptied so the badge and the map size count only the messages sent
        // here.
        MessageManager.getInstance().clearMsg();
        // The pushID becomes the key of the message in msgMap.
        PushManager.deliverMessage(app(), "{\"title\":\"新订单\",\"description\":\"有新的订单\","
                + "\"custom_content\":{\"pushID\":901,\"msgType\":1,\"bizType\":1}}");
        idle();
        assertTrue(MessageManager.getInstance().msgMap.containsKey(901));
        // The badge lives in the indicator view of the me tab, and shows the count 1.
        TextView badge = (TextView) tab(tabs, "car_tab_me").getIndicatorAsView().findViewById(R.id.main_tab_item_point);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // bizType 100 asks for position reports again: the report alarm is set anew.
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The alarm is stopped first, so any alarm found afterwards must come from the message.
        ReportedUtil.stopReportedLogAlarm(app());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        PushManager.deliverMessage(app(), "{\"title\":\"位置\",\"custom_content\":{\"pushID\":902,\"bizType\":100}}");
        idle();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // The bizType 100 message sets the alarm but adds nothing to msgMap, which still holds
        // only message 901.
        assertEquals(1, MessageManager.getInstance().msgMap.size());
    }

    @Test
    public void cameraScreenReturnsThePathOfItsPicture() {
        CameraActivity camera = start(new Intent(app(), CameraActivity.class));
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceView);
        // Robolectric makes no surface itself, so the preview's callbacks are run by hand as the
        // system would.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        click(camera, R.id.takepicture);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.confirmbtn).getVisibility());
        // Cancel retakes: the hidden preview's surface was destroyed and comes back with it.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(surface.getHolder());
        }
        click(camera, R.id.cancelbtn);
        assertEquals(View.VISIBLE, surface.getVisibility());
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // After the retake the preview works again and a second picture can be taken.
        click(camera, R.id.takepicture);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.confirmbtn).getVisibility());
        click(camera, R.id.confirmbtn);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The result carries the picture's file path, and a nonzero length proves the picture was
        // written there.
        String path = shadowOf(camera).getResultIntent().getStringExtra("path");
        assertTrue(path, new File(path).length() > 0);
        assertTrue(camera.isFinishing());
    }

    /** Records which callbacks ran, and on which thread. */
    private static class Recorder extends PostAdapter {
        /**
         * Synchronized because callbacks are added from a worker thread and from the main thread.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        private void note(String name) {
            // Each name is tagged @main or @worker by comparing the current looper with the main
            // one.
            calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
        }

        @Override
        public void onStart(BaseProtocol pro) {
            note("onStart");
        }

        @Override
        public void onEnd(BaseProtocol pro) {
            note("onEnd");
        }

        @Override
        public void onEndWhileMainThread(BaseProtocol pro) {
            note("onEndWhileMainThread");
        }

        @Override
        public void onException(BaseProtocol pro) {
            note("onException");
        }

        @Override
        public void onExceptionWhileMainThread(BaseProtocol pro) {
            note("onExceptionWhileMainThread");
        }
    }

    /**
     * Sends the protocol, waits until the request pool is quiet, and returns the callbacks in the
     * order they ran.
     */
    private static List<String> run(BaseProtocol pro) {
        Recorder r = new Recorder();
        NetworkUtil.getInstance().requestASync(pro, r);
        settle();
        return r.calls;
    }

    @Test
    public void networkCallbacksFollowTheReplyCode() {
        ProAllCars cars = new ProAllCars();
        // A reply with code 200 runs onStart and onEnd on the worker, then onEndWhileMainThread on
        // the main thread, and fills the response data.
        assertEquals(Arrays.asList("onStart@worker", "onEnd@worker", "onEndWhileMainThread@main"), run(cars));
        assertNotNull(((ProAllCars.ProAllCarsResp) cars.resp).data);

        List<String> refused = Arrays.asList("onStart@worker", "onException@worker", "onExceptionWhileMainThread@main");
        // The login key is the phone and password joined by a tab, as in the direct calls; this
        // number has no account.
        ProUserLogin wrong = new ProUserLogin(newPhone() + "\tsecret1");
        assertEquals(refused, run(wrong));
        // A server refusal runs the exception callbacks, and resp keeps the server's code 400 and
        // message.
        assertEquals(400, wrong.resp.code);
        assertEquals("账号或密码错误", wrong.resp.msg);

        BaseProtocol unknown = new BaseProtocol();
        unknown.path = "https://rest.example/No/Such/path";
        // An unknown path gets 404 and runs the same callbacks as a refusal.
        assertEquals(refused, run(unknown));
        assertEquals(404, unknown.resp.code);

        BaseProtocol unsendable = new BaseProtocol();
        unsendable.path = "no address";
        assertEquals(refused, run(unsendable));
        // A request that cannot be sent has no reply, so resp.code stays 0 and msg stays null,
        // with the same callback order.
        assertEquals(0, unsendable.resp.code);
        assertNull(unsendable.resp.msg);
    }

    @Test
    public void failedCallsToastTheServersMessageOrANetworkError() {
        start(LoginActivity.class);
        NetworkUtil.getInstance().requestASync(new ProUserLogin(newPhone() + "\tsecret1"), new PostAdapter());
        settle();
        // The default PostAdapter toasts the message the server sent with its refusal.
        assertEquals("账号或密码错误", toast());

        BaseProtocol unsendable = new BaseProtocol();
        unsendable.path = "no address";
        NetworkUtil.getInstance().requestASync(unsendable, new PostAdapter());
        settle();
        // With no server message, the general network error toast is shown.
        assertEquals("网络错误", toast());

        // The background lists fail quietly.
        ShadowToast.reset();
        ProAllConfig config = new ProAllConfig();
        config.path = "no address";
        NetworkUtil.getInstance().requestASync(config, new PostAdapter());
        settle();
        assertNull(toast());
    }
}
