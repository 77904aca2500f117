/*
 * Lists the user's messages page by page. onResume resets to page 1 and calls doTask, which
 * requests one page of LIMIT_DEFAULT items. The callback marks entries found in MessageManager's
 * msgMap, replaces lst when the server reports page 1 and otherwise appends, then enables or
 * disables pull-to-load from the page's nextFlag. onLoadMore advances mCurrentPage to fetch the
 * next page. Tapping an item opens CarMsgInfoActivity with its title and content.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.driver.CarMsgInfoActivity;
import com.cyrivel.muniu.adapter.MessageAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.MessageInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProMessageList;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class CompanyMsgListActivity extends IBaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private View titleView;
	private TitleBarManager titleBarManager;
	private XListView xListview;
	private MessageAdapter mAdapter;
	/**
	 * Backing list shared with MessageAdapter. It is changed in place, so the adapter shows the
	 * changes after notifyDataSetChanged.
	 */
	private List<MessageInfo> lst = new LinkedList<MessageInfo>();
	private int mCurrentPage = 1;

	@Override
	protected int setLayout() {
		return R.layout.company_msg_list;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		xListview = (XListView) findViewById(R.id.company_msg_listview);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("我的消息");

		// Both pull gestures start off. Loading more is switched on only when a response reports
		// another page, and refresh is never enabled here.
		xListview.setPullLoadEnable(false);
		xListview.setPullRefreshEnable(false);
		xListview.setXListViewListener(this);
		xListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used directly as the index into lst.
				MessageInfo msg = lst.get((int) id);
				Intent intent = new Intent();
				intent.putExtra("title", msg.p_title);
				intent.putExtra("desc", msg.p_content);
				intent.setClass(CompanyMsgListActivity.this, CarMsgInfoActivity.class);
				startActivity(intent);
			}
		});
		mAdapter = new MessageAdapter(this, lst);
		xListview.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Sets readFlag to false on each message whose p_sid is a key in the shared msgMap; other
	 * messages keep the flag they arrived with. It returns at once for a null or empty page or an
	 * empty map. The parameter is the fresh response page, not the field of the same name.
	 */
	private void processMessageList(List<MessageInfo> lst) {
		if (lst == null || lst.size() < 1) {
			return;
		}
		if (MessageManager.getInstance().msgMap.size() < 1) {
			return;
		}
		Map<Integer, MessageManager.MessageEvent> msgMap = MessageManager.getInstance().msgMap;
		for (MessageInfo info : lst) {
			if (!msgMap.containsKey(info.p_sid)) {
				continue;
			}
			info.readFlag = false;
		}
	}

	@Override
	protected void onResume() {
		// Every return to this screen restarts at page 1, and the server's cur_page of 1 then
		// makes the callback clear lst instead of appending.
		mCurrentPage = 1;
		doTask();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	private void doTask() {
		ProMessageList pro = new ProMessageList(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
		NetworkUtil.getInstance().requestASyncDialog(pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				// This is stopped before the null checks, so the footer leaves its loading state
				// even when the response carries no data.
				xListview.stopLoadMore();
				ProMessageList.ProMessageListResp resp = (ProMessageList.ProMessageListResp) protocol.resp;
				if (resp.data == null) {
					return;
				}
				if (resp.data.list == null) {
					return;
				}
				processMessageList(resp.data.list);
				boolean nextFlag = resp.data.page.nextFlag;
				// Whether to clear depends on the page number the server returns, not on
				// mCurrentPage.
				if (resp.data.page.cur_page == 1) {
					lst.clear();
				}
				lst.addAll(resp.data.list);

				// For example, a page with nextFlag true lets a pull-up call onLoadMore, which
				// requests page 2 and appends it; a final page turns the gesture off.
				if (nextFlag) {
					xListview.setPullLoadEnable(true);
				} else {
					xListview.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
				super.onEndWhileMainThread(protocol);
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced before the request, so doTask always asks for the page after the
		// last one requested.
		mCurrentPage++;
		doTask();
	}
}
