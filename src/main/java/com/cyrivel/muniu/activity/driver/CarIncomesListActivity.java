/*
 * Lists the driver's monthly income records page by page. init binds a CarIncomesAdapter to the
 * shared list and loads the first page. Each response appends converted records, runs
 * CommonUtil.filterData over the whole list and refreshes the adapter, and the page's nextFlag
 * decides whether load-more stays enabled. onLoadMore advances mCurrentPage and fetches the next
 * page; pull-to-refresh is off and onRefresh does nothing.
 */
package com.cyrivel.muniu.activity.driver;

import android.view.View;
import android.widget.BaseAdapter;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarIncomesAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProRecordList;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.LinkedList;
import java.util.List;

public class CarIncomesListActivity extends IBaseActivity implements
		XListView.IXListViewListener {

	private XListView xListview;
	private BaseAdapter mAdapter;
	private List<MyRecordDetailInfo> list = new LinkedList<MyRecordDetailInfo>();
	private View titleView;
	private TitleBarManager titleBarManager;

	@Override
	protected int setLayout() {
		return R.layout.car_record_list;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		xListview = (XListView) findViewById(R.id.listview);

		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("月收入汇总");

		mAdapter = new CarIncomesAdapter(this, list);
		xListview.setAdapter(mAdapter);

		xListview.setPullRefreshEnable(false);
		xListview.setPullLoadEnable(false);
		xListview.setXListViewListener(this);

		getData(1);
	}
	/**
	 * Read when each request is built; it starts at 1 and only onLoadMore raises it, so pages are
	 * requested as 1, 2, 3.
	 */
	private int mCurrentPage = 1;
	private void getData(int requestType){
		ProRecordList proRecordList = new ProRecordList(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
		NetworkUtil.getInstance().requestASync(requestType, proRecordList, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				xListview.stopLoadMore();
				ProRecordList.ProRecordListResp resp =(ProRecordList.ProRecordListResp) protocol.resp;
				// For empty data the load-more spinner has already stopped; the method toasts and
				// returns, leaving the list and load-more flag unchanged.
				if (null == resp.data) {
					showToastMsg("暂无数据");
					return;
				}
				List<MyRecordDetailInfo> datas = MyRecordDetailInfo.convert(resp.data.list);
				if (null == datas || 0 == datas.size()) {
					showToastMsg("暂无数据");
					return;
				}
				// For example, a first page with nextFlag true enables load-more, and a later page
				// with false disables it.
				boolean nextFlag = resp.data.page.nextFlag;
				list.addAll(datas);
				if(nextFlag){
					xListview.setPullLoadEnable(true);
				}else{
					xListview.setPullLoadEnable(false);
				}
				CommonUtil.filterData(list);
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void onExceptionWhileMainThread(BaseProtocol protocol) {
				super.onExceptionWhileMainThread(protocol);
				// On failure, loading stops and load-more is turned off, so pulling cannot request
				// further pages.
				if(xListview != null){
					xListview.stopLoadMore();
					xListview.setPullLoadEnable(false);
				}
			}
		});
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		mCurrentPage++;
		getData(-1);
	}
}
