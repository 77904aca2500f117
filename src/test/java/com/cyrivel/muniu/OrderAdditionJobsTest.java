/*
 * Robolectric tests that run the contract-order addition screens against a live test server. Each
 * test builds a real order through server calls, logs the driver in, opens the order detail and
 * taps its more button to reach the additions list. It then works the list, the load timer dialog,
 * the record edit screen and the history screen through their views. Results are checked both on
 * screen and by reading the server's history list for the order and an addition code. View lookups
 * scroll a RecyclerView and idle the looper first, and `waitFor` guards every step that depends on
 * a network reply.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrivel.lmps.driver.presenter.subscriber.SuccessSubscriber;
import com.cyrivel.muniu.activity.cyanDragon.OrderAdditionActivity;
import com.cyrivel.muniu.activity.cyanDragon.OrderAdditionDetailActivity;
import com.cyrivel.muniu.activity.cyanDragon.OrderAdditionEditActivity;
import com.cyrivel.muniu.activity.driver.CarOrderInfoActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.contract.IView;
import com.cyrivel.muniu.entity.AdditionTime;
import com.cyrivel.muniu.entity.request.BaseRequest;
import com.cyrivel.muniu.entity.response.BaseResponse;
import com.cyrivel.muniu.fragment.dialog.PromptDialog;
import com.cyrivel.muniu.presenter.BasePresenter;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.ShareUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import io.reactivex.Flowable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The contract-order additions (Kotlin screens), opened from a contract order's "more" button. */
public class OrderAdditionJobsTest extends AppTestBase {
    /**
     * Password for every driver that `contractOrder` registers; `orderInfo` and the repeat login
     * in the last test depend on the same value.
     */
    private static final String PWD = "secret1";
    /** Screens that listen on the EventBus; they are never destroyed here, so they stop listening after each test. */
    private static final List<Activity> listening = new ArrayList<>();

    /**
     * The list is static and shared by every test, so it is emptied after unregistering; otherwise
     * screens from earlier tests would pile up and be unregistered again.
     */
    @After
    public void stopListening() {
        for (Activity a : listening) {
            EventBus.getDefault().unregister(a);
        }
        listening.clear();
    }

