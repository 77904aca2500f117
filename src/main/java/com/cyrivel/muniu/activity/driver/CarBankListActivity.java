/*
 * Shows the user's bank cards in a list and lets them open CarBankInfoActivity to add one. Each
 * time the screen resumes, the list is fetched again over the network. It also grows locally
 * whenever a BankInfo event arrives on EventBus. Both paths update the same carBanks list that
 * init hands to the adapter, then refresh the adapter. After each change, the empty-state panel
 * car_bank_desc is shown when the list is empty and hidden otherwise. EventBus registration
 * happens in init and is undone in onDestroy.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarBankAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.BankInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProBankList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CarBankListActivity extends IBaseActivity implements View.OnClickListener {
	private TitleBarManager titleBarManager;

	private View titleView;
	private Button car_bank_button;
	private RelativeLayout car_bank_desc;
	private XListView mListview;
	/**
	 * Handed to the adapter in init. The code changes this list in place and then calls
	 * notifyDataSetChanged, and never assigns a new list.
	 */
	private ArrayList<BankInfo> carBanks = new ArrayList<BankInfo>();
	private CarBankAdapter mAdapter;

	public void getUserBanklist() {
		ProBankList proBankList = new ProBankList();
		NetworkUtil.getInstance().requestASyncDialog(proBankList,
				new PostAdapter() {
					@Override
					public void onEndWhileMainThread(
							BaseProtocol protocol) {
						// Returns without touching views if car_bank_desc has not yet been looked
						// up in init.
						if (CarBankListActivity.this.car_bank_desc == null)
							return;
						if (carBanks.size() == 0){
							car_bank_desc.setVisibility(View.VISIBLE);
						} else {
							car_bank_desc.setVisibility(View.GONE);
						}
						// The cast assumes the response of a ProBankList request is always a
						// ProBankListResp.
						ProBankList.ProBankListResp resp = (ProBankList.ProBankListResp) protocol.resp;
						// If the response has no data or no card list, the current list and panel
						// are left as they were.
						if(resp.data == null) return;
						if(resp.data.bank_cards == null) return;
						// Clearing before adding replaces the list instead of appending to it, so
						// repeated resumes do not duplicate cards.
						carBanks.clear();
						carBanks.addAll(resp.data.bank_cards);
						mAdapter.notifyDataSetChanged();
						if (CarBankListActivity.this.car_bank_desc == null)
							return;
						// Checked again after the replacement: for example, a response with zero
						// cards leaves size 0 and makes the empty-state panel visible.
						if (carBanks.size() == 0){
							car_bank_desc.setVisibility(View.VISIBLE);
						} else {
							car_bank_desc.setVisibility(View.GONE);
						}
						super.onEndWhileMainThread(protocol);
					}
				});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from CarBankInfoActivity reloads the cards from the
		// server.
		getUserBanklist();
		super.onResume();
	}
	@Override
	protected int setLayout() {
		return R.layout.car_add_bank;
	}

	@Override
	protected void init() {
		// Must be paired with the unregister in onDestroy, so that onEventMainThread receives
		// BankInfo events only while this activity exists.
		EventBus.getDefault().register(this);
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("收款账号");
		mListview = (XListView)findViewById(R.id.car_bank_listview);
		// Paging is switched off because all cards arrive in one request.
		mListview.setPullLoadEnable(false);
		mListview.setPullRefreshEnable(false);
		car_bank_button = (Button) findViewById(R.id.car_bank_button);
		mAdapter = new CarBankAdapter(this, carBanks);
		mListview.setAdapter(mAdapter);
		car_bank_desc = (RelativeLayout) findViewById(R.id.car_bank_desc);
		// Kept hidden until the first response or event decides whether the list is empty.
		car_bank_desc.setVisibility(View.GONE);
	}
	@Override
	protected void setListener() {
		car_bank_button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_bank_button:
			startActivity(new Intent(CarBankListActivity.this, CarBankInfoActivity.class));
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("unused")
	public void onEventMainThread(BankInfo event) {
		carBanks.add(event);
		mAdapter.notifyDataSetChanged();
		if (CarBankListActivity.this.car_bank_desc == null)
			return;
		if (carBanks.size() == 0){
			car_bank_desc.setVisibility(View.VISIBLE);
		} else {
			car_bank_desc.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
