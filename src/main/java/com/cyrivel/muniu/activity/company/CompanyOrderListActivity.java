/*
 * Shows the company user's orders in a paged XListView and opens the details screen for a tapped
 * order. Each resume resets mCurrentPage to 1 and calls doTask. doTask's reply replaces the rows
 * when the server reports page 1 and appends them otherwise. onLoadMore advances the page and
 * calls doTask again. lst is handed to OrderAdapter once and is only edited in place, each time
 * followed by notifyDataSetChanged. Load-more is switched on only while the last reply says
 * another page exists.
 */
package com.cyrivel.muniu.activity.company;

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

public class CompanyOrderListActivity extends IBaseActivity implements XListView.IXListViewListener {

    private XListView mListView;
    private View titleView;
    private TitleBarManager titleBarManager;
    private OrderAdapter mAdapter;
    /**
     * Passed to OrderAdapter in init and never replaced, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<OrderInfo> lst = new LinkedList<>();

    /**
     * 1-based page number sent with each request.
     */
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
        // Both gestures start off. Load-more is turned on later only by a reply whose page flag
        // says more pages follow. Pull-to-refresh stays off, which is why onRefresh is empty.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mAdapter = new OrderAdapter(this, lst);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page counter moves forward before the request is sent, and back when the request
        // fails or the reply brings no list. It returns to 1 on the next resume.
        mCurrentPage++;
        doTask();
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Indexes lst by the row id, not by position, so it depends on the adapter's item
                // id matching the index in lst.
                String o_sid = lst.get((int)id).o_sid;
                Intent intent = new Intent(CompanyOrderListActivity.this, CompanyOrderInfoActivity.class);
                intent.putExtra("o_sid", o_sid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Every resume asks for page 1. A reply for page 1 clears lst before adding, so coming
        // back from the details screen reloads rather than appends duplicates.
        mCurrentPage = 1;
        doTask();
        super.onResume();
    }

    private void doTask() {
        ProOrderList protocol = new ProOrderList(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
        NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol entity) {
                // Ends the load-more footer before the early return below, so it is stopped on
                // every reply.
                mListView.stopLoadMore();
                ProOrderList.ProOrderListResp resp = (ProOrderList.ProOrderListResp) entity.resp;
                if (resp.data == null || resp.data.list == null) {
                    mCurrentPage--;
                    return;
                }
                boolean hasNextPage = resp.data.page.nextFlag;
                // Clearing is keyed on the page the server reports, not on mCurrentPage. For
                // example, resume asks for page 1, the reply says cur_page 1, and the old rows are
                // dropped before the new ones are added.
                if (resp.data.page.cur_page == 1) {
                    lst.clear();
                }
                lst.addAll(resp.data.list);

                if (hasNextPage) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();
                super.onEndWhileMainThread(entity);
            }

            @Override
            public void onExceptionWhileMainThread(BaseProtocol entity) {
                super.onExceptionWhileMainThread(entity);
                // A failed page is not counted, so the next load-more asks for it again.
                mListView.stopLoadMore();
                mCurrentPage--;
            }
        });
    }
}
