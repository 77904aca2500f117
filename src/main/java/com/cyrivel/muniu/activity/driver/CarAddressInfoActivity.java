/*
 * Lets a driver add a freight line by choosing a start city and a destination city, then saving it
 * to the server. Each row opens one province/city picker dialog. The dialog's callbacks and its
 * save button share two index fields. On save, the chosen place's id is stored as the start or
 * destination code. The title-bar save button checks both codes and sends a line-add request. The
 * screen closes only when the server returns a new line id.
 */
package com.cyrivel.muniu.activity.driver;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.DialogUtil.OnCityItemClick;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProLineAdd;
import com.cyrivel.muniu.event.CarAddressLine;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.AddressUtil.Province;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

public class CarAddressInfoActivity extends IBaseActivity implements OnClickListener{
	private View titleView;
	private TitleBarManager titleBarManager;
	private LinearLayout car_address_info_start,car_address_info_end;
	private TextView car_address_info_start_value,car_address_info_end_value;
	private CarAddressLine carAddress = new CarAddressLine();
	/**
	 * Loaded once when the activity is built. The dialog's province positions index straight into
	 * this list.
	 */
	private ArrayList<Province> provinces = AddressUtil.getInstance().getAllProvinces();
	
	/**
	 * A value of -1 means nothing has been picked in the open dialog. This field and cityIndex are
	 * written by the dialog callbacks and read by the dialog's save button. Both are reset to -1
	 * whenever a dialog opens or is cancelled.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	
	/**
	 * This field and ml_desti_code hold the chosen place's numeric id as a decimal string. Each
	 * stays null until its dialog is saved, and the empty checks below catch that.
	 */
	private String ml_start_code;
	private String ml_desti_code;
	@Override
	protected int setLayout() {
		return R.layout.car_address_info;
	}

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);        
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("新增专线");
        titleBarManager.getTitle_bar_choose().setVisibility(View.VISIBLE);
        titleBarManager.getTitle_bar_choose_tv().setText("保存");
        car_address_info_start = (LinearLayout) findViewById(R.id.car_address_info_start);
        car_address_info_end = (LinearLayout) findViewById(R.id.car_address_info_end);
        car_address_info_start_value = (TextView) findViewById(R.id.car_address_info_start_value);
        car_address_info_end_value = (TextView) findViewById(R.id.car_address_info_end_value);
    }

    @Override
    protected void setListener() {
        car_address_info_start.setOnClickListener(this);
        car_address_info_end.setOnClickListener(this);
        titleBarManager.getTitle_bar_choose_tv().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. The equality check
                // compares ids as strings, so choosing the same city for both ends is refused
                // before any request is sent.
                if(TextUtils.isEmpty(ml_start_code)){
                    showToastMsg("请选择起运城市");
                    return;
                }
                if(TextUtils.isEmpty(ml_desti_code)){
                    showToastMsg("请选择目的城市");
                    return;
                }
                if(ml_start_code.equals(ml_desti_code)){
                    showToastMsg("起运城市和目的城市不能相同");
                    return;
                }
                
                doLineAdd(ml_start_code,ml_desti_code);
                
            }
        });

    }


    @Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.car_address_info_start:
			// The reset stops picks from an earlier dialog from carrying into the new one.
			provinceIndex = -1;
			cityIndex = -1;
			chooseLine(car_address_info_start_value,true);
			break;
		case R.id.car_address_info_end:
			provinceIndex = -1;
			cityIndex = -1;
			chooseLine(car_address_info_end_value,false);
			break;
		default:
			break;
		}
	}
    
    private void chooseLine(final TextView textView, final boolean isStart){
    	View view = DialogUtil.ShowCityDialog(this, provinces, new OnCityItemClick() {

			@Override
			public void onCountryItemClicked(int position) {
				// Picking a province before any city means the first city of that province.
				if(cityIndex < 0){
					cityIndex = 0;
				}
				provinceIndex = position;
			}

			@Override
			public void onCityItemClicked(int position) {
				// Picking a city before any province means the city belongs to the first province.
				if(provinceIndex < 0){
					provinceIndex = 0;
				}
				cityIndex = position;
			}
		});
    	MyAlertDialog dialog = new MyAlertDialog(CarAddressInfoActivity.this)
    	.builder()
    	.setTitle("选择城市")
    	.setView(view)
    	.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				provinceIndex = -1;
				cityIndex = -1;
			}
		});
    	dialog.setPositiveButton("保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving without touching the lists selects province 0 and city 0. If only
				// province 2 was picked, cityIndex is already 0, so the first city of province 2
				// is used.
				if(provinceIndex < 0){
					provinceIndex = 0;
				}
				if(cityIndex < 0){
					cityIndex = 0;
				}
				Province pt = provinces.get(provinceIndex);
				// A province with specialFlag set stands for itself. Its name and pid are used and
				// its cities are never read. For example, pid 7 becomes the code "7".
				textView.setText(pt.specialFlag ? pt.pname:pt.cities.get(cityIndex).cname);
				if(isStart){
				    ml_start_code = pt.specialFlag ? pt.pid+"":pt.cities.get(cityIndex).cid+"";
				}else{
				    ml_desti_code = pt.specialFlag ? pt.pid+"":pt.cities.get(cityIndex).cid+"";
				}
				
			}
		});
    	dialog.show();
    }
    
    /**
     * Sends ProLineAdd through requestASyncDialog. Success means the response data exists and
     * ml_sid is above zero, and then the activity finishes. Otherwise the screen stays open with
     * the current choices kept.
     */
    private void doLineAdd(String start,String desti){
        ProLineAdd protocol = new ProLineAdd(start, desti);
        NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter(){
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProLineAdd.ProLineAddResp data =  (ProLineAdd.ProLineAddResp) protocol.resp;
                if(data.data != null && data.data.ml_sid > 0){
                    finish();
                    
                }
            }
        });
    }

}
