/*
 * Lists the driver's messages page by page and opens the matching detail screen for a tapped
 * message. onResume resets to page 1 and calls doTask, which requests ProMessageList. Its
 * main-thread callback marks messages still pending in MessageManager as unread, then replaces lst
 * on page 1 or appends to it on later pages. Pull-to-load is enabled only while the server reports
 * a next page. onLoadMore advances mCurrentPage and reuses doTask.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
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

public class CarMsgListActivity extends IBaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private View titleView;
	private TitleBarManager titleBarManager;
	private XListView xListview;
	/**
	 * Shared with MessageAdapter; it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private List<MessageInfo> lst = new LinkedList<MessageInfo>();
	private MessageAdapter mAdapter;
	/**
	 * The 1-based page that doTask requests next.
	 */
	private int mCurrentPage = 1;

	@Override
	protected int setLayout() {
		return R.layout.car_msg_list;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("我的消息");
		xListview = (XListView) findViewById(R.id.car_msg_listview);
		mAdapter = new MessageAdapter(this, lst);
		xListview.setAdapter(mAdapter);
		xListview.setPullLoadEnable(false);
		xListview.setPullRefreshEnable(false);
		xListview.setXListViewListener(this);
		xListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routing by content: no raw content opens CarMsgInfoActivity with only title and
				// desc. Types 13 and 14 also pass the raw content as "info". Type 15 opens
				// CarOrderInfoActivity with o_sid, pushID and notifyFlag. Any other type returns
				// and opens nothing.
				MessageInfo messageInfo = lst.get((int) id);
				Intent intent = new Intent();
				if (messageInfo.p_raw_content == null) {
					intent.putExtra("title", messageInfo.p_title);
					intent.putExtra("desc", messageInfo.p_content);
					intent.setClass(CarMsgListActivity.this, CarMsgInfoActivity.class);
				} else {
					switch (messageInfo.p_raw_content.bizType) {
					// gas card / bank card confirmation
					case 13:
					case 14:
						intent.putExtra("info", messageInfo.p_raw_content);
						intent.putExtra("title", messageInfo.p_title);
						intent.putExtra("desc", messageInfo.p_content);
						intent.setClass(CarMsgListActivity.this, CarMsgInfoActivity.class);
						break;
					// order notification
					case 15:
						intent.putExtra("o_sid", messageInfo.p_raw_content.content.o_sid);
						intent.putExtra("notifyFlag", true);
						intent.putExtra("pushID", messageInfo.p_raw_content.pushID);
						intent.setClass(CarMsgListActivity.this, CarOrderInfoActivity.class);
						break;
					default:
						return;
					}
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onResume() {
		// Each return to the screen reloads from page 1, which makes the callback clear the old
		// list.
		mCurrentPage = 1;
		doTask();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns early on an empty list or an empty msgMap. Otherwise it sets readFlag to false for
	 * each message whose p_sid is a key in msgMap; it never sets readFlag to true.
	 */
	private void processMessageList(List<MessageInfo> list) {
		if (list == null || list.size() < 1)
			return;
		if (MessageManager.getInstance().msgMap.size() < 1)
			return;
		Map<Integer, MessageManager.MessageEvent> maps =  MessageManager.getInstance().msgMap;
		for(MessageInfo m : list){
			if(maps.containsKey(m.p_sid))
				m.readFlag = false;
		}
	}

	private void doTask() {
		ProMessageList msgProtocol = new ProMessageList(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
		NetworkUtil.getInstance().requestASyncDialog(msgProtocol, new PostAdapter() {

			@Override
			public void onEndWhileMainThread(BaseProtocol p) {
				// The load-more footer is stopped first, so it also stops when the data checks
				// below return early.
				xListview.stopLoadMore();
				ProMessageList.ProMessageListResp response = (ProMessageList.ProMessageListResp) p.resp;
				if (response.data == null)
					return;
				if (response.data.list == null)
					return;
				processMessageList(response.data.list);
				boolean nextFlag = response.data.page.nextFlag;
				// For example, cur_page 1 replaces the whole list, while cur_page 2 appends to it.
				if (response.data.page.cur_page == 1) {
					lst.clear();
				}
				lst.addAll(response.data.list);
				if (nextFlag) {
					xListview.setPullLoadEnable(true);
				} else {
					xListview.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
				super.onEndWhileMainThread(p);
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
