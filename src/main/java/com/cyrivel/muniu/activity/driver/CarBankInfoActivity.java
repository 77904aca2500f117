/*
 * Collects a bank card's details and hands them back over EventBus. The region field and the
 * bank-name field are filled from a shared province/city wheel dialog. The wheels write text into
 * the field while they turn. The other three fields are typed in. Saving copies every field into
 * one BankInfo, posts it on the default EventBus and finishes. There is no validation before
 * posting.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.customView.wheelcity.OnWheelChangedListener;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.cyrivel.muniu.customView.wheelcity.adapters.AbstractWheelTextAdapter;
import com.cyrivel.muniu.customView.wheelcity.adapters.ArrayWheelAdapter;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.BankInfo;
import com.cyrivel.muniu.util.AddressData;
import com.cyrivel.muniu.util.TitleBarManager;

import de.greenrobot.event.EventBus;

public class CarBankInfoActivity extends IBaseActivity implements OnClickListener{
	private View titleView;
	private TitleBarManager titleBarManager;
	private TextView band_info_city,band_info_name;
	private EditText band_info_kaihu,band_info_people,band_info_number;
	/**
	 * A single instance is reused. Each save overwrites all five fields and posts this same
	 * object.
	 */
	private BankInfo bankInfo = new BankInfo();
	
	@Override
	protected int setLayout() {
		return R.layout.car_bank_info;
	}

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("新增银行卡");
        titleBarManager.getTitle_bar_choose().setVisibility(View.VISIBLE);
        titleBarManager.getTitle_bar_choose_tv().setText("保存");
        band_info_city = (TextView) findViewById(R.id.band_info_city);
        band_info_name = (TextView) findViewById(R.id.band_info_name);
        band_info_kaihu = (EditText) findViewById(R.id.band_info_kaihu);
        band_info_people = (EditText) findViewById(R.id.band_info_people);
        band_info_number = (EditText) findViewById(R.id.band_info_number);
    }

    @Override
    protected void setListener() {
        band_info_city.setOnClickListener(this);
        band_info_name.setOnClickListener(this);
        titleBarManager.getTitle_bar_choose_tv().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                saveBank();
                
            }
        });

    }


    /**
     * The two wheel-filled fields are copied as shown. Only the three typed fields are trimmed.
     */
    private void saveBank(){
    	bankInfo.bc_province_city = band_info_city.getText().toString();
    	bankInfo.bc_name = band_info_name.getText().toString();
    	bankInfo.bc_kaihuhang = band_info_kaihu.getText().toString().trim();
    	bankInfo.bc_credit_name = band_info_people.getText().toString().trim();
    	bankInfo.bc_card_code = band_info_number.getText().toString().trim();
    	EventBus.getDefault().post(bankInfo);
    	finish();
    }
    @Override
	public void onClick(View v) {
    	// Any click other than the two picker fields leaves this null.
    	View view = null;
		int id = v.getId();
		switch (id) {
		case R.id.band_info_city:
			view = dialogm(true);
			break;
		case R.id.band_info_name:
			view = dialogm(false);
			break;
		default:
			break;
		}
		// The dialog's buttons take no action. The target field already holds whatever text the
		// wheels last wrote.
		MyAlertDialog dialog = new MyAlertDialog(CarBankInfoActivity.this)
    	.builder()
    	.setTitle("收货地")
    	.setView(view)
    	.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}
    /**
     * Builds a province wheel that drives a city wheel. Each province or city change writes
     * "province | city" into the chosen field.
     */
    private View dialogm(final boolean isCity){
    	// A new view with its own pair of wheels is inflated for each dialog.
    	View view = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));
		// Each row of CITIES belongs to the province at the same index in PROVINCES. The province
		// wheel's position picks the row.
		final String cities[][] = AddressData.CITIES;
		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city wheel is refilled and reset to 0 first, so the text uses the first
				// city. For example, moving to province 5 writes PROVINCES[5] + " | " +
				// CITIES[5][0].
				updateCities(city, cities, newValue);
				String address=AddressData.PROVINCES[country.getCurrentItem()] + " | "+AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
				if(isCity){
					band_info_city.setText(address);
				}else{
					band_info_name.setText(address);
				};
			}
		});
		// A city change writes the same text with the city now on the wheel.
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Uses newValue directly instead of reading the wheel back.
				String address=AddressData.PROVINCES[country.getCurrentItem()] + " | "+AddressData.CITIES[country.getCurrentItem()][newValue];
				if(isCity){
					band_info_city.setText(address);
				}else{
					band_info_name.setText(address);
				}
			}
		});
		// This runs after the listeners are attached, so a reported change to item 1 fills the
		// city wheel for that province, and the city wheel's move to item 1 writes that city.
		country.setCurrentItem(1);
		// Leaves the second city of province 1 selected and written into the field when the dialog
		// opens.
		city.setCurrentItem(1);
		return view;
    }
    /**
     * Gives the city wheel a new adapter over cities[index] with 18-size text and moves it to the
     * first city. The index must be a valid row of cities.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	/**
	 * Adapter for countries
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Countries names
		private String countries[] = AddressData.PROVINCES;

		/**
		 * Uses the province item layout and shows each name in its wheelcity_country_name text
		 * view.
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// The wheel's item count is the PROVINCES length. Every position it offers is used as
			// a row index into CITIES.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
}
