/*
 * Lists nearby companies fetched once at startup. registerFlag comes from the launching intent and
 * changes how leaving works. When it is true, both the title-bar back button and the hardware back
 * key start CarTabActivity. When it is false, they finish this screen. The fetched list is shown
 * in an XListView with pull refresh and pull loading turned off.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarAuthAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.CompanyInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserNearbyCompanyList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarAuthListActivity extends IBaseActivity implements OnClickListener {
	private View titleView;
	private TitleBarManager titleBarManager;
	private XListView xListview;
	private CarAuthAdapter mAdapter;
	private List<CompanyInfo> lst = new ArrayList<CompanyInfo>();
	/**
	 * True when opened from the sign-up flow, as the launching intent says. It decides whether
	 * leaving goes on to CarTabActivity or just finishes.
	 */
	private boolean registerFlag = false;

	@Override
	protected int setLayout() {
		return R.layout.car_auth_list;
	}

	@Override
	protected void init() {
		registerFlag = this.getIntent().getBooleanExtra("registerFlag", false);
		titleView = findViewById(R.id.title_bar);
		xListview = (XListView) findViewById(R.id.car_black_listview);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("资料验证地点");
		// Does the same thing as the back-key handling in onKeyDown, so both ways out behave
		// alike.
		titleBarManager.getTitle_bar_back().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (registerFlag) {
					Intent intent = new Intent(CarAuthListActivity.this,
							CarTabActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
		xListview = (XListView) findViewById(R.id.car_auth_listview);
		mAdapter = new CarAuthAdapter(this, lst);
		xListview.setAdapter(mAdapter);
		xListview.setPullLoadEnable(false);
		xListview.setPullRefreshEnable(false);
		// The list is fetched only here, once per creation, not on resume.
		doTask();
	}

	private void doTask() {
		ProUserNearbyCompanyList protocol = new ProUserNearbyCompanyList();
		NetworkUtil.getInstance().requestASyncDialog(protocol,
				new PostAdapter() {
					@Override
					public void onEndWhileMainThread(BaseProtocol protocol) {
						// The base handler runs before the response is read.
						super.onEndWhileMainThread(protocol);
						ProUserNearbyCompanyList.ProUserNearbyCompanyListResp data = (ProUserNearbyCompanyList.ProUserNearbyCompanyListResp) protocol.resp;
						// A missing response body or list leaves whatever list is already shown
						// unchanged.
						if (data.data == null || data.data.company_list == null) {
							return;
						}
						lst.clear();
						lst.addAll(data.data.company_list);
						mAdapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	protected void setListener() {
		xListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
			}
		});
	}

	/**
	 * Builds a confirm dialog whose positive and negative buttons both just dismiss it.
	 */
	private void sendDialog() {
		final MainShowDialog dialog = new MainShowDialog(this);
		dialog.main_custom_title.setText("验证提示");
		dialog.main_custom_msg.setText("您将请求示例公司审核你的相关资料信息，请尽快与物流公司取得联系");
		dialog.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ViewGroup.LayoutParams params = dialog.getWindow()
				.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Integer math multiplies before dividing. For example, a 1080-pixel-wide screen gives a
		// 972-pixel dialog.
		params.width = (9 * metrics.widthPixels / 10);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the sign-up path starts CarTabActivity. Otherwise the screen finishes. Either
		// way the key event is then passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键处理
			if (registerFlag) {
				Intent intent = new Intent(this, CarTabActivity.class);
				startActivity(intent);
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
