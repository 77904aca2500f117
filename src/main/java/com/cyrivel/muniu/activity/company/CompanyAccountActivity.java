/*
 * Shows the company account passed in the "intent_account" extra and lists its children, which are
 * fetched with ProCompanyChildList into a list the adapter shares. A child whose info.mnb_islimit
 * is 2 opens CompanyJoinActivity with both the account and that child. Any other child only shows
 * a toast. The activity stays registered on EventBus from init until onDestroy. A posted
 * CompanyAccount updates the displayed amount and reloads the children. setListener reads the list
 * view that init assigns, so it depends on init running first.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CompanyAccountAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.ChildrenList;
import com.cyrivel.muniu.entity.CompanyAccount;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyChildList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CompanyAccountActivity extends IBaseActivity {

    private ImageView company_account_logo;
    private TextView company_account_name;
    private TextView company_account_phone;
    private XListView company_account_listview;
    /**
     * Replaced in init by the intent extra, which can be null. The event handler returns early in
     * that case.
     */
    private CompanyAccount account = new CompanyAccount();
    /**
     * Mutated in place and never reassigned, so the adapter built on it sees every change after
     * notifyDataSetChanged.
     */
    private ArrayList<ChildrenList> list = new ArrayList<>();
    private CompanyAccountAdapter mAdapter;
    private TitleBarManager titleBarManager;
    private View titleView;

    @Override
    protected int setLayout() {
        return R.layout.company_account_layout;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("账号信息");
        // Registration happens before the extra is checked, so events arrive even when no account
        // was passed. It is undone in onDestroy.
        EventBus.getDefault().register(this);

        company_account_logo = (ImageView) findViewById(R.id.company_account_logo);
        company_account_name = (TextView) findViewById(R.id.company_account_name);
        company_account_phone = (TextView) findViewById(R.id.company_account_phone);
        company_account_listview = (XListView) findViewById(R.id.company_account_listview);
        // Both pulls are off, so the children load only from init or from an account event, never
        // from a gesture.
        company_account_listview.setPullLoadEnable(false);
        company_account_listview.setPullRefreshEnable(false);

        mAdapter = new CompanyAccountAdapter(this, list);
        company_account_listview.setAdapter(mAdapter);

        account = (CompanyAccount) getIntent().getSerializableExtra("intent_account");
        // Without an account nothing is filled in or fetched, and the list stays empty.
        if (account != null) {
            company_account_name.setText(account.name);
            // The amount, not a phone number, is what goes into the company_account_phone view.
            company_account_phone.setText(account.amount);
            ImageLoaderUtils.loadBitmap(account.logo, company_account_logo);
            doTask();
        }
    }

    private void doTask() {
        ProCompanyChildList proCompanyChildList = new ProCompanyChildList();
        NetworkUtil.getInstance().requestASync(1, proCompanyChildList, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProCompanyChildList.ProCompanyChildListResp resp = (ProCompanyChildList.ProCompanyChildListResp) protocol.resp;
                if (resp.data == null || resp.data.list == null) {
                    return;
                }
                // Results are appended, not replaced. Callers must clear list first, as the event
                // handler does, or the rows are duplicated.
                list.addAll(resp.data.list);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListener() {
        company_account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from list indices, so position 1 maps to list
                // element 0.
                final ChildrenList childrenList = list.get(position - 1);
                if (childrenList == null || childrenList.info == null) {
                    return;
                }
                // Only the value 2 leads on to CompanyJoinActivity. Every other value, including a
                // missing info, stays on this screen.
                if (childrenList.info.mnb_islimit == 2) {
                    Intent intent = new Intent(CompanyAccountActivity.this, CompanyJoinActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_account", account);
                    bundle.putSerializable("intent_child", childrenList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                } else {
                    showToastMsg("暂不提供划拨功能");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies the new amount only when the current one is non-null, then reloads the child list
     * from scratch. Without the account extra there is nothing to update.
     */
    public void onEventMainThread(CompanyAccount account) {
        if (this.account == null) {
            return;
        }
        if (this.account.amount != null) {
            this.account.amount = account.amount;
        }
        if (company_account_phone != null) {
            company_account_phone.setText(this.account.amount);
        }
        // Cleared before refetching because doTask appends to the list.
        list.clear();
        doTask();
    }
}
