/*
 * Lets the user look up a truck by licence plate and then bind it. The plate prefix is either left
 * at the default or picked in a dialog with two wheels: a short name, then a character from that
 * entry's list. findCar joins the prefix with the typed remainder, checks the length and sends a
 * find request. A found truck is stored in truck and shown in a panel, and the submit button then
 * sends a bind request with its t_sid and closes the screen on success. The picker's wheel
 * listeners and its save button share state through index1 and index2.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.customView.wheelcity.OnWheelChangedListener;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.cyrivel.muniu.customView.wheelcity.adapters.AbstractWheelTextAdapter;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProTruckBind;
import com.cyrivel.muniu.entity.protocol.ProTruckFind;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

public class CarVehicleBindActivity extends IBaseActivity {
	private View titleView;
	private TitleBarManager titleBarManager;
	private Button car_vehicle_bind_find;
	private RelativeLayout car_vehicle_bind_layout;
	private TextView car_vehicle_bind_type;
	private TextView car_vehicle_bind_card;
	private Button car_vehicle_bind_sub;
	private TextView car_vehicle_bind_number_choose;
	private EditText car_vehicle_bind_number_value;

	/**
	 * Loaded once when the activity is created. index1 selects an entry here, and index2 selects a
	 * character within that entry's chrLst.
	 */
	private ArrayList<AddressUtil.Num> nums = AddressUtil.getInstance()
			.getAllNums();

	/**
	 * These live on the activity, not on each dialog, so saving a reopened picker uses whatever
	 * positions the wheels last reported.
	 */
	private int index1 = 0;
	private int index2 = 0;

	/**
	 * This prefix is used when the picker is never saved; findCar puts it in front of the typed
	 * text.
	 */
	public String selectedPai = "赣A";
	/**
	 * Set only by a successful search and cleared at the start of each search, so BindCar acts
	 * only on the truck currently shown.
	 */
	private ProTruckFind.BindTruck truck;

	@Override
	protected int setLayout() {
		return R.layout.car_vehicle_bind_layout;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("绑定车辆");
		car_vehicle_bind_find = (Button) findViewById(R.id.car_vehicle_bind_find);
		car_vehicle_bind_layout = (RelativeLayout) findViewById(R.id.car_vehicle_bind_layout);
		car_vehicle_bind_type = (TextView) findViewById(R.id.car_vehicle_bind_type);
		car_vehicle_bind_card = (TextView) findViewById(R.id.car_vehicle_bind_card);
		car_vehicle_bind_sub = (Button) findViewById(R.id.car_vehicle_bind_sub);
		car_vehicle_bind_number_choose = (TextView) findViewById(R.id.car_vehicle_bind_number_choose);
		car_vehicle_bind_number_value = (EditText) findViewById(R.id.car_vehicle_bind_number_value);
		car_vehicle_bind_layout.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		car_vehicle_bind_number_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseNumber();
			}
		});

		car_vehicle_bind_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findCar();
			}
		});
		car_vehicle_bind_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindCar();
			}
		});
	}

	/**
	 * 车牌选择
	 */
	protected void chooseNumber() {
		View view = dialogm();
		MyAlertDialog dialog = new MyAlertDialog(this)
				.builder()
				.setTitle("请选择车牌")
				.setView(view)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the selected short name with the chosen character. For example, index1 = 0
				// and index2 = 2 give nums[0].shortName followed by nums[0].chrLst[2].
				selectedPai = nums.get(index1).shortName
						+ nums.get(index1).chrLst.get(index2);
				car_vehicle_bind_number_choose.setText(selectedPai);
			}
		});
		dialog.show();
	}

	/**
	 * 查找车辆
	 */
	protected void findCar() {
		truck = null;
		// The whole plate, prefix included, must be exactly 7 characters. With a 2-character
		// prefix such as the default, 5 typed characters pass, while 4 or 6 show a toast and send
		// no request.
		String inputText = selectedPai
				+ car_vehicle_bind_number_value.getText().toString().trim();
		if (TextUtils.isEmpty(inputText) || inputText.length() != 7) {
			showToastMsg("车牌输入错误");
			return;
		}
		// Hides the result panel before the request, so an earlier truck is not shown while
		// searching or after a failed search.
		car_vehicle_bind_layout.setVisibility(View.GONE);
		ProTruckFind find = new ProTruckFind(inputText);
		NetworkUtil.getInstance().requestASyncDialog(find, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProTruckFind.ProTruckFindResp resp = (ProTruckFind.ProTruckFindResp) protocol.resp;
				if (resp.data == null || resp.data.truck == null) {
					showToastMsg("暂无车辆信息");
				} else {
					truck = resp.data.truck;
					car_vehicle_bind_layout.setVisibility(View.VISIBLE);
					car_vehicle_bind_card.setText(truck.t_front_plate + "");
					car_vehicle_bind_type.setText(truck.t_length
							+ truck.t_type);
				}
				super.onEndWhileMainThread(protocol);
			}
		});
	}

	// 绑定车辆
	private void BindCar() {
		// Does nothing unless a search has found a truck with a non-empty front plate.
		if (truck == null || TextUtils.isEmpty(truck.t_front_plate)) {
			return;
		}
		ProTruckBind bind = new ProTruckBind(truck.t_sid);
		NetworkUtil.getInstance().requestASyncDialog(bind, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProTruckBind.ProTruckBindResp resp = (ProTruckBind.ProTruckBindResp) protocol.resp;
				// Only a positive count counts as success and closes the screen; otherwise the
				// screen stays open and no message is shown here.
				if (resp.data != null && resp.data.count > 0) {
					showToastMsg("绑定成功");
					finish();
				}
				super.onEndWhileMainThread(protocol);
			}
		});
	}

	/**
	 * Builds the picker content. The first wheel lists each entry's shortName, and changing it
	 * swaps the second wheel to that entry's character list and resets it to the first character.
	 * The third wheel is hidden. Both listeners write index1 and index2, which the save button in
	 * chooseNumber reads.
	 */
	private View dialogm() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) view
				.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new VehicleAdapter(this));

		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibility(View.GONE);

		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				NumAdapter ca = new NumAdapter(CarVehicleBindActivity.this,
						nums.get(newValue).chrLst);
				ca.setTextSize(18);
				city.setViewAdapter(ca);
				city.setCurrentItem(0);

				index1 = newValue;
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				index2 = newValue;
			}
		});
		// Both wheels start at their second item.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		return view;
	}

	/**
	 * 车牌分类适配器
	 * 
	 */
	private class VehicleAdapter extends AbstractWheelTextAdapter {
		/**
		 * Uses the country item layout and puts each item's text in its name view; the items come
		 * straight from nums.
		 */
		protected VehicleAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return nums.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return nums.get(index).shortName;
		}
	}

	/**
	 * 车牌分类适配器
	 * 
	 */
	public class NumAdapter extends AbstractWheelTextAdapter {
		private ArrayList<String> sList;

		/**
		 * Uses the same item layout as VehicleAdapter, keeps the given list by reference and shows
		 * each string as it is.
		 */
		protected NumAdapter(Context context, ArrayList<String> sList) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
			this.sList = sList;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return sList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return sList.get(index);
		}
	}
}