    /**
     * Row order on the list is load, en route, unload, each with a grid of branches. A record with
     * code load_photo is the second branch of the load row.
     */
    @Test
    public void additionsListShowsTheOrdersTypesAndRefreshesOnPull() throws Exception {
        String phone = newPhone();
        String oSid = contractOrder(phone);
        OrderAdditionActivity list = additionsFrom(orderInfo(phone, oSid));

        assertEquals("当前订单", ((TextView) list.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("装货", text(row(list, 0), R.id.txtName));
        assertEquals("装货计时", branchName(list, 0, 0));
        assertEquals("装货拍照", branchName(list, 0, 1));
        assertEquals("在途", text(row(list, 1), R.id.txtName));
        assertEquals("异常上报", branchName(list, 1, 2));
        assertEquals("卸货", text(row(list, 2), R.id.txtName));
        // The branch starts out not done, so the later `waitFor` shows that the pull itself
        // brought the new state.
        assertFalse(branchDone(list, 0, 1));

        // A record saved on the server shows once the list is pulled down.
        call("/Order/ContractOrderNews/createordernews", appSession(), "{\"o_sid\":" + oSid
                + ",\"cont_code\":\"load_photo\",\"fields\":[{\"con_key\":\"装货件数\",\"con_value\":\"30\"}],\"images\":[]}");
        // The refresh only asks the server, so the branch colour changes after the reply, hence
        // the wait.
        pull(list);
        waitFor(() -> branchDone(list, 0, 1));
    }

    /**
     * The first tap stores a start time for the order in `ShareUtil`, keyed by o_sid. That start
     * survives leaving the screen, and the second tap sends the record and clears it.
     */
    @Test
    public void loadTimerStartsOnFirstTapKeepsItsStartAndSendsTheElapsedTime() {
        String phone = newPhone();
        String oSid = contractOrder(phone);
        CarOrderInfoActivity info = orderInfo(phone, oSid);
        OrderAdditionActivity list = additionsFrom(info);

        tapBranch(list, 0, 0);
        Button time = (Button) dialog(list, "loadAdditionTimeDialog").getView().findViewById(R.id.btnTime);
        assertEquals("开始计时", time.getText().toString());
        time.performClick();
        assertEquals("结束计时", time.getText().toString());
        // Captured now so the sent memo can later be compared against this start's date string.
        AdditionTime start = ShareUtil.getLoadAdditionTime(list, Long.parseLong(oSid));

        // The start is kept when the screen is left and opened again.
        list.finish();
        // The order detail is still open, so its more button can be tapped again to build a fresh
        // list.
        OrderAdditionActivity again = additionsFrom(info);
        tapBranch(again, 0, 0);
        DialogFragment timer = dialog(again, "loadAdditionTimeDialog");
        time = (Button) timer.getView().findViewById(R.id.btnTime);
        assertEquals("结束计时", time.getText().toString());
        time.performClick();
        // The dialog is dismissed and the branch turns done only after the server accepts the
        // record, so all three are awaited together.
        waitFor(() -> "操作成功".equals(toast()) && !timer.isAdded() && branchDone(again, 0, 0));
        // The stored start is removed after a successful send, so the next first tap starts a new
        // timing.
        assertNull(ShareUtil.getLoadAdditionTime(again, Long.parseLong(oSid)));

        // Only one load_time record exists for this new order, so index 0 is the one just sent.
        JsonObject record = history(oSid, "load_time").get(0).getAsJsonObject();
        assertTrue(record.get("front_memo").getAsString().startsWith("开始时间：" + start.getDateStr() + "，结束时间："));
        // The elapsed time is sent as a plain integer string with no unit text.
        assertTrue(record.getAsJsonArray("fields").get(0).getAsJsonObject().get("con_value").getAsString().matches("\\d+"));
    }

    /**
     * Submitting with only the first field filled is refused with a toast. After the second field,
     * a remark and a camera picture are added, the record reaches the server and its stored
     * picture is smaller than the original.
     */
    @Test
    public void recordIsCreatedWithItsFieldsRemarkAndACompressedCameraPicture() throws Exception {
        String phone = newPhone();
        String oSid = contractOrder(phone);
        OrderAdditionActivity list = additionsFrom(orderInfo(phone, oSid));

        // The camera step below writes to the file the app names in `EXTRA_OUTPUT`, so external
        // storage is reported mounted before the picture flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Row 1, branch 1 is the refuel entry; its title is checked next, and its history code is
        // refuel.
        tapBranch(list, 1, 1);
        OrderAdditionEditActivity edit = follow(list);
        assertEquals("加油", ((TextView) edit.findViewById(R.id.txtTitle)).getText().toString());
        EditText litres = field(edit, 0);
        // Decimal number input, so "120.5" is accepted as typed.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, litres.getInputType());
        litres.setText("120.5");
        click(edit, R.id.btnSubmit);
        assertEquals("请先输入加油金额(元)", toast());

        field(edit, 1).setText("860");
        type(edit, R.id.editRemark, "高速服务区加油");
        byte[] photo = jpeg();
        // A camera app writes to the given output URI and returns no data, so the answer writes
        // the JPEG to that path and returns null.
        takePicture(edit, 0, intent -> {
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(out.getPath()).toPath(), photo);
            return null;
        });
        click(edit, R.id.btnSubmit);
        // A successful submit finishes the edit screen; the list then shows the branch as done.
        waitFor(edit::isFinishing);
        waitFor(() -> branchDone(list, 1, 1));

        JsonObject record = history(oSid, "refuel").get(0).getAsJsonObject();
        // Each field is sent as label and value joined by a full-width colon, with the pairs
        // joined by a full-width comma in field order.
        assertEquals("加油量(升)：120.5，加油金额(元)：860", record.get("con_desc").getAsString());
        assertEquals("高速服务区加油", record.get("front_memo").getAsString());
        // The record keeps a relative image path, and the picture is fetched from `IMAGE_HOST`
        // plus that path.
        byte[] stored = get(Contants.IMAGE_HOST + "/" + record.getAsJsonArray("images").get(0).getAsJsonObject()
                .get("con_value").getAsString());
        // The original is a 1600x1200 noise JPEG, so a smaller stored file shows that the upload
        // was compressed.
        assertTrue(stored.length > 0 && stored.length < photo.length);
    }

    @Test
    public void recordScreenRecreatedDuringTheCameraKeepsItsPictureAndTakesADoubleTapOnSubmit() throws Exception {
        String phone = newPhone();
        String oSid = contractOrder(phone);
        OrderAdditionActivity list = additionsFrom(orderInfo(phone, oSid));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapBranch(list, 1, 1);
        // A controller is built here instead of following the started screen, because only an
        // `ActivityController` can recreate the activity later.
        ActivityController<OrderAdditionEditActivity> screen =
                Robolectric.buildActivity(OrderAdditionEditActivity.class, nextAppScreen(list)).setup();
        RecyclerView grid = screen.get().findViewById(R.id.recyclerAdditionImage);
        // The last cell of the picture grid is the upload cell, as in `takePicture`.
        item(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.lytImage).performClick();
        RecyclerView ways = dialog(screen.get(), "mGetPicDialog").getDialog().findViewById(R.id.recyclerView);
        // Lets the choice dialog lay out its list before item 0, the camera way, is tapped.
        idleFor(50);
        item(ways, 0).findViewById(R.id.txtItem).performClick();
        // The request is taken before recreation, because the result must be delivered with that
        // same intent to the new instance.
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), jpeg());
        // The system recreates the screen while the camera app is in front.
        screen.recreate();
        OrderAdditionEditActivity edit = screen.get();
        // The grid reaching two cells (the picture plus the upload cell) shows that the output
        // target survived recreation.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        RecyclerView pictures = edit.findViewById(R.id.recyclerAdditionImage);
        waitFor(() -> pictures.getAdapter().getItemCount() == 2);

