/*
 * Lists the driver's order-taking records page by page in an XListView. getData asks for one page
 * by number with a progress dialog. The reply replaces the list when it is page 1, or is appended
 * when it is exactly the page after currentPage, and nextFlag then sets load-more. init loads page
 * 1, pull-to-refresh loads it again, and load-more asks for currentPage + 1.
 */
package com.cyrivel.muniu.activity.driver;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarRecordAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.customView.XListView.XListView.IXListViewListener;
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProRecordList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.LinkedList;
import java.util.List;

public class CarRecordsListActivity extends IBaseActivity implements OnClickListener, IXListViewListener
{
	private View titleView;
	private TitleBarManager titleBarManager;
	private XListView xListview;
	private CarRecordAdapter mAdapter;

	private List<MyRecordDetailInfo> list = new LinkedList<MyRecordDetailInfo>();
	/**
	 * Last page merged into list; stays 0 until a reply for page 1 arrives.
	 */
	private int currentPage;

	/**
	 * offset is passed as a page number: 1 for a reload, currentPage + 1 for load-more.
	 */
	private void getData(final int offset)
	{
		ProRecordList p = new ProRecordList(offset, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
		NetworkUtil.getInstance().requestASyncDialog(p, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProRecordList.ProRecordListResp d = (ProRecordList.ProRecordListResp) protocol.resp;
				// Both indicators stop whatever the reply holds.
				xListview.stopRefresh();
				xListview.stopLoadMore();
				if (null == d.data) {
					return;
				}
				
				List<MyRecordDetailInfo> list_tmp = MyRecordDetailInfo.convert(d.data.list);
				// A null conversion leaves the list and currentPage unchanged.
				if (null == list_tmp) {
					return;
				}
				// The page number echoed by the server decides the merge. With currentPage 2, a
				// reply for page 3 is appended, while a repeated reply for page 2 matches neither
				// branch and is dropped, so a duplicate load-more adds no duplicate rows.
				if (d.data.page.cur_page == 1) {
					xListview.stopRefresh();
					currentPage = 1;
					list.clear();
					list.addAll(list_tmp);
					mAdapter.notifyDataSetChanged();
					xListview.setPullLoadEnable(d.data.page.nextFlag);
				} else if (d.data.page.cur_page == currentPage + 1) {
					xListview.stopLoadMore();
					currentPage++;
					list.addAll(list_tmp);
					mAdapter.notifyDataSetChanged();
					xListview.setPullLoadEnable(d.data.page.nextFlag);
				}
			}
		});
	}

	@Override
	protected int setLayout() {
		return R.layout.car_income_list;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		xListview = (XListView) findViewById(R.id.car_income_listview);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("接单记录");
		mAdapter = new CarRecordAdapter(this, list);
		xListview.setAdapter(mAdapter);
		xListview.setXListViewListener(this);
		
		getData(1);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		getData(1);
	}

	@Override
	public void onLoadMore() {
		getData(currentPage + 1);
	}
}
