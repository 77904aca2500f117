/*
 * Shows the details of a truck listing passed in the launching Intent and lets a company place an
 * order against it. init fills the views from the listing, then starts an async fetch that stores
 * the company's available order markets for the same route in lst. The call button dials the
 * listing's phone. The submit button opens a dialog built from lst plus one extra entry. Choosing
 * an order market sends an order-add request, then posts two EventBus events and closes on
 * success, while the extra entry opens a screen for creating a new order market.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.driver.CarOrderMarketListActivity;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.TruckMarketInfo;
import com.cyrivel.muniu.entity.WhereInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyAvailableOrderMarketList;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderAdd;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImagePathUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class CompanyTruckMarketInfoActivity extends IBaseActivity {
	
	private TitleBarManager titleBarManager;
	private View titleView;
	
	private ImageView market_info_head;
	private TextView market_info_name;
	private TextView market_info_line;
	private TextView market_info_time;
	private TextView market_info_price;
	private TextView market_info_number;
	private TextView market_info_type;
	private TextView market_info_length;
	private TextView market_info_remark;
	private Button market_info_called;
	private Button market_info_sub;
	
	private View market_info_divider;
	
	private TruckMarketInfo info;
	
	/**
	 * Filled only by the fetch callback and read by chooseOrderMarket; until the response arrives
	 * it is empty, so the dialog then offers only the new-entry option.
	 */
	private List<OrderMarketInfo> lst = new LinkedList<OrderMarketInfo>();

	@Override
	protected void init() {
		titleView = findViewById(R.id.market_deial_title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_back_layout().setVisibility(View.GONE);
		titleBarManager.getTitle_bar_title().setText("车源详情");
		titleBarManager.getTitle_bar_back_layout().setVisibility(View.VISIBLE);
		
		market_info_head = (ImageView) findViewById(R.id.market_info_head);
		market_info_name = (TextView) findViewById(R.id.market_info_name);
		market_info_line = (TextView) findViewById(R.id.market_info_line);
		market_info_time = (TextView) findViewById(R.id.market_info_time);
		market_info_price = (TextView) findViewById(R.id.market_info_price);
		market_info_number = (TextView) findViewById(R.id.market_info_number);
		market_info_type = (TextView) findViewById(R.id.market_info_type);
		market_info_length = (TextView) findViewById(R.id.market_info_length);
		market_info_remark = (TextView) findViewById(R.id.market_info_remark);
		market_info_called = (Button) findViewById(R.id.market_info_called);
		market_info_sub = (Button) findViewById(R.id.market_info_sub);
		market_info_divider = findViewById(R.id.market_info_divider);
		
		
		
		// Views are filled only when the "info" extra is present; otherwise they keep their layout
		// defaults.
		info = (TruckMarketInfo) getIntent().getSerializableExtra("info");
		if(info != null){
			market_info_name.setText(info.tm_contact + "");
			market_info_line.setText(info.tm_start_name+"-"+info.tm_desti_name);
			// A bid of -1 is shown as fixed text instead of a number.
			if(info.tm_bid == -1){
				market_info_price.setText("面议");
			}else{
				market_info_price.setText(info.tm_bid+"");
			}
			market_info_time.setText(info.create_time+"");
			market_info_number.setText(info.tm_front_plate+"");
			market_info_type.setText(info.tm_trucktype + "");
			market_info_length.setText(info.tm_trucklength + "");
			// A null or empty memo shows a placeholder text rather than a blank field.
			if(TextUtils.isEmpty(info.tm_memo)){
				market_info_remark.setText("暂无");
			}else{
				market_info_remark.setText(info.tm_memo + "");
			}
			
			ImageLoaderUtils.loadBitmap(ImagePathUtil.getUserImage(info.u_sid),market_info_head);
		}
		
		// Runs after the views are set; its result only refills lst and never touches the views.
		doGetAvailableOrderMarket();
	}
	@Override
	protected void setListener() {
		market_info_called.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.tel(CompanyTruckMarketInfoActivity.this,info.tm_phone);
			}
		});
		
		market_info_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseOrderMarket();
			}
		});
	}
	private void chooseOrderMarket() {
		// size is fixed when the dialog is built, and the callback maps positions against it: with
		// 2 markets arr has 3 entries, positions 0 and 1 pick lst items and position 2 is the
		// appended new-entry item.
		final int size = lst.size();
		String arr[] = new String[size+1];
		for(int i = 0;i<size;i++){
			OrderMarketInfo om_info = lst.get(i);
			// Each label is start and destination names joined by an arrow, followed by the
			// formatted start time.
			arr[i] = om_info.om_start_name + "-->" + om_info.om_desti_name + "    " + CommonUtil.getDate(om_info.om_start_time);
		}
		// last entry lets the user create a new order market instead
		arr[size] = "新增货源";
		
		DialogUtil.showActionDialog(CompanyTruckMarketInfoActivity.this, arr, "请选择货源下单", new DialogUtil.OnDialogItemClick() {
			@Override
			public void onItemClicked(int position) {
				if (position < size) {
					final String om_sid = lst.get(position).om_sid;
					ProCompanyOrderAdd pro = new ProCompanyOrderAdd(info.tm_sid,om_sid,null);
					NetworkUtil.getInstance().requestASyncDialog(pro, new PostAdapter() {
						@Override
						public void onEndWhileMainThread(BaseProtocol proBase) {
							ProCompanyOrderAdd.ProCompanyOrderAddResp resp = (ProCompanyOrderAdd.ProCompanyOrderAddResp)proBase.resp;
							// Both events carry the sids just used, one for the truck listing and
							// one for the chosen order market, and reach any EventBus subscribers
							// for those event types.
							EventBus.getDefault().post(new CompanyTruckMarketListActivity.TruckMarketEvent(info.tm_sid));
							EventBus.getDefault().post(new CarOrderMarketListActivity.OrderMarketEvent(om_sid));
							showToastMsg("下单成功");
							finish();
						}
					});
				}else if(position == size){
					// Passes the truck's sid and route codes to the creation screen; this screen
					// is not finished here and stays on the back stack.
					Intent intent = new Intent(CompanyTruckMarketInfoActivity.this, CompanyOrderMarketInfoActivity2.class);
					intent.putExtra("tm_sid", info.tm_sid);
					intent.putExtra("tm_start_code", info.tm_start_code);
					intent.putExtra("tm_desti_code", info.tm_desti_code);
					startActivity(intent);
				}
			}
		});
	}
	private void doGetAvailableOrderMarket() {
		// Filters available order markets by this truck's start and destination codes.
		WhereInfo where = new WhereInfo(info.tm_start_code, info.tm_desti_code);
		ProCompanyAvailableOrderMarketList pro = new ProCompanyAvailableOrderMarketList(where);
		NetworkUtil.getInstance().requestASyncDialog(pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol proBase) {
				ProCompanyAvailableOrderMarketList.ProCompanyAvailableOrderMarketListResp 
				resp = (ProCompanyAvailableOrderMarketList.ProCompanyAvailableOrderMarketListResp)proBase.resp;
				// A null data or list leaves lst as it was; only a present list replaces its whole
				// content through clear then addAll.
				if(resp.data == null){
					return;
				}
				if(resp.data.list == null){
					return;
				}
				lst.clear();
				lst.addAll(resp.data.list);
			}
		});
	}
	@Override
	protected int setLayout() {
		// Layout inflated by the base class for this screen.
		return R.layout.company_market_deial;
	}

}
