package com.cyrivel.muniu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import org.robolectric.shadows.ShadowEnvironment;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Bundle;
import android.net.Uri;
import android.database.Cursor;
import android.content.ContentValues;
import android.content.ContentProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.util.image.PhotoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, started in-process on the port of
 * the server.url setting (pom.xml), which the app's BuildConfig.SERVER_URL reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            try {
                server = StubServer.start(URI.create(System.getProperty("server.url")).getPort());
            } catch (BindException alreadyRunning) {
                fail("port of server.url is taken: " + alreadyRunning);
            }
        }
    }

    /**
     * The app loads its reference lists (certificate types, trucks, config...) 300 ms after it
     * starts; a user meets the screens after that, so each test starts once they are in.
     */
    @Before
    public void referenceListsLoaded() {
        waitFor(() -> {
            MuniuApplication app = MuniuApplication.getInstance();
            return app.allConfigData != null && app.allTruckData != null && app.allCompanyCertList != null
                    && app.allDriverCertList != null && app.allCarCertList != null;
        });
    }

    /**
     * The phone has its storage mounted (photos are saved there) and a media provider, which
     * starting the camera asks to scan the picture's file.
     */
    protected static void phoneStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Stands in for the phone's media provider: scans nothing, so the file's own Uri is kept; each
     * picture opened from the album is a new 40x30 PNG, read through a file descriptor.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = new File(getContext().getCacheDir(), "album.png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The last shown dialog that is still open and holds the text. */
    protected static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        fail("no open dialog shows " + text);
        return null;
    }

    /** Taps the view showing the text in the open dialog that shows it. */
    protected static void tapInDialog(String text) {
        find(dialogWith(text).getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** The first visible view under v (itself included) that is a TextView showing the text. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * With the photo sheet open on the screen, takes a picture with the camera: taps "拍照", lets
     * the camera write a picture where the app asked, and hands the result back to the screen.
     */
    protected static void takePhoto(Activity act) {
        tapInDialog("拍照");
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).getNextStartedActivity();
        File out = new File(PhotoUtil.mImageUri.getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            o.write(("picture " + System.nanoTime()).getBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * Robolectric never destroys the screens a test opened, so their EventBus subscriptions would
     * reach the next test: each test gets a fresh default bus.
     */
    @After
    public void freshEventBus() throws Exception {
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A phone number that no other test has used. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet());
    }

    /**
     * Set-up only: calls the server directly, as another phone would, and returns the reply's
     * data. Fails unless the reply's code is 200.
     */
    protected static JsonObject call(String path, String session, String paramsJson) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"params\":" + paramsJson + ",\"session_id\":" + (session == null ? "null" : "\"" + session + "\"")
                        + "}").getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (reply.get("code").getAsInt() != 200) {
                fail(path + ": " + reply);
            }
            return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Set-up only: registers a driver (type 2, or 6 for a contract driver) and returns his session. */
    protected static String registerDriver(String phone, String pwd, int type) {
        call("/User/Verification/sentcode", null, "{\"phone\":\"" + phone + "\",\"type\":1}");
        return call("/user/user/signin", null, "{\"user_type\":" + type + ",\"phone\":\"" + phone + "\",\"pwd\":\""
                + pwd + "\",\"code\":\"" + server.lastCode(phone) + "\"}").get("session_id").getAsString();
    }

    /** Runs the main looper until the condition holds, letting the app's requests come back. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the page of the tab with the given tag, with the intent the tab host starts it with
     * (Robolectric's TabHost keeps tabs as specs and starts no page itself).
     */
    protected static <T extends Activity> T openTab(android.app.TabActivity tabs, String tag) {
        return start(shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
    }

    /** Runs the main looper until the app has no request in flight. */
    protected static void settle() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) MuniuApplication.getInstance().threadPool;
        // A request just handed to the pool is not counted until its thread runs it: the pool
        // must stay quiet over a few looks.
        final int[] quiet = {0};
        waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) >= 3);
        idle();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        Class<? extends Activity> cls = classOf(intent);
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the next screen of the app that was started, as Android would. */
    protected static <T extends Activity> T follow(Activity from) {
        Intent next = nextAppScreen(from);
        if (next == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        return start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * The next started intent that names a screen of the app, passing over system screens (the
     * dialer, the battery settings the driver's tabs ask for), or null.
     */
    protected static Intent nextAppScreen(Activity from) {
        Intent next;
        while ((next = shadowOf(from).peekNextStartedActivity()) != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen and returns the screen it opens (the tabs). */
    protected static <T extends Activity> T login(String phone, String pwd) {
        final com.cyrivel.muniu.activity.together.LoginActivity login =
                start(com.cyrivel.muniu.activity.together.LoginActivity.class);
        type(login, R.id.lgoin_accounts, phone);
        type(login, R.id.login_password, pwd);
        click(login, R.id.login_btn);
        waitFor(() -> nextAppScreen(login) != null);
        return follow(login);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast shows the text. */
    protected static void waitToast(final String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static void type(Activity act, int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    protected static void click(Activity act, int id) {
        View v = act.findViewById(id);
        v.performClick();
        idle();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock (timers, delays, animation frames) run on by the given time. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The session the app holds now (set-up calls after login must use it: a login replaces the old one). */
    protected static String appSession() {
        return MuniuApplication.getInstance().session_id;
    }

    /** The number of data rows of the list (without the header and footer rows of an XListView). */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A fresh view of the data row (after any header rows), as the list's adapter draws it. */
    protected static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** Taps the data row (after any header rows) as the user does. */
    protected static void clickRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        ListAdapter a = list.getAdapter();
        list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
        idle();
    }

    /**
     * Taps the data row as the list view reports it, without drawing it anew (so the views the
     * adapter drew before stay the ones it updates).
     */
    protected static void tapRow(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Taps the list's load-more footer once while the session has run out (the page is refused),
     * then again with the session back.
     */
    protected static void loadMoreFailingOnce(ListView list) {
        String session = appSession();
        MuniuApplication.getInstance().session_id = "expired";
        row(list, rows(list)).performClick();
        waitToast("登录已失效，请重新登录");
        MuniuApplication.getInstance().session_id = session;
        row(list, rows(list)).performClick();
    }
}
