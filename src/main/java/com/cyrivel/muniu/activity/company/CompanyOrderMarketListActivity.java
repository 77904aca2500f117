/*
 * Lists the cargo offers the company has published and lets the user open one or start a new one.
 * Every resume reloads the list with one request for page mCurrentPage, which stays 1, with 10
 * rows and a null where. A reply with data replaces the whole list. While the screen exists it is
 * registered on the default EventBus, so an OrderMarketEvent removes the matching offer from the
 * list without a reload. Paging is not used: both pull gestures are off and the list-view
 * callbacks are empty.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.driver.CarOrderMarketListActivity;
import com.cyrivel.muniu.adapter.CompanyPublishAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.WhereInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderMarketList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 货主——已发货源(已发布的订单列表)
 */
public class CompanyOrderMarketListActivity extends IBaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView mListview;
	private CompanyPublishAdapter mAdapter;
	
	/**
	 * Shared with CompanyPublishAdapter. The event handler and the reload both edit it in place
	 * and then notify the adapter.
	 */
	private List<OrderMarketInfo> list = new LinkedList<>();
	
	private int mCurrentPage = 1;

	/**
	 * 添加按钮
	 */
	private Button company_publish_add_btn;
	private TitleBarManager titleBarManager;
	private View titleView;

	/**
	 * Filter for the request. It is never set here, so every request passes null.
	 */
	private WhereInfo where = null;

	/**
	 * Runs on the main thread for each posted event and removes only the first row whose om_sid
	 * equals the event's. Nothing happens when the list is empty, the id is empty or no row
	 * matches. For example, with rows A, B, C and an event for B, pos is 1 and the list becomes A,
	 * C.
	 */
	public void onEventMainThread(CarOrderMarketListActivity.OrderMarketEvent event) {
		if (list.size() < 1) return;
		if (TextUtils.isEmpty(event.om_sid)) return;
		int pos = -1;
		for (int index=0; index< list.size(); index++) {
			if (event.om_sid.equals(list.get(index).om_sid)) {
				pos = index;
				break;
			}
		}
		if (pos < 0) return;
		list.remove(pos);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected int setLayout() {
		return R.layout.company_publish_add;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("已发货源");
		mListview = (XListView) findViewById(R.id.company_publish_listview);
		mListview.setPullLoadEnable(false);
		mListview.setPullRefreshEnable(false);
		company_publish_add_btn = (Button) findViewById(R.id.company_publish_add_btn);
		mAdapter = new CompanyPublishAdapter(this, list);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Uses the row id as the index into list, so it relies on the adapter's id
				// matching the list index.
				OrderMarketInfo info = list.get((int) id);
				Intent intent = new Intent(
						CompanyOrderMarketListActivity.this,
						CompanyOrderMarketInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("om_sid", info.om_sid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Registered here and unregistered in onDestroy, so events reach this screen for its whole
		// lifetime, including while it is in the background.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		company_publish_add_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_publish_add_btn:
			// Opens the same details screen as a row tap, but without an om_sid extra.
			Intent intent = new Intent(this, CompanyOrderMarketInfoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so edits made on the details screen are seen on return.
		doGetOrderMarketList();
	}

	private void doGetOrderMarketList() {
		ProCompanyOrderMarketList protocol = new ProCompanyOrderMarketList(
				mCurrentPage, 10, where);
		NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol entity) {
				ProCompanyOrderMarketList.ProCompanyOrderMarketListResp resp = (ProCompanyOrderMarketList.ProCompanyOrderMarketListResp) entity.resp;
				// A reply without data leaves the current rows untouched. A reply with data but no
				// list empties the list.
				if (resp.data == null) return;
				list.clear();
				if (resp.data.list != null) list.addAll(resp.data.list);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

	}
}
