/*
 * Hosts the company's three tabs, home, market and me, in a TabHost; each tab runs its own
 * activity from an Intent and shows an indicator inflated from one shared layout. onCreate builds
 * the tabs, checks for an app update, registers with EventBus and sends an analytics event, and
 * onDestroy unregisters. While registered, onEventMainThread keeps a count badge on the me tab in
 * step with the size of MessageManager's msgMap. The tabs are built before registering, so the
 * badge view exists before any event can arrive.
 */
package com.cyrivel.muniu.activity.company;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.util.ApkUpdataUtil;
import com.cyrivel.muniu.util.MessageManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public class CompanyTabActivity extends TabActivity {

	/**
	 * Tags that identify each tab within the TabHost.
	 */
	private static final String COMPANY_TAB_HOME = "company_tab_home";
	private static final String COMPANY_TAB_MARKET = "company_tab_market";
	private static final String COMPANY_TAB_ME = "company_tab_me";

	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private RelativeLayout home, market, me;
	/**
	 * Badge views on the tab indicators. All start hidden, and only me_point is updated by the
	 * event handler.
	 */
	private TextView home_point, market_point, me_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_main_tab);

		mTabHost = getTabHost();

		mTabWidget = getTabWidget();

		initTabSpec();

		ApkUpdataUtil.checkUpdateApk(this, false);

		EventBus.getDefault().register(this);
		MobclickAgent.onEvent(this, "20001");

	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the register in onCreate, so the bus stops delivering
		// events to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(MessageManager.MessageEvent event) {
		Log.e("devlog", "CarTabActivity onEventMainThread");
		// The badge shows the message count; for example, with three entries in msgMap it reads
		// "3", and with zero entries it is hidden.
		int msgCount = MessageManager.getInstance().msgMap.size();
		if (msgCount > 0) {
			me_point.setText("" + MessageManager.getInstance().msgMap.size());
			me_point.setVisibility(View.VISIBLE);
		} else {
			me_point.setVisibility(View.GONE);
		}
	}
	
	private void initTabSpec()
	{
		// The indicator is inflated with mTabWidget as parent but not attached, so it takes the
		// widget's layout parameters while TabHost adds it later.
		home = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.company_tabhost_indicator, mTabWidget, false);
		home.setBackgroundResource(R.drawable.main_tab_selected);
		((ImageView) home.findViewById(R.id.main_tab_item_image))
				.setBackgroundResource(R.drawable.main_tab_home_selected);
		((TextView) home.findViewById(R.id.main_tab_item_title))
				.setText(R.string.company_tab_home);
		home_point = (TextView) home.findViewById(R.id.main_tab_item_point);
		home_point.setVisibility(View.GONE);
		
		market = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.company_tabhost_indicator, mTabWidget, false);
		market.setBackgroundResource(R.drawable.main_tab_selected);
		((ImageView) market.findViewById(R.id.main_tab_item_image))
				.setBackgroundResource(R.drawable.main_tab_company_market_selected);
		((TextView) market.findViewById(R.id.main_tab_item_title))
				.setText(R.string.company_tab_market);
		market_point = (TextView) market.findViewById(R.id.main_tab_item_point);
		market_point.setVisibility(View.GONE);

		me = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.company_tabhost_indicator, mTabWidget, false);
		me.setBackgroundResource(R.drawable.main_tab_selected);
		((ImageView) me.findViewById(R.id.main_tab_item_image))
				.setBackgroundResource(R.drawable.main_tab_me_selected);
		((TextView) me.findViewById(R.id.main_tab_item_title))
				.setText(R.string.company_tab_me);
		me_point = (TextView) me.findViewById(R.id.main_tab_item_point);
		me_point.setVisibility(View.GONE);

		TabHost.TabSpec spec_home = mTabHost.newTabSpec(COMPANY_TAB_HOME);
		spec_home.setIndicator(home);
		spec_home
				.setContent(new Intent(this, CompanyHomeActivity.class));

		TabHost.TabSpec spec_market = mTabHost.newTabSpec(COMPANY_TAB_MARKET);
		spec_market.setIndicator(market);
		spec_market
				.setContent(new Intent(this, CompanyTruckMarketListActivity.class));

		TabHost.TabSpec spec_me = mTabHost.newTabSpec(COMPANY_TAB_ME);
		spec_me.setIndicator(me);
		spec_me.setContent(new Intent(this, CompanyMeActivity.class));
		// TabHost.addTab switches to the first tab when mCurrentTab is -1. Forcing it to 0 first
		// keeps the adds from starting a tab's activity early. If the field lookup fails, the
		// exception is only printed and the adds behave as usual.
		try {
			Field mFieldCurrentTab = mTabHost.getClass().getDeclaredField("mCurrentTab"); 
			mFieldCurrentTab.setAccessible(true); 
			mFieldCurrentTab.setInt(mTabHost , 0); 
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTabHost.addTab(spec_home);
		mTabHost.addTab(spec_market);
		mTabHost.addTab(spec_me);
		// Putting mCurrentTab back to -1 makes the following setCurrentTab(0) count as a change,
		// so the home tab is actually selected and its activity started.
		try {
			Field mFieldCurrentTab = mTabHost.getClass().getDeclaredField("mCurrentTab"); 
			mFieldCurrentTab.setAccessible(true); 
			mFieldCurrentTab.setInt(mTabHost , -1); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTabHost.setCurrentTab(0);
	}
}
