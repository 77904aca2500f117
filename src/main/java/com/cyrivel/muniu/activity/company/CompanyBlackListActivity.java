/*
 * Shows the blacklist one page at a time. getBlackList requests page mCurrentPage with the default
 * limit and appends the results to infos, which the adapter shares. Pull-to-load is enabled only
 * while the server reports a next page. onLoadMore then advances the page and fetches again, so
 * the rows accumulate across pages. remoreOne drops a single entry locally by its bl_sid without
 * any request.
 */
package com.cyrivel.muniu.activity.company;

import android.text.TextUtils;
import android.view.View;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CompanyBlackAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.BlackUserInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserBlacklist;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

public class CompanyBlackListActivity extends IBaseActivity implements XListView.IXListViewListener{
    private TitleBarManager titleBarManager;
    private View titleView;
    private XListView xListview;
    private ArrayList<BlackUserInfo> infos = new ArrayList<>();
    private CompanyBlackAdapter mAdapter;
    private final String[] data = {"拉黑", "拉灰"};
    /**
     * Starts at 1 and only ever increases. Refresh is a no-op, so the count is never reset.
     */
    private int mCurrentPage = 1;

    @Override
    protected int setLayout() {
        return R.layout.company_black_list;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("黑名单");
        xListview = (XListView) findViewById(R.id.company_black_listview);
        // Load-more stays off until the first response says another page exists.
        xListview.setPullLoadEnable(false);
        xListview.setPullRefreshEnable(false);
        xListview.setXListViewListener(this);
        mAdapter = new CompanyBlackAdapter(this, infos);
        xListview.setAdapter(mAdapter);
        getBlackList();
    }

    @Override
    protected void setListener() {

    }

    public void getBlackList() {
        ProUserBlacklist userBlacklist = new ProUserBlacklist(mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
        NetworkUtil.getInstance().requestASyncDialog(userBlacklist, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                super.onEndWhileMainThread(protocol);
                // The footer is stopped before the response is inspected, so it resets even when
                // the data is missing.
                xListview.stopLoadMore();
                ProUserBlacklist.ProUserBlacklistResp resp = (ProUserBlacklist.ProUserBlacklistResp) protocol.resp;
                if (resp.data == null) {
                    return;
                }
                if (resp.data.list != null) {
                    infos.addAll(resp.data.list);
                }
                // Re-evaluated on every page. The last page turns the footer off, so onLoadMore
                // cannot request beyond it.
                if (resp.data.page.nextFlag) {
                    xListview.setPullLoadEnable(true);
                } else {
                    xListview.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();
                // Tested against the accumulated list, not the current page, so the toast appears
                // only when every page so far was empty.
                if (infos.size() < 1) {
                    showToastMsg("暂无数据");
                }
            }
        });
    }

    /**
     * Removes only the first entry whose bl_sid matches. For example, with ids [a, b, b], removing
     * "b" leaves [a, b]. An empty id or no match changes nothing.
     */
    public void remoreOne(String bl_sid) {
        if (infos == null || infos.size() < 1) {
            return;
        }
        if (TextUtils.isEmpty(bl_sid)) {
            return;
        }
        int index = -1;
        for (int k = 0; k < infos.size(); k++) {
            if (bl_sid.equals(infos.get(k).bl_sid)) {
                index = k;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        infos.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so each pull asks for the next unseen page.
        mCurrentPage++;
        getBlackList();
    }
}
