/*
 * Second step of an address picker: lists the cities of the province given as "provinceid" and
 * opens CountyListActivity for the tapped city. When that screen returns result code 100, this one
 * adds the chosen city to the returned intent and passes it back to its own caller. The tapped
 * city is kept in selectedCity across recreation so it can still be attached when the county list
 * returns.
 */
package com.cyrivel.muniu.activity.together;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.TitleBarManager;

import java.util.List;

public class CityListActivity extends IBaseActivity implements
		View.OnClickListener {

	private TitleBarManager titleBarManager;
	private ListView listView;
	private BaseAdapter mAdapter;

	private View titleView;
	/**
	 * Set on each tap before the county list opens, and saved in the instance state.
	 */
	private AddressUtil.City selectedCity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen may be recreated while the next list is open; the choice comes back with it.
		if (savedInstanceState != null) {
			selectedCity = (AddressUtil.City) savedInstanceState.getSerializable("selectedCity");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("selectedCity", selectedCity);
	}

	@Override
	protected int setLayout() {
		return R.layout.city_list;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		listView = (ListView) findViewById(R.id.listview);

		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("城市列表");
		int pid = getIntent().getIntExtra("provinceid", 0);
		// 0 is getIntExtra's default for a missing extra. finish() does not leave this method, so
		// the lookup below still runs with 0.
		if (pid == 0) {
			finish();
		}
		final List<AddressUtil.City> cityList = AddressUtil.getInstance().getCityByPid(pid);
		// finish() only schedules closing, so the adapter is still built; with a null list it
		// reports zero rows.
		if (cityList == null || cityList.size() < 1) {
			finish();
		}
		mAdapter = new MyAdapter(this, cityList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// MyAdapter uses the position as the item id, so the id indexes cityList directly.
				int index = (int) id;
				selectedCity = cityList.get(index);
				int cityId = cityList.get(index).cid;
				Intent intent = new Intent(CityListActivity.this,
						CountyListActivity.class);
				intent.putExtra("cityid", cityId);
				// Request code 0 is the one onActivityResult checks.
				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 for request 0 is forwarded; any other result, such as the county
		// list closing without one, leaves this list open.
		if (requestCode == 0 && resultCode == 100) {
			if (selectedCity != null) {
				// The county list's own result intent is reused, so its extras go back together
				// with "city".
				data.putExtra("city", selectedCity);
			}
			this.setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void setListener() {

	}

	class MyAdapter extends BaseAdapter {
		private Context ctx;
		private List<AddressUtil.City> cityList;

		public MyAdapter(Context ctx, List<AddressUtil.City> cityList) {
			this.ctx = ctx;
			this.cityList = cityList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return cityList == null ? 0 : cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view and holder are made only when no recycled view is given; otherwise
			// the holder comes from the view's tag.
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(ctx).inflate(R.layout.city_list_item,
						null);
				viewHolder.cityNameTv = (TextView) v
						.findViewById(R.id.cityNameTv);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			viewHolder.cityNameTv.setText(cityList.get(position).cname);

			return v;
		}

	}

	class ViewHolder {
		TextView cityNameTv;
	}
}
