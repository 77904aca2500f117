/*
 * Hosts the driver's main screen as three tabs, each running its own activity inside the tab host,
 * with a custom indicator view for each tab. onCreate builds the tabs, registers with EventBus,
 * checks for an app update and logs an analytics event. The "me" tab carries a badge showing the
 * size of MessageManager's message map. That badge is refreshed both when a MessageEvent arrives
 * and on every resume. On Android M and later, each start asks the system to exempt the app from
 * battery optimization if it is not already exempt.
 */
package com.cyrivel.muniu.activity.driver;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.util.ApkUpdataUtil;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.MessageManager.MessageEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public class CarTabActivity
        extends TabActivity
{
    /**
     * Tag strings given to newTabSpec; each tag identifies one of the three tabs inside the
     * TabHost.
     */
    private static final String CAR_TAB_HOME = "car_tab_home";

    private static final String CAR_TAB_MARKET = "car_tab_market";

    private static final String CAR_TAB_ME = "car_tab_me";

    private RelativeLayout home;

    private RelativeLayout market;

    private RelativeLayout me;

    private TabHost mTabHost;

    private TabWidget mTabWidget;

    /**
     * Unread-count badge on the "me" tab, assigned in initTabSpec; the badges on the other two
     * tabs are hidden there and never shown again.
     */
    private TextView me_point;

    private TextView market_point;

    private TextView home_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.company_main_tab);
        mTabHost = getTabHost();
        mTabWidget = getTabWidget();
        initTabSpec();
        // Registration comes after initTabSpec, so me_point already exists when the first event is
        // delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        ApkUpdataUtil.checkUpdateApk(this, false);
        MobclickAgent.onEvent(this, "10001");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus runs this on the main thread for every posted MessageEvent. A non-empty msgMap
     * shows its size on the badge (a map of 3 entries shows "3"); an empty map hides the badge.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        Log.e("gary", "CarTabActivity onEventMainThread");
        if (MessageManager.getInstance().msgMap.size() > 0) {
            me_point.setText("" + MessageManager.getInstance().msgMap.size());
            me_point.setVisibility(View.VISIBLE);
        } else {
            me_point.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        Log.e("gary", "CarTabActivity onEventMainThread");
        // Repeats the badge refresh so that changes made while this activity was paused, and so
        // not delivered here, still show up on return.
        if (MessageManager.getInstance().msgMap.size() > 0) {
            me_point.setText("" + MessageManager.getInstance().msgMap.size());
            me_point.setVisibility(View.VISIBLE);
        } else {
            me_point.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices skip the whole
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isIgnoring = pm.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoring) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    // The exception is caught so that a device with no activity for this settings
                    // action does not crash the tab screen.
                    startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initTabSpec() {
        // Inflating against mTabWidget with attachToRoot false gives the layout the widget's
        // layout params without adding it; TabHost attaches it later through setIndicator.
        home = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.company_tabhost_indicator, mTabWidget, false);
        home.setBackgroundResource(R.drawable.main_tab_selected);
        ((ImageView) home.findViewById(R.id.main_tab_item_image)).setBackgroundResource(R.drawable.main_tab_home_selected);
        ((TextView) home.findViewById(R.id.main_tab_item_title)).setText(R.string.car_tab_home);
        home_point = (TextView) home.findViewById(R.id.main_tab_item_point);
        home_point.setVisibility(View.GONE);
        market = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.company_tabhost_indicator, mTabWidget, false);
        market.setBackgroundResource(R.drawable.main_tab_selected);
        ((ImageView) market.findViewById(R.id.main_tab_item_image)).setBackgroundResource(R.drawable.main_tab_market_selected);
        ((TextView) market.findViewById(R.id.main_tab_item_title)).setText(R.string.car_tab_market);
        market_point = (TextView) market.findViewById(R.id.main_tab_item_point);
        market_point.setVisibility(View.GONE);
        me = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.company_tabhost_indicator, mTabWidget, false);
        me.setBackgroundResource(R.drawable.main_tab_selected);
        ((ImageView) me.findViewById(R.id.main_tab_item_image)).setBackgroundResource(R.drawable.main_tab_me_selected);
        ((TextView) me.findViewById(R.id.main_tab_item_title)).setText(R.string.car_tab_me);
        me_point = (TextView) me.findViewById(R.id.main_tab_item_point);
        me_point.setVisibility(View.GONE);

        TabSpec tab_home = mTabHost.newTabSpec(CAR_TAB_HOME);
        tab_home.setIndicator(home);
        // Each tab's content is an Intent, so TabActivity launches the named activity as an
        // embedded child when that tab is first shown.
        tab_home.setContent(new Intent(this, CarHomeActivity.class));

        TabSpec tab_market = mTabHost.newTabSpec(CAR_TAB_MARKET);
        tab_market.setIndicator(market);
        tab_market.setContent(new Intent(this, CarOrderMarketListActivity.class));

        TabSpec tab_me = mTabHost.newTabSpec(CAR_TAB_ME);
        tab_me.setIndicator(me);
        tab_me.setContent(new Intent(this, CarMeActivity.class));
        // TabHost.addTab selects tab 0 by itself while mCurrentTab is -1. Setting mCurrentTab to 0
        // here stops the three addTab calls from starting the home activity partway through setup.
        try {
            Field field = mTabHost.getClass().getDeclaredField("mCurrentTab");
            field.setAccessible(true);
            field.setInt(mTabHost, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        mTabHost.addTab(tab_home);
        mTabHost.addTab(tab_market);
        mTabHost.addTab(tab_me);

        // Sets mCurrentTab back to -1. setCurrentTab returns early when asked for the index that
        // is already current, so without this reset the call below would not select the home tab.
        try {
            Field field = mTabHost.getClass().getDeclaredField("mCurrentTab");
            field.setAccessible(true);
            field.setInt(mTabHost, -1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // This is the point where the home tab is selected and CarHomeActivity is started.
        mTabHost.setCurrentTab(0);
    }
}
