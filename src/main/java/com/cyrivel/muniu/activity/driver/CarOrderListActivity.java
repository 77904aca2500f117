/*
 * Lists the driver's orders page by page and opens CarOrderInfoActivity with the tapped order's
 * o_sid. onResume resets to page 1 and calls doTask, which requests ProOrderList. Its callback
 * clears lst for page 1, appends the new rows and enables load-more by nextFlag. onLoadMore
 * increments mCurrentPage and calls doTask, and the failure callback moves the page back.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.OrderAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.OrderInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProOrderList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.LinkedList;
import java.util.List;

public class CarOrderListActivity extends IBaseActivity implements XListView.IXListViewListener {
	private View titleView;
	private TitleBarManager titleBarManager;
	private XListView mListView;
	/**
	 * Shared with OrderAdapter, which is refreshed with notifyDataSetChanged after each change.
	 */
	private List<OrderInfo> lst = new LinkedList<OrderInfo>();
	private OrderAdapter mAdapter;
	private int mCurrentPage = 1;

	@Override
	protected int setLayout() {
		return R.layout.company_order_layout;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("我的订单");
		mListView = (XListView) findViewById(R.id.company_order_listview);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new OrderAdapter(this, lst);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only o_sid is passed, without the notifyFlag that the message list adds.
				OrderInfo orderInfo = lst.get((int) id);
				String o_sid = orderInfo.o_sid;
				Intent intent = new Intent(CarOrderListActivity.this, CarOrderInfoActivity.class);
				intent.putExtra("o_sid", o_sid);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Returning to the screen always restarts at page 1, so the list is rebuilt from scratch.
		mCurrentPage = 1;
		doTask();
		super.onResume();
	}

	private void doTask() {
		ProOrderList orderProtocol = new ProOrderList(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
		NetworkUtil.getInstance().requestASyncDialog(orderProtocol, new PostAdapter() {

			@Override
			public void onEndWhileMainThread(BaseProtocol p) {
				mListView.stopLoadMore();
				ProOrderList.ProOrderListResp response = (ProOrderList.ProOrderListResp) p.resp;
				// Either missing part leaves the list unchanged, after the footer has already been
				// stopped.
				if (response.data == null || response.data.list == null)
					return;
				boolean nextFlag = response.data.page.nextFlag;
				// A response for page 1 replaces the list; later pages are appended.
				if (response.data.page.cur_page == 1) {
					lst.clear();
				}
				lst.addAll(response.data.list);
				if (nextFlag) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
				super.onEndWhileMainThread(p);
			}

			@Override
			public void onExceptionWhileMainThread(BaseProtocol p) {
				super.onExceptionWhileMainThread(p);
				// A failed page is not counted, so the next load-more asks for it again.
				mListView.stopLoadMore();
				// The guard keeps the page at 1 or more, so a failed first load still asks for
				// page 1 next time.
				if (mCurrentPage > 1)
					mCurrentPage--;
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The callback appends this page because its cur_page is above 1.
		mCurrentPage++;
		doTask();
	}
}
