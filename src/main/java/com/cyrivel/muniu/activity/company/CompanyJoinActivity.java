/*
 * Shows one child account of a company: a header with the account's name and amount, and a paged
 * list of its records, from which CompanyOperationActivity opens in one of three modes. init reads
 * the child and the account from the intent extras. Only when both exist does it fill the header
 * and ask for page 1, and each load-more asks for the next page of 10. Each response appends rows
 * and may cache the muniubao info that the get button uses. A CompanyAccount event on EventBus,
 * registered in init and dropped in onDestroy, updates the shown amount and reloads from page 1.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CompanyJoinAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.ChildrenList;
import com.cyrivel.muniu.entity.ChildrenSelf;
import com.cyrivel.muniu.entity.CompanyAccount;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyAccount;
import com.cyrivel.muniu.entity.protocol.ProCompanyChildSfer;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CompanyJoinActivity extends IBaseActivity implements
        XListView.IXListViewListener {

    private View titleView;
    private XListView company_join_listview;
    private TextView company_join_name;
    private TextView company_join_phone;
    private ImageView company_join_logo;
    private Button company_join_get;
    private Button company_join_send;

    private TitleBarManager titleBarManager;
    /**
     * Replaced in init by the intent extra, which can be null; the event handler and all three
     * buttons pass on whatever is held here.
     */
    private CompanyAccount account = new CompanyAccount();
    private String logo;
    private ProCompanyAccount.ProCompanyAccountResp resp;

    private int mCurrentPage = 1;
    private CompanyJoinAdapter mAdapter;
    /**
     * Backs the adapter; each response appends to it and an account event clears it.
     */
    private ArrayList<ChildrenSelf> childrenSelfs;

    private ChildrenList childrenList;
    /**
     * Stays null until a response carries muniubao_info, then keeps the latest one.
     */
    private ProCompanyChildSfer.MuniubaoInfo muniubaoInfo;

    @Override
    protected int setLayout() {
        return R.layout.company_join_layout;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        // Registered before the extras are checked, so events still arrive when the early return
        // below skips loading; onEventMainThread checks for that case.
        EventBus.getDefault().register(this);
        company_join_logo = (ImageView) findViewById(R.id.company_join_logo);
        company_join_name = (TextView) findViewById(R.id.company_join_name);
        company_join_phone = (TextView) findViewById(R.id.company_join_phone);
        company_join_listview = (XListView) findViewById(R.id.company_join_listview);
        company_join_listview.setXListViewListener(this);
        company_join_get = (Button) findViewById(R.id.company_join_get);
        company_join_send = (Button) findViewById(R.id.company_join_send);
        company_join_listview.setPullLoadEnable(true);
        company_join_listview.setPullRefreshEnable(false);
        childrenSelfs = new ArrayList<>();
        mAdapter = new CompanyJoinAdapter(this, childrenSelfs);
        company_join_listview.setAdapter(mAdapter);
        childrenList = (ChildrenList) getIntent().getSerializableExtra(
                "intent_child");
        account = (CompanyAccount) getIntent().getSerializableExtra(
                "intent_account");
        // Without either extra the header stays empty and no page is requested.
        if (childrenList == null || account == null) {
            return;
        }
        titleBarManager.getTitle_bar_title().setText(childrenList.info.lc_name);
        company_join_name.setText(account.name);
        // The account amount is shown in the view named company_join_phone.
        company_join_phone.setText(account.amount);
        ImageLoaderUtils.loadBitmap(account.logo, company_join_logo);
        doTask();

    }

    private void doTask() {
        // Asks for page mCurrentPage with 10 rows, scoped by the child's lc_sid; the 2 passed to
        // requestASync is handed on unchanged.
        ProCompanyChildSfer proList = new ProCompanyChildSfer(mCurrentPage, 10,
                childrenList.info.lc_sid);

        NetworkUtil.getInstance().requestASync(2,
                proList, new PostAdapter() {

                    @Override
                    public void onEndWhileMainThread(
                            BaseProtocol baseProtocol) {
                        ProCompanyChildSfer.ProCompanyChildSferResp resp = (ProCompanyChildSfer.ProCompanyChildSferResp) baseProtocol.resp;

                        // When data or its list is missing, the rows, the footer and the paging
                        // state are left as they were, but muniubao_info below is still taken if
                        // present.
                        if (resp.data != null && resp.data.list != null) {
                            List<ChildrenSelf> temp = resp.data.list;
                            company_join_listview.stopLoadMore();
                            boolean isNext = resp.data.page.nextFlag;
                            if (temp != null && temp.size() > 0) {
                                childrenSelfs.addAll(temp);
                            }
                            // For example, a false nextFlag on the last page turns load-more off.
                            if (isNext) {
                                company_join_listview.setPullLoadEnable(true);
                            } else {
                                company_join_listview.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        if (resp.data != null && resp.data.muniubao_info != null) {
                            muniubaoInfo = resp.data.muniubao_info;
                        }

                    }

                    @Override
                    public void onExceptionWhileMainThread(
                            BaseProtocol baseProtocol) {
                        super.onExceptionWhileMainThread(baseProtocol);
                        if (company_join_listview != null) {
                            company_join_listview.stopLoadMore();
                        }
                        // The failed page is asked for again by the next load-more.
                        mCurrentPage--;
                    }
                });

    }

    @Override
    protected void setListener() {
        company_join_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(CompanyJoinActivity.this,
                        CompanyOperationActivity.class);
                // Mode 3 also carries the tapped row as intent_info, alongside the account and the
                // child.
                intent.putExtra("flag", 3);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_account", account);
                bundle.putSerializable("intent_child", childrenList);
                // the list header occupies position 0
                bundle.putSerializable("intent_info",
                        childrenSelfs.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        company_join_get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyJoinActivity.this,
                        CompanyOperationActivity.class);
                intent.putExtra("flag", 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_account", account);
                // Takes the available amount of muniubaoInfo once a response has brought it; until
                // then the amount the account list gave is passed. This writes into the shared
                // childrenList, so later item and send taps pass the updated available amount as
                // well.
                if (muniubaoInfo != null) {
                    childrenList.amount.mnbb_available_amount = muniubaoInfo.mnbb_available_amount;
                }
                bundle.putSerializable("intent_child", childrenList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        company_join_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyJoinActivity.this,
                        CompanyOperationActivity.class);
                // Mode 2 passes the account and the child as they stand, including any available
                // amount the get button wrote into the child earlier.
                intent.putExtra("flag", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_account", account);
                bundle.putSerializable("intent_child", childrenList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the rows at once; the adapter is refreshed only when the reload's response arrives.
     * Without the two extras there is nothing to reload.
     */
    public void onEventMainThread(CompanyAccount account) {
        if (childrenList == null || this.account == null) {
            return;
        }
        childrenSelfs.clear();
        // The held amount is replaced only when it was already set; a null amount stays null, and
        // setText then shows empty text.
        if (this.account.amount != null) {
            this.account.amount = account.amount;
        }
        if (company_join_phone != null) {
            company_join_phone.setText(this.account.amount);
        }
        // Restarts paging so the reload fills the cleared list from page 1.
        mCurrentPage = 1;
        doTask();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request and rolled back when the request fails.
        mCurrentPage++;
        doTask();
    }

}
