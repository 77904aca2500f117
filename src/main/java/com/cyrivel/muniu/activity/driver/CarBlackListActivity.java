/*
 * Shows the user's blacklist page by page. init loads page 1 through getBlackList. Each response
 * appends its entries to infos and turns the list's load-more footer on or off according to the
 * server's nextFlag. onLoadMore advances mCurrentPage and requests the next page, so the pages
 * accumulate in one adapter-backed list. remoreOne deletes a single entry, matched by bl_sid. The
 * refresh and click callbacks do nothing.
 */
package com.cyrivel.muniu.activity.driver;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarBlackAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.BlackUserInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserBlacklist;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

public class CarBlackListActivity extends IBaseActivity implements
		View.OnClickListener,XListView.IXListViewListener {
	private TitleBarManager titleBarManager;
	private View titleView;
	private XListView xListview;
	private CarBlackAdapter mAdapter;
	private ArrayList<BlackUserInfo> infos = new ArrayList<BlackUserInfo>();
	private final String[] data = { "拉黑", "拉灰" };
	/**
	 * 当前页面
	 */
	private int mCurrentPage = 1;

	/**
	 * Removes only the first entry whose bl_sid equals sid. It does nothing if the list is empty,
	 * if sid is null or empty, or if nothing matches. For example, with sids [a, b, b], passing
	 * "b" removes the entry at index 1 and leaves one b.
	 */
	public void remoreOne(String sid) {
		if (infos != null && infos.size() >= 1) {
			if (TextUtils.isEmpty(sid))
				return;
			int removePosition = -1;
			for (int i = 0; i < infos.size(); i++) {
				if (sid.equals(infos.get(i).bl_sid)) {
					removePosition = i;
					break;
				}
			}
			if (removePosition < 0)
				return;
			infos.remove(removePosition);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int setLayout() {
		return R.layout.car_black_list;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		xListview = (XListView) findViewById(R.id.car_black_listview);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("黑名单");
		xListview = (XListView) findViewById(R.id.car_black_listview);
		xListview.setPullLoadEnable(false);
		xListview.setPullRefreshEnable(false);
		xListview.setXListViewListener(this);
		mAdapter = new CarBlackAdapter(this, infos);
		xListview.setAdapter(mAdapter);
		getBlackList();
	}
	public void getBlackList(){
		// Requests page mCurrentPage with the default page size.
		ProUserBlacklist proUserBlacklist = new ProUserBlacklist(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
		NetworkUtil.getInstance().requestASyncDialog(proUserBlacklist,
				new PostAdapter() {
					@Override
					public void onEndWhileMainThread(BaseProtocol protocol) {
						super.onEndWhileMainThread(protocol);
						// Called before the data checks so that the load-more footer leaves its
						// loading state even when the response carries no data.
						xListview.stopLoadMore();
						ProUserBlacklist.ProUserBlacklistResp resp = (ProUserBlacklist.ProUserBlacklistResp) protocol.resp;
						if (resp.data == null) return;
						if (resp.data.list != null) {
							// Appends rather than replaces, so after page 1 and page 2 the list
							// holds both pages in order.
							infos.addAll(resp.data.list);
						}
						// When nextFlag is false, the footer is disabled, so onLoadMore can no
						// longer trigger further requests.
						if (resp.data.page.nextFlag) {
							xListview.setPullLoadEnable(true);
						} else {
							xListview.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						// Checks the combined list, so the message only appears when every loaded
						// page was empty.
						if (infos.size() < 1) {
							showToastMsg("暂无数据");
						}
					}
				});
	}
	@Override
	protected void setListener() {
		xListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		// Incremented before the request, so page 1 is followed by page 2.
		mCurrentPage++;
		getBlackList();
	}
	@Override
	public void onClick(View v) {
		
	}


}
