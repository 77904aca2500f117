/*
 * Shows the driver's wallet balances and a paged list of account records, and routes the single
 * action button to either wallet activation or withdrawal depending on the account status. Each
 * onResume resets to page 1 and fires two independent requests. intiData fills the balance labels
 * and rebinds the button, while initList loads a page into accountLists for the adapter to render.
 * onLoadMore advances currentPage and calls initList again, which then appends instead of
 * replacing. mnbb_available_amount is shared between the balance response and the button's click
 * handlers.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.MyIncomeListAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProMyIncome;
import com.cyrivel.muniu.entity.protocol.ProMyIncomeList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

public class MyIncomeActivity extends IBaseActivity implements XListView.IXListViewListener {
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 头部

    private View titleView;
    private TitleBarManager titleBarManager;

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 中部

    private XListView xListView;
    private TextView income_money_all;
    private TextView income_money_get;
    private TextView income_money_bind;
    private Button income_sub;
    
    /**
     * 1-based page index, reset to 1 on each resume so the list reloads from its first page.
     */
    private  int currentPage = 1;
    /**
     * Rows shown by the adapter; initList mutates this list in place and then notifies the
     * adapter.
     */
    private ArrayList<ProMyIncomeList.AccountList> accountLists = new ArrayList<ProMyIncomeList.AccountList>();
    private MyIncomeListAdapter adapter;
	/**
	 * Last available balance reported by the server; it stays 0 until the account response
	 * arrives, so a click before then hits the insufficient-balance toast.
	 */
	private float mnbb_available_amount;

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("我的钱包");
        xListView = (XListView) findViewById(R.id.income_listview);
        income_money_all = (TextView) findViewById(R.id.income_money_all);
        income_money_get = (TextView) findViewById(R.id.income_money_get);
        income_money_bind = (TextView) findViewById(R.id.income_money_bind);
        income_sub = (Button) findViewById(R.id.income_sub);
        // Both pull gestures start off, and load-more is switched on only after a page reports
        // nextFlag.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        adapter = new MyIncomeListAdapter(this,accountLists);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.my_income_layout;
    }
    
    
    /**
     * Runs on first show and again when the user comes back from the activation or withdrawal
     * screens, so balances and status reflect changes made there.
     */
    @Override
    protected void onResume() {
        currentPage = 1;
        intiData();
        initList();
        
        super.onResume();
    }

    private void intiData() {

        ProMyIncome income = new ProMyIncome();
        NetworkUtil.getInstance().requestASyncDialog(income, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProMyIncome.ProMyIncomeResp resp = (ProMyIncome.ProMyIncomeResp) protocol.resp;
                if(resp!=null&&resp.data!=null&&resp.data.account_info!=null){
                    ProMyIncome.AccountInfo account_info = resp.data.account_info;
                    income_money_all.setText(account_info.mnbb_amount+"元");
                    mnbb_available_amount = account_info.mnbb_available_amount;
                    income_money_get.setText(account_info.mnbb_available_amount+"元");
                    income_money_bind.setText(account_info.mnbb_frozen_amount+"元");
                    // A status of 0 sends the button to the activation screen; any other value
                    // makes it a withdrawal button, replacing the listener installed in
                    // setListener.
                    if(account_info.mnb_status==0){
                        income_sub.setText("激活钱包");
                        income_sub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                
                                startActivity(new Intent(MyIncomeActivity.this, MyIncomeActiveActivity.class));
                            }
                        });
                    }else{
                        income_sub.setText("提现");
                        income_sub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                       		 // Reads the field at click time rather than a value captured when the
                       		 // listener was built, so the latest balance response is used.
                       		 if(mnbb_available_amount==0f){
                       			 showToastMsg("可提现余额不足");
                       			 return;
                       		 }
                       		 Intent intent2 = new Intent(MyIncomeActivity.this, MyIncomeGetActivity.class);
                       		 intent2.putExtra("mnbb_available_amount",mnbb_available_amount);
                             startActivity(intent2);
                            }
                        });
                    }
                }
                super.onEndWhileMainThread(protocol);
            }
        });

    }


    /**
     * Requests page currentPage with LIMIT_DEFAULT rows per page.
     */
    private void initList() {

        xListView.setVisibility(View.VISIBLE);
        ProMyIncomeList incomeList = new ProMyIncomeList(currentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
        NetworkUtil.getInstance().requestASyncDialog(incomeList, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProMyIncomeList.ProMyIncomeListResp resp = (ProMyIncomeList.ProMyIncomeListResp) protocol.resp;
                // Stops the load-more indicator before the response is checked, so it also stops
                // on an empty or failed page.
                xListView.stopLoadMore();
                // An empty or missing page changes nothing: the rows stay and the load-more
                // setting keeps its previous state.
                if(resp!=null&&resp.data!=null&&resp.data.list!=null&&resp.data.list.size()>0){
                    // Page 1 replaces the rows and later pages append. With 10 rows shown, a
                    // second page of 10 gives 20.
                    if(currentPage==1){
                        accountLists.clear();
                    }
                    accountLists.addAll(resp.data.list);
                    // nextFlag decides whether the list offers another onLoadMore.
                    if(resp.data.page.nextFlag){
                        xListView.setPullLoadEnable(true);
                    }else{
                        xListView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();

                }
                super.onEndWhileMainThread(protocol);
            }
        });

    }

    /**
     * Until intiData's response arrives, the button opens MyIncomeInfoActivity with the current
     * amount; intiData then replaces this listener.
     */
    @Override
    protected void setListener() {

        income_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           		 if(mnbb_available_amount==0f){
           			 showToastMsg("可提现余额不足");
           			 return;
           		 }
           		 Intent intent2 = new Intent(MyIncomeActivity.this, MyIncomeInfoActivity.class);
           		 intent2.putExtra("mnbb_available_amount",mnbb_available_amount);
                 startActivity(intent2);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, so initList's page-1 check fails and the new rows
        // are appended.
        currentPage=currentPage+1;
        initList();
    }
}
