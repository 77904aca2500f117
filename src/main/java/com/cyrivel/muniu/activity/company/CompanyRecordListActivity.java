/*
 * Shows the company's usage records in an XListView. init wires a CompanyRecordAdapter to the
 * shared list, turns off pull-to-refresh and load-more, and calls getData once. getData requests
 * page 1 with the default limit, and its callback converts the returned entries and replaces the
 * list's contents before notifying the adapter.
 */
package com.cyrivel.muniu.activity.company;

import android.view.View;
import android.widget.BaseAdapter;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CompanyRecordAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.MyRecordDetailInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyRecordList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司记录
 */
public class CompanyRecordListActivity extends IBaseActivity implements View.OnClickListener {

    private TitleBarManager titleBarManager;
    private View titleView;
    private XListView mListView;
    private BaseAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is refilled in place rather than reassigned.
     */
    private List<MyRecordDetailInfo> list = new ArrayList<MyRecordDetailInfo>();

    private final String[] data = {"拉黑", "拉灰"};
    @Override
    protected int setLayout() {
        return R.layout.company_record_list;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        mListView = (XListView) findViewById(R.id.listview);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("用车记录");
        mAdapter = new CompanyRecordAdapter(this, list);
        mListView.setAdapter(mAdapter);
        // With both pull gestures off, the single first-page request in getData is the only load
        // this screen makes.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        getData();
    }

    private void getData() {
        ProCompanyRecordList proRecordList = new ProCompanyRecordList(1, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
        NetworkUtil.getInstance().requestASyncDialog(proRecordList, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProCompanyRecordList.ProCompanyRecordListResp resp = (ProCompanyRecordList.ProCompanyRecordListResp) protocol.resp;
                // A reply without data, or entries that convert to null, leaves the current list
                // and display unchanged.
                if(resp.data == null) return;
                List<MyRecordDetailInfo> records = MyRecordDetailInfo.convert(resp.data.list);
                if(records == null) return;
                // The list is cleared before the new entries are added, so repeated loads don't
                // duplicate rows.
                list.clear();
                list.addAll(records);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
