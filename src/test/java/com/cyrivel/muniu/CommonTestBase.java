package com.cyrivel.muniu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowDialog;


/** Helpers of the common jobs' tests (start, account, common screens). */
public abstract class CommonTestBase extends AppTestBase {

    protected static MuniuApplication app() {
        return MuniuApplication.getInstance();
    }


    /** Waits until the app starts the given screen (skipping others it started) and returns its intent. */
    protected static Intent started(final Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the app starts the given screen and starts it. */
    protected static <T extends Activity> T open(Class<T> cls) {
        return start(started(cls));
    }

    /** The tab of the tab screen with the given tag (Robolectric's TabHost keeps the specs). */
    protected static ShadowTabHost.ShadowTabSpec tab(TabActivity tabs, String tag) {
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        return Shadow.extract(host.getSpecByTag(tag));
    }

    /** Forgets the screens started so far. */
    protected static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // nothing
        }
    }

    protected static <T extends Dialog> T dialog(Class<T> cls) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("latest dialog: " + d, cls.isInstance(d) && d.isShowing());
        return cls.cast(d);
    }

    /** Taps the row of the screen's list (id listview unless given) that shows the text. */
    protected static void pick(Activity act, int listId, String text) {
        ListView lv = (ListView) act.findViewById(listId);
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, lv);
            if (text.equals(textOf(row))) {
                lv.performItemClick(row, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String textOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = textOf(((ViewGroup) v).getChildAt(i));
                if (t != null && t.length() > 0) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Set-up only: a company's sign-up request, approved by the server's staff; returns the
     * password the staff hand out (its first login asks to change it).
     */
    protected static String approvedCompany(String phone) {
        call("/Logistics/SignIn/submitinfo", null, "{\"logistics_name\":\"物流" + phone + "\",\"user_name\":\"张三\",\"user_phone\":\""
                + phone + "\"}");
        return server.approveCompany(phone);
    }

    /** Set-up only: an approved company whose password was changed to pwd (no first-login prompt). */
    protected static void company(String phone, String pwd) {
        String first = approvedCompany(phone);
        String session = call("/user/user/login", null, "{\"key\":\"" + phone + "\\t" + first + "\"}").get("session_id").getAsString();
        call("/user/user/modifypasswordbypassword", session, "{\"old_password\":\"" + first + "\",\"new_password\":\"" + pwd + "\"}");
    }
}
