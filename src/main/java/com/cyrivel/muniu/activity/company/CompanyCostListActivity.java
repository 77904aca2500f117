/*
 * Shows a paged list of company spending records that grows by appending pages. init builds the
 * adapter over the shared list and asks for page 1, and each load-more advances mCurrentPage
 * before asking again. The records in a response are converted, appended, passed through
 * CommonUtil.filterData and shown. The response's nextFlag decides whether pulling up may load
 * another page.
 */
package com.cyrivel.muniu.activity.company;

import android.view.View;
import android.widget.BaseAdapter;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CompanyCostAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyRecordList;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CompanyCostListActivity extends IBaseActivity implements XListView.IXListViewListener { 
	private View titleView;
	private TitleBarManager titleBarManager;
	private XListView mListView;
	private BaseAdapter mAdapter;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared with the adapter: rows are appended here and the adapter is then told to redraw, so
	 * this must stay the instance handed to it in init.
	 */
	private List<MyRecordDetailInfo> list = new ArrayList<>();
	/**
	 * 1-based page index sent with each request; only onLoadMore changes it.
	 */
	private int mCurrentPage = 1;
	@Override
	protected int setLayout() {
		return R.layout.company_cost_list;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
        mListView = (XListView) findViewById(R.id.listview);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("月支出汇总");
        mAdapter = new CompanyCostAdapter(this, list);
        mListView.setAdapter(mAdapter);
        // Paging stays off until a response reports a further page, and pull-to-refresh stays off,
        // which leaves the empty onRefresh unused.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        getData(1);
	}

	@Override
	protected void setListener() {
		
	}
	
	/**
	 * type is passed unchanged to requestASync; init passes 1 and onLoadMore passes -1.
	 */
	private void getData(int type) {
        ProCompanyRecordList proRecordList = new ProCompanyRecordList(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
        NetworkUtil.getInstance().requestASync(type, proRecordList, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol baseProtocol) {
                // Stopped first so the footer spinner ends even when the response turns out to be
                // empty.
                mListView.stopLoadMore();
                ProCompanyRecordList.ProCompanyRecordListResp resp = (ProCompanyRecordList.ProCompanyRecordListResp) baseProtocol.resp;
                if (resp.data == null) {
                    showToastMsg("暂无数据");
                    return;
                }

                List<MyRecordDetailInfo> temp = MyRecordDetailInfo.convert(resp.data.list);
                if (temp == null || temp.size() == 0) {
                    showToastMsg("暂无数据");
                    return;
                }

                if (resp.data.page.nextFlag) {
                	mListView.setPullLoadEnable(true);
                } else {
                	mListView.setPullLoadEnable(false);
                }
                list.addAll(temp);
                // Runs over the whole accumulated list after appending, not only over the new
                // page.
                CommonUtil.filterData(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onExceptionWhileMainThread(BaseProtocol baseProtocol) {
                super.onExceptionWhileMainThread(baseProtocol);
                if ( mListView != null) {
                     mListView.stopLoadMore();
                     mListView.setPullLoadEnable(false);
                }
            }
        });
    }
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
        // Advanced before the request, so after page 1 a load-more asks for page 2.
        mCurrentPage++;
        getData(-1);
	}
}
