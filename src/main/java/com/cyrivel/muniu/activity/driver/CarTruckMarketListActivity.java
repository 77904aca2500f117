/*
 * Shows a list of truck listings and lets each one be withdrawn. On every resume it requests page
 * mCurrentPage, filters the response through CommonUtil.getPublishingTruckMarkets and replaces
 * carPublishs, which the adapter displays. Tapping a row opens a confirmation dialog. Confirming
 * sends a delete request with that listing's tm_sid and reloads the list when the request
 * completes. The activity registers with EventBus in init and unregisters in onDestroy; in
 * between, a TruckEvent removes the listing whose front plate matches, and the add button opens
 * CarTruckMarketAddActivity.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarTruckMarketAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.TruckMarketInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProTruckMarketDelete;
import com.cyrivel.muniu.entity.protocol.ProTruckMarketList;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CarTruckMarketListActivity extends IBaseActivity implements
		View.OnClickListener {
	private View titleView;
	private TitleBarManager titleBarManager;
	private CarTruckMarketAdapter mAdapter;
	private Button car_publish_add_btn;
	private XListView mListview;
	/**
	 * The adapter is given this list by reference, and each change to it is followed by
	 * notifyDataSetChanged so the list view shows the current contents.
	 */
	private ArrayList<TruckMarketInfo> carPublishs = new ArrayList<TruckMarketInfo>();
	/**
	 * Nothing in this class changes it, so every load asks for page 1 with the default page size.
	 */
	private int mCurrentPage = 1;// 当前页面

	@Override
	protected int setLayout() {
		return R.layout.car_publish_add;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("已发车源");
		mListview = (XListView) findViewById(R.id.car_publish_listview);
		// Pull-to-refresh and load-more are both off, so the list reloads only on resume and after
		// a delete.
		mListview.setPullLoadEnable(false);
		mListview.setPullRefreshEnable(false);
		mAdapter = new CarTruckMarketAdapter(this, carPublishs);
		mListview.setAdapter(mAdapter);
		car_publish_add_btn = (Button) findViewById(R.id.car_publish_add_btn);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Looks up the listing by the adapter-supplied row id, not by position, so which
				// listing gets withdrawn depends on what the adapter returns as the id.
				final TruckMarketInfo info = carPublishs.get((int) id);
				MainShowDialog.ShowDialog(CarTruckMarketListActivity.this,
						"撤销车源提示", "是否撤销?", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ProTruckMarketDelete delete = new ProTruckMarketDelete(
										info.tm_sid);
								NetworkUtil.getInstance().requestASyncDialog(
										delete, new PostAdapter() {
											@Override
											public void onEndWhileMainThread(
													BaseProtocol protocol) {
												showToastMsg("撤销车源成功");
												ProTruckMarketDelete.ProTruckMarketDeleteResp resp = (ProTruckMarketDelete.ProTruckMarketDeleteResp) protocol.resp;
												// Reloads the whole list from the server instead of
												// removing the entry locally, so the display follows
												// the server's state after the withdrawal.
												getTruckMarketList();
												super.onEndWhileMainThread(protocol);
											}
										});
							}
						});
			}
		});
		EventBus.getDefault().register(this);
	}

	/**
	 * Removes only the first listing whose tm_front_plate equals the event's plate. An empty list,
	 * an empty plate or no match leaves the list and the adapter untouched.
	 */
	public void onEventMainThread(CarOrderMarketListActivity.TruckEvent event) {
		if (carPublishs.size() < 1) {
			return;
		}
		if (TextUtils.isEmpty(event.t_front_plate)) {
			return;
		}
		int pos = -1;
		for (int i = 0; i < carPublishs.size(); i++) {
			if (event.t_front_plate.equals(carPublishs.get(i).tm_front_plate)) {
				pos = i;
				break;
			}
		}
		if (pos < 0) {
			return;
		}
		carPublishs.remove(pos);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		car_publish_add_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_publish_add_btn:
			startActivity(new Intent(this, CarTruckMarketAddActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first display and the return from the add screen, so
		// a newly added listing shows up with no further wiring.
		getTruckMarketList();
	}

	private void getTruckMarketList() {
		ProTruckMarketList list = new ProTruckMarketList(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
		NetworkUtil.getInstance().requestASyncDialog(list, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				super.onEndWhileMainThread(protocol);
				mListview.stopLoadMore();
				ProTruckMarketList.ProTruckMarketListResp resp = (ProTruckMarketList.ProTruckMarketListResp) protocol.resp;
				// When the response has no data, the previous contents stay on screen rather than
				// being cleared.
				if (resp.data == null) {
					return;
				}
				List<TruckMarketInfo> list = CommonUtil
						.getPublishingTruckMarkets(resp.data.list);
				// Clearing before adding makes each load replace the contents, so repeated loads
				// never duplicate entries; a null filtered list leaves the view empty.
				carPublishs.clear();
				if (list != null) {
					carPublishs.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
