/*
 * Shows the driver's freight lines, fetched from the server. It reloads them on every resume, so a
 * line added on the add screen appears when that screen closes. The add button starts
 * CarAddressInfoActivity. When launched with selectFlag true, tapping a row posts that LineInfo on
 * the default EventBus and finishes, handing the choice back to whoever listens. A delete request,
 * on success, triggers the same reload.
 */
package com.cyrivel.muniu.activity.driver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarAdderssAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProLineDelete;
import com.cyrivel.muniu.entity.protocol.ProLineList;
import com.cyrivel.muniu.event.CarAddressLine;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CarAddressListActivity extends IBaseActivity implements OnClickListener,XListView.IXListViewListener{
	private View titleView;
	private TitleBarManager titleBarManager;
	private Button car_add_address;
	private XListView mListview;
	private CarAdderssAdapter mAdapter;
	/**
	 * Handed to the adapter in init and only refilled in place, never reassigned. Every change is
	 * followed by notifyDataSetChanged.
	 */
	private List<LineInfo> carAddresses = new ArrayList<LineInfo>();
	
	@Override
	protected int setLayout() {
		return R.layout.car_add_address;
	}

	@Override
	protected void init() {
	    // Registered here and unregistered in onDestroy. The registration covers the
	    // onEventMainThread(CarAddressLine) handler.
	    EventBus.getDefault().register(this);
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);        
        titleBarManager.getTitle_bar_title().setText("专线管理");
		mListview = (XListView) findViewById(R.id.car_add_listview);
		// Pull refresh and pull loading are both off, so the empty onRefresh and onLoadMore stubs
		// never need to do work.
		mListview.setPullLoadEnable(false);
		mListview.setPullRefreshEnable(false);
		car_add_address = (Button) findViewById(R.id.car_add_address);
		mAdapter = new CarAdderssAdapter(this, carAddresses);
		mListview.setAdapter(mAdapter);
		
		// Read once in init. When it is false, row taps do nothing.
		final boolean selectFlag = getIntent().getBooleanExtra("selectFlag", false);
		mListview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if(!selectFlag){
                    return;
                }
                // The row id, not the position, is used as the index into carAddresses.
                LineInfo line = carAddresses.get((int) id);
                EventBus.getDefault().post(line);
                finish();
                
            }
        });
	}

	@Override
	protected void setListener() {
		car_add_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.car_add_address:
			Intent intent = new Intent(this,CarAddressInfoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	public void onEventMainThread(CarAddressLine line){
		
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The activity argument must be a CarAddressListActivity because of the cast below. Success
	 * means the server reports exactly one deleted row. A toast is then shown and the list is
	 * reloaded.
	 */
	public void doLineDelete(final Activity activity,int ml_id){
        ProLineDelete protocol = new ProLineDelete(ml_id);  
        NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProLineDelete.ProLineDeleteResp data = (ProLineDelete.ProLineDeleteResp) protocol.resp;
                if(data.data != null && data.data.count == 1){
                    Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                    ((CarAddressListActivity)activity).doGetLines();
                }
            }
        });
    }
	
	
	public void doGetLines(){
	    ProLineList protocol = new ProLineList();
	    NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter(){
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProLineList.ProLineListResp data = (ProLineList.ProLineListResp) protocol.resp;
                // The list is cleared before the null checks. A response with no data or no lines
                // therefore leaves the list empty rather than stale.
                carAddresses.clear();
                if(data.data != null){
                    if(data.data.mail_lines != null){
                        carAddresses.addAll(data.data.mail_lines);
                    }
                }
                mAdapter.notifyDataSetChanged();
                super.onEndWhileMainThread(protocol);
            }
        });
	}
	
	@Override
    protected void onResume() {
        // The reload runs on every resume, including the first start after init, and on returning
        // from the add screen.
        doGetLines();
        super.onResume();
    }
}
