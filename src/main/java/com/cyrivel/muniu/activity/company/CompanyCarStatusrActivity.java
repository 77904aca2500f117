/*
 * Shows the company's cars in transit. The data is fetched once from init with ProCompanyCarStatus
 * and copied into a LinkedList that the adapter shares. Both pull gestures are disabled, and the
 * click, refresh and load-more callbacks do nothing, so the list changes only through that single
 * request.
 */
package com.cyrivel.muniu.activity.company;

import android.view.View;
import android.widget.AdapterView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CompanyCarStatusAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.CarStatusInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyCarStatus;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.LinkedList;
import java.util.List;

public class CompanyCarStatusrActivity extends IBaseActivity implements XListView.IXListViewListener {


    private XListView mListView;
    private CompanyCarStatusAdapter mAdapter;
    /**
     * Filled in place and never reassigned, so the adapter keeps seeing the current contents.
     */
    private List<CarStatusInfo> lst = new LinkedList<>();
    private View titleView;
    private TitleBarManager titleBarManager;

    @Override
    protected int setLayout() {
        return R.layout.company_car_status_layout;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("在途车辆");
        mListView = (XListView) this.findViewById(R.id.company_car_status_listview);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mAdapter = new CompanyCarStatusAdapter(this, lst);
        mListView.setAdapter(mAdapter);
        getCarsStatus();
    }

    private void getCarsStatus() {
        ProCompanyCarStatus proCompanyCarStatus = new ProCompanyCarStatus();
        NetworkUtil.getInstance().requestASyncDialog(proCompanyCarStatus, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProCompanyCarStatus.ProCompanyCarStatusResp resp = (ProCompanyCarStatus.ProCompanyCarStatusResp) protocol.resp;
                // On a missing list the callback returns before clearing and before calling super,
                // so any earlier rows stay and the base callback is skipped.
                if (resp.data == null || resp.data.list == null) {
                    return;
                }
                // Cleared and then refilled, so the response replaces the contents instead of
                // adding to them.
                lst.clear();
                lst.addAll(resp.data.list);
                mAdapter.notifyDataSetChanged();
                super.onEndWhileMainThread(protocol);
            }
        });
    }

    @Override
    protected void setListener() {
        // Rows can be tapped but nothing happens.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {}
        });
    }

    /**
     * Both callbacks are empty, and init disables both pulls, so neither is triggered by the list.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
