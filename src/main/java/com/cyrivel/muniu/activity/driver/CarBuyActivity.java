/*
 * Displays a fixed list of names and phone numbers in a list with pull-to-refresh and load-more
 * both disabled. The entries are built once in a static initializer into a class-wide list, and
 * every instance of the activity hands that same list to its adapter in init. CommonPhone is the
 * name-and-number pair each row holds. No network access or click handling is performed.
 */
package com.cyrivel.muniu.activity.driver;

import android.view.View;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarBuyAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.util.TitleBarManager;

import java.util.ArrayList;
import java.util.List;

public class CarBuyActivity extends IBaseActivity implements View.OnClickListener{
	private TitleBarManager titleBarManager;
	private View titleView;
	private XListView mListView;
	private CarBuyAdapter mAdapter;
	/**
	 * Static, so the list is filled once when the class initialises and is shared by all instances
	 * instead of being rebuilt per screen.
	 */
	private static List<CommonPhone> list = new ArrayList<CommonPhone>();
	
	static {
		list.add(new CommonPhone("中国银行", "95566"));
		list.add(new CommonPhone("交通银行", "95559"));
		list.add(new CommonPhone("中国银联", "95516"));
		list.add(new CommonPhone("招商银行", "95555"));
		list.add(new CommonPhone("农业银行", "95599"));
		list.add(new CommonPhone("民生银行", "95568"));
		list.add(new CommonPhone("上海浦东发展银行", "95528"));
		list.add(new CommonPhone("汇丰银行", "8008302880"));
		list.add(new CommonPhone("东亚银行", "8008303811"));
		list.add(new CommonPhone("兴业银行", "95561"));
		list.add(new CommonPhone("工商银行", "95588"));
		list.add(new CommonPhone("光大银行", "95595"));
		list.add(new CommonPhone("广东发展银行", "95508"));
		list.add(new CommonPhone("华夏银行", "95577"));
		list.add(new CommonPhone("花旗银行", "8008301880"));
		// Numbers are kept as strings so area-code hyphens and leading zeros are preserved exactly
		// as shown.
		list.add(new CommonPhone("上海银行", "021-962888"));
		list.add(new CommonPhone("中信银行", "95558"));
		list.add(new CommonPhone("建设银行", "95533"));
		list.add(new CommonPhone("邮政储蓄", "95580"));
		list.add(new CommonPhone("深圳发展银行", "95501"));
		list.add(new CommonPhone("北京银行", "010-96169"));
		list.add(new CommonPhone("太平洋车险", "4006095500"));
		list.add(new CommonPhone("平安车险", "4008000000"));
	}
	
	
	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("常用电话");
		mListView = (XListView)findViewById(R.id.car_buy_listview);
		// Both pull gestures are disabled because the list is fixed and complete.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mAdapter = new CarBuyAdapter(this, list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		
	}

	
	@Override
	protected int setLayout() {
		return R.layout.car_buy_layout;
	}


	@Override
	public void onClick(View v) {
		
	}

	public static class CommonPhone{
		public String phone;
		public String name;
		/**
		 * The parameter order is name then phone, the reverse of the field order, and every entry
		 * in the static block passes the name first.
		 */
		public CommonPhone(String name, String phone) {
			this.phone = phone;
			this.name = name;
		}
	}
}