        field(edit, 0).setText("120.5");
        field(edit, 1).setText("860");
        View submit = edit.findViewById(R.id.btnSubmit);
        submit.performClick();
        submit.performClick(); // a quick second tap, before the loading dialog is up
        waitFor(edit::isFinishing);
        // The first refuel record in the history must carry exactly one picture.
        waitFor(() -> history(oSid, "refuel").get(0).getAsJsonObject().getAsJsonArray("images").size() == 1);
    }

    @Test
    public void historyOpensARecordReadOnlyWithItsPicturesAndAddsOne() throws Exception {
        String phone = newPhone();
        String oSid = contractOrder(phone);
        CarOrderInfoActivity info = orderInfo(phone, oSid);
        // The picture is put on the image host directly, so the record created next can refer to
        // its md5.
        String md5 = upload(jpeg());
        call("/Order/ContractOrderNews/createordernews", appSession(), "{\"o_sid\":" + oSid + ",\"cont_code\":\"load_photo\","
                + "\"front_memo\":\"仓库二号门\",\"fields\":[{\"con_key\":\"装货件数\",\"con_value\":\"30\"}],"
                + "\"images\":[{\"con_value\":\"" + md5 + "\"}]}");
        OrderAdditionActivity list = additionsFrom(info);

        // The row's `lytAddition` opens the history of that row's additions, here the load row.
        row(list, 0).findViewById(R.id.lytAddition).performClick();
        OrderAdditionDetailActivity detail = follow(list);
        // Added to `listening` so its EventBus registration is removed after the test.
        listening.add(detail);
        idleFor(200);
        RecyclerView records = detail.findViewById(R.id.recyclerView);
        waitFor(() -> records.getAdapter().getItemCount() == 1);
        View record = item(records, 0);
        assertEquals("装货拍照", text(record, R.id.txtName));
        // The description joins each field's key and value with a full-width colon.
        assertEquals("装货件数：30", text(record, R.id.txtDesc));

        // A picture of the record opens in the image dialog.
        GridView pictures = record.findViewById(R.id.gridView);
        idleFor(50);
        // Tapping the first picture opens the image dialog, with the full image URL passed as its
        // url argument.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        DialogFragment image = dialog(detail, "baseImageDialog");
        assertEquals(Contants.IMAGE_HOST + "/" + md5, image.getArguments().getString("url"));
        PhotoView photo = image.getView().findViewById(R.id.photoView);
        // The drawable is set once the picture has loaded from the host.
        waitFor(() -> photo.getDrawable() != null);
        image.dismiss();

        // The record opens read-only; a picture added from the album is sent.
        record.findViewById(R.id.lytRecord).performClick();
        OrderAdditionEditActivity edit = follow(detail);
        // The edit screen loads the record before it builds its form, so the form list is awaited.
        waitFor(() -> edit.findViewById(R.id.recyclerAddition) != null);
        EditText count = field(edit, 0);
        assertEquals("30", count.getText().toString());
        // Existing values and the remark are shown disabled. Submitting with nothing added is
        // refused with a toast.
        assertFalse(count.isEnabled());
        assertEquals("仓库二号门", ((EditText) edit.findViewById(R.id.editRemark)).getText().toString());
        assertFalse(edit.findViewById(R.id.editRemark).isEnabled());
        click(edit, R.id.btnSubmit);
        assertEquals("您没有做任何修改", toast());

        // A temp JPEG file is handed back as the album's pick, through the returned intent's data
        // URI.
        File album = File.createTempFile("album", ".jpg");
        Files.write(album.toPath(), jpeg());
        takePicture(edit, 1, intent -> new Intent().setData(Uri.fromFile(album)));
        click(edit, R.id.btnSubmit);
        waitFor(edit::isFinishing);
        // The first load_photo history record must then hold two pictures.
        waitFor(() -> history(oSid, "load_photo").get(0).getAsJsonObject().getAsJsonArray("images").size() == 2);
    }

    /**
     * Exercises the error routing in `BasePresenter`: a server code with a message, a 404, a
     * transport failure, and code 101 for a session taken over elsewhere.
     */
    @Test
    public void presentersRouteTheServersCodes() throws Exception {
        String phone = newPhone();
        String oSid = contractOrder(phone);
        OrderAdditionActivity list = additionsFrom(orderInfo(phone, oSid));
        tapBranch(list, 0, 0);
        Button time = (Button) dialog(list, "loadAdditionTimeDialog").getView().findViewById(R.id.btnTime);
        // Starts the timer. The company then cancels the order, so the ending tap is refused by
        // the server with its message.
        time.performClick();

        // Another code: its message is shown.
        call("/Order/OrderForLogistics/cancelorder", companySession, "{\"o_sid\":" + oSid + ",\"reason_code\":\"1\"}");
        time.performClick();
        waitToast("当前订单不能上报");

        // 403/404: a prompt; a transport error: its message.
        Probe probe = new Probe(list);
        // The real server has no such path, so it answers 404 and a prompt dialog carries the text
        // that is checked.
        probe.send(api(BuildConfig.SERVER_URL + "/").missing(request()));
        waitFor(() -> dialog(list, "basePromptDialog") != null);
        assertEquals("接口不存在", dialog(list, "basePromptDialog").getArguments().getString(PromptDialog.Companion.getCONTENT()));
        // Loopback port 1, where the connection is expected to fail, gives a transport error
        // instead of a server reply.
        probe.send(api("http://127.0.0.1:1/").missing(request()));
        waitToast("连接超时");

        // 101: logged in elsewhere, the message is shown and the app logs out.
        call("/user/user/login", null, "{\"key\":\"" + phone + "\\t" + PWD + "\"}");
        pull(list);
        waitToast("您的账号已在其他设备登录，请重新登录");
        // The logout starts `LoginActivity` from the application and clears the stored session id.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(MuniuApplication.getInstance().session_id);
    }

    // ---------------------------------------------------------------- the server codes' probe

    /** A call the app's service does not know, for the codes its own calls never get. */
    interface Missing {
        @POST("Order/ContractOrderNews/nosuchcall")
        Flowable<BaseResponse<Object>> missing(@Body BaseRequest<Object> request);
    }

    /**
     * Builds a Retrofit service with Gson conversion and RxJava2 `Flowable` calls. The base URL
     * must end with "/", which both callers add.
     */
    private static Missing api(String url) {
        return new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(Missing.class);
    }

    /**
     * Wraps an empty object in the app's own request envelope, so the body has the same shape as
     * the app's calls.
     */
    private static BaseRequest<Object> request() {
        return MuniuApplication.getInstance().generateRequest(new Object());
    }

    /** Sends a call through BasePresenter's routing, with no fail callback, to the screen. */
    private static final class Probe extends BasePresenter<IView> {
        Probe(IView view) {
            super(view);
        }

        /**
         * The success callback is empty, so only the routing's error branches have any visible
         * effect.
         */
        void send(Flowable<BaseResponse<Object>> call) {
            addSubscription(call, new SuccessSubscriber<Object>() {
                @Override
                public void onSuccess(BaseResponse<Object> response) {
                }
            });
        }
    }

    // ---------------------------------------------------------------- set-up

    private static String companySession;

    /**
     * Set-up: a company publishes a listing and the new contract driver (audited, with a truck and a
     * confirmed bank card) takes it; returns the order's o_sid.
     */
    private static String contractOrder(String phone) {
        String company = newPhone();
        call("/Logistics/SignIn/submitinfo", null, "{\"logistics_name\":\"合同物流" + company.substring(7)
                + "\",\"user_name\":\"王经理\",\"user_phone\":\"" + company + "\"}");
        // `approveCompany` yields the company's password; the login key is phone and password
        // separated by a tab.
        JsonObject login = call("/user/user/login", null, "{\"key\":\"" + company + "\\t" + server.approveCompany(company) + "\"}");
        // Kept static for `address` and for the cancel call in the last test. `address` must
        // therefore run after this line.
        companySession = login.get("session_id").getAsString();
        String uid = login.getAsJsonObject("user_info").get("u_sid").getAsString();
        String line = call("/Logistics/MainLine/createdata", companySession,
                "{\"ml_start_code\":130100,\"ml_desti_code\":130200}").get("ml_sid").getAsString();
        // The company's own user is both shipper and consignee, and the two addresses are created
        // on the spot.
        String market = call("/Order/OrderMarketForLogistics/createdata", companySession, "{\"om_commainline_id\":\"" + line
                + "\",\"start_id\":\"" + address("建设路1号") + "\",\"desti_id\":\"" + address("胜利路2号")
                + "\",\"shipper_uid\":" + uid + ",\"consignee_uid\":" + uid + ",\"om_bid\":3000}").get("om_sid").getAsString();

        // Returns the driver's session, which is used for the truck, bank card and order calls
        // below.
        String driver = registerDriver(phone, PWD, 6);
        // The plate ends with the phone's digits from index 6, so each new phone gives its own
        // plate.
        String truck = call("/Truck/Truck/createdata", driver, "{\"t_front_plate\":\"冀A" + phone.substring(6) + "\"}")
                .get("t_sid").getAsString();
        server.auditDriver(phone);
        // The card number is built from the phone's digits after index 3, so it differs per
        // driver.
        String cardNo = "62220202" + phone.substring(3);
        String card = server.issueBankCard(phone, cardNo, "司机", "工商银行", "");
        call("/User/BankCard/auditbysid", driver, "{\"bc_sid\":\"" + card + "\",\"bc_card_code\":\"" + cardNo + "\"}");
        call("/Order/Order/createfordriver", driver, "{\"om_sid\":\"" + market + "\",\"t_sid\":\"" + truck
                + "\",\"bc_sid\":\"" + card + "\"}");
        // The new driver has only this one order, so the first entry of the list is it.
        return call("/Order/Order/getlistforme", driver, "{\"page\":1,\"limit\":10}").getAsJsonArray("list").get(0)
                .getAsJsonObject().get("o_sid").getAsString();
    }

    /**
     * Creates a company address and returns its coa_sid; `companySession` must already be set.
     */
    private static String address(String name) {
        return call("/Logistics/ComOftenAddress/createaddress", companySession, "{\"coa_name\":\"" + name
                + "\",\"coa_prov_code\":130000,\"coa_city_code\":130100}").get("coa_sid").getAsString();
    }

    /**
     * Returns the server's news_list of records for one order and one addition code.
     */
    private static JsonArray history(String oSid, String code) {
        return call("/Order/ContractOrderNews/gethistorylist", appSession(), "{\"o_sid\":" + oSid + ",\"cont_code\":\"" + code
                + "\"}").getAsJsonArray("news_list");
    }

    /** Logs the driver in and opens the order's detail as the order list does. */
    private static CarOrderInfoActivity orderInfo(String phone, String oSid) {
        login(phone, PWD);
        CarOrderInfoActivity info = start(new Intent(RuntimeEnvironment.getApplication(), CarOrderInfoActivity.class)
                .putExtra("o_sid", oSid));
        waitFor(() -> info.findViewById(R.id.btnMoreOperation).getVisibility() == View.VISIBLE);
        return info;
    }

    /** Taps the order's "more" button and waits for the additions it opens. */
    private static OrderAdditionActivity additionsFrom(CarOrderInfoActivity info) {
        click(info, R.id.btnMoreOperation);
        OrderAdditionActivity list = follow(info);
        listening.add(list);
        idleFor(200);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        return list;
    }

    // ---------------------------------------------------------------- screens

    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(OrderAdditionActivity list, int row) {
        return item((RecyclerView) list.findViewById(R.id.recyclerView), row);
    }

    /**
     * `getChildAt` counts only the grid's laid-out children, which covers the small branch grids
     * used here.
     */
    private static TextView branch(OrderAdditionActivity list, int row, int branch) {
        GridView grid = row(list, row).findViewById(R.id.gridView);
        return (TextView) grid.getChildAt(branch).findViewById(R.id.txtBranchName);
    }

    private static String branchName(OrderAdditionActivity list, int row, int branch) {
        return branch(list, row, branch).getText().toString();
    }

    /** A completed branch is drawn in the primary colour. */
    private static boolean branchDone(OrderAdditionActivity list, int row, int branch) {
        return branch(list, row, branch).getCurrentTextColor() == ContextCompat.getColor(list, R.color.colorPrimary);
    }

    /**
     * The branch index is passed both as position and as id.
     */
    private static void tapBranch(OrderAdditionActivity list, int row, int branch) {
        GridView grid = row(list, row).findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(branch), branch, branch);
        idleFor(50);
    }


    /**
     * Idles first so that pending fragment transactions are committed. The result is null when no
     * fragment has the tag, which the 404 wait relies on.
     */
    private static DialogFragment dialog(Activity act, String tag) {
        idleFor(50);
        return (DialogFragment) act.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Each form row holds its input in `editValue`, looked up by the row's position.
     */
    private static EditText field(OrderAdditionEditActivity edit, int position) {
        return item((RecyclerView) edit.findViewById(R.id.recyclerAddition), position).findViewById(R.id.editValue);
    }

    /**
     * Pulls the list down: runs the refresh listener the screen gave its SwipeRefreshLayout, which
     * the widget calls when its spinner has settled (an animation Robolectric does not draw).
     */
    private static void pull(Activity act) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(act.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    /**
     * Builds the result data for a started picture request; it may write files before it returns.
     */
    interface Result {
        Intent answer(Intent request) throws Exception;
    }

    /**
     * Taps the picture grid's upload cell, chooses the way (0 camera, 1 album), answers the
     * started activity as that app would, and waits for the uploaded picture to join the grid.
     */
    private static void takePicture(OrderAdditionEditActivity edit, int way, Result app) throws Exception {
        RecyclerView grid = edit.findViewById(R.id.recyclerAdditionImage);
        int count = grid.getAdapter().getItemCount();
        // Each call removes one pending request, so the loop empties the queue of earlier
        // requests.
        while (shadowOf(edit).getNextStartedActivityForResult() != null) {
            // only the activity the choice starts is answered
        }
        item(grid, count - 1).findViewById(R.id.lytImage).performClick();
        DialogFragment choice = dialog(edit, "mGetPicDialog");
        RecyclerView ways = choice.getDialog().findViewById(R.id.recyclerView);
        idleFor(50);
        item(ways, way).findViewById(R.id.txtItem).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        // The answer from `app` goes back as an OK result for the exact request intent.
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, app.answer(request.intent));
        waitFor(() -> grid.getAdapter().getItemCount() == count + 1);
    }

    // ---------------------------------------------------------------- pictures

    /** A photo-sized JPEG (noise, so it stays large), as a camera would write. */
    private static byte[] jpeg() throws Exception {
        // Each pixel is a random 24-bit colour, which JPEG compresses poorly. The fixed seed gives
        // the same bytes on every call.
        BufferedImage img = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(7);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, r.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** Set-up: stores a picture on the image host; returns its md5. */
    private static String upload(byte[] picture) throws Exception {
        // Posts the raw bytes to the upload path of the server given by the server.url system
        // property; the md5 is read from the reply's info object.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + "/upload").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(picture);
        }
        try (InputStream in = c.getInputStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject()
                    .getAsJsonObject("info").get("md5").getAsString();
        }
    }

    /**
     * Reads the whole response body at a URL into memory.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
