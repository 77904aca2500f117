/*
 * Lists the user's trucks and opens one for editing. onResume reloads the list each time the
 * screen shows, so trucks changed on the detail, add or bind screens appear on return. Tapping a
 * row first fetches that truck's detail, and only a response carrying a truck opens
 * CarVehicleInfoActivity with it under "data". The screen registers with EventBus in init and
 * unregisters in onDestroy.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CarVehicleAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.TruckInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProTruckDetail;
import com.cyrivel.muniu.entity.protocol.ProTruckList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CarVehicleListActivity extends IBaseActivity implements View.OnClickListener
{
    private View titleView;
    private TitleBarManager titleBarManager;
    private XListView xListview;
    private Button button, car_vehicle_specify;
    private ArrayList<TruckInfo> carVehicles = new ArrayList<TruckInfo>();
    private CarVehicleAdapter mAdapter;

    @Override
    protected void init()
    {
	EventBus.getDefault().register(this);
	titleView = findViewById(R.id.title_bar);
	titleBarManager = new TitleBarManager(this, titleView);
	titleBarManager.getTitle_bar_title().setText("车辆管理");
	xListview = (XListView) findViewById(R.id.car_vehicle_listview);
	button = (Button) findViewById(R.id.car_vehicle_button);
	car_vehicle_specify = (Button) findViewById(R.id.car_vehicle_specify);

	mAdapter = new CarVehicleAdapter(this, carVehicles);
	// Pull actions are off, so the list changes only through getTruckList.
	xListview.setPullLoadEnable(false);
	xListview.setPullRefreshEnable(false);
	xListview.setAdapter(mAdapter);
	xListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	    {
		// The row id is used as the index into carVehicles, which the adapter was built on.
		ProTruckDetail req = new ProTruckDetail("" + carVehicles.get((int) id).t_sid);
		NetworkUtil.getInstance().requestASyncDialog(req, new PostAdapter()
		{
		    @Override
		    public void onEndWhileMainThread(BaseProtocol protocol)
		    {
			ProTruckDetail.ProTruckDetailResp resp = (ProTruckDetail.ProTruckDetailResp) protocol.resp;
			// Without data or a truck, the callback returns before navigating or calling super.
			if (resp.data == null)
			    return;
			if (resp.data.truck == null)
			    return;
			ProTruckDetail.Data data = resp.data;
			Intent intent = new Intent(CarVehicleListActivity.this, CarVehicleInfoActivity.class);
			intent.putExtra("data", data);
			startActivity(intent);
			super.onEndWhileMainThread(protocol);
		    }
		});
	    }
	});
    }

    /**
     * EventBus delivers TruckInfo posts here on the main thread by this method name; the body is
     * empty, so they have no effect.
     */
    public void onEventMainThread(TruckInfo truckInfo)
    {
    }

    public void getTruckList()
    {
	ProTruckList req = new ProTruckList();
	NetworkUtil.getInstance().requestASyncDialog(req, new PostAdapter()
	{
	    @Override
	    public void onEndWhileMainThread(BaseProtocol protocol)
	    {
		ProTruckList.ProTruckListResp resp = (ProTruckList.ProTruckListResp) protocol.resp;
		// Clearing before the check means a response without trucks leaves the list empty rather
		// than showing stale rows.
		carVehicles.clear();
		if (resp.data != null && resp.data.trucks != null)
		{
		    carVehicles.addAll(resp.data.trucks);
		    mAdapter.notifyDataSetChanged();
		    super.onEndWhileMainThread(protocol);
		    return;
		}
		mAdapter.notifyDataSetChanged();
	    }
	});
    }

    @Override
    protected void onResume()
    {
	// Runs on the first show and on every return, so the list is reloaded after any child screen
	// closes.
	getTruckList();
	super.onResume();
    }

    @Override
    protected void setListener()
    {
	button.setOnClickListener(this);
	car_vehicle_specify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
	switch (v.getId())
	{
	case R.id.car_vehicle_button:
	    startActivity(new Intent(CarVehicleListActivity.this, CarVehicleAddActivity.class));
	    break;
	case R.id.car_vehicle_specify:
	    startActivity(new Intent(CarVehicleListActivity.this, CarVehicleBindActivity.class));
	    break;
	}
    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();
	// Pairs with the register call in init so the finished activity is no longer held by EventBus.
	EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayout()
    {
	return R.layout.car_vehicle_list;
    }

}
