/*
 * Shows the user's vehicles, one row per TruckInfo, with a plate, an audit status badge, a
 * checkbox for the default vehicle and a delete control. Rows are inflated once and their views
 * cached in a ViewHolder tag. bindView fills them and attaches new click listeners each time, so a
 * recycled row acts on the vehicle it now shows. The only state shared across rows is defaultSid:
 * picking a default stores it, redraws the list so only the matching row is checked, then calls
 * doTruckDefault. Deletion asks for confirmation through a dialog before calling doTruckDelete.
 */
package com.cyrivel.muniu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.TruckInfo;

import java.util.ArrayList;

public class CarVehicleAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<TruckInfo> carVehicles;
	/**
	 * The t_sid of the vehicle made default on this list, null until one is. Each bind checks the
	 * box from it, so a recycled row does not keep another vehicle's state.
	 */
	private Integer defaultSid;

	public CarVehicleAdapter(Context ctx,  ArrayList<TruckInfo> carVehicles) {
		this.ctx = ctx;
		this.carVehicles = carVehicles;
	}

	// ======================================================================
	// getView绘制
	// ======================================================================
	@Override
	public int getCount() {
		// A null list counts as empty.
		if (carVehicles == null) {
			return 0;
		} else {
			return carVehicles.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up only when a row is first inflated; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.car_vehicle_list_item, null);
			viewHolder.car_vehicle_statue = (TextView) convertView
					.findViewById(R.id.car_vehicle_statue);
			viewHolder.car_vehicle_card = (TextView) convertView
					.findViewById(R.id.car_vehicle_card);
			viewHolder.car_vehicle_cbox = (CheckBox) convertView.findViewById(R.id.car_vehicle_cbox);
			viewHolder.car_vehicle_default_layout = (LinearLayout) convertView.findViewById(R.id.car_vehicle_default_layout);
			
			viewHolder.car_vehicle_del_layout = (LinearLayout) convertView.findViewById(R.id.car_vehicle_del_layout);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindView(position, viewHolder);

		return convertView;
	}


	// ======================================================================
	// bindView方法
	// ======================================================================
	private void bindView(int position, final ViewHolder viewHolder) {
		
		final TruckInfo truckInfo  = carVehicles.get(position);
		viewHolder.car_vehicle_card.setText(truckInfo.t_front_plate);
		// The == unboxes defaultSid, so the null test must come first; until a default is chosen,
		// every box starts unchecked.
		viewHolder.car_vehicle_cbox.setChecked(defaultSid != null && defaultSid == truckInfo.t_sid);
		
		// Tapping a row that is already checked does nothing. Otherwise this vehicle becomes the
		// default (the rows are drawn again, which unchecks the previous one) and then
		// doTruckDefault runs with its t_sid.
		viewHolder.car_vehicle_default_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(viewHolder.car_vehicle_cbox.isChecked()){
					return;
				}else{
					// Checking the box here shows the change at once; the redraw that follows sets
					// every row again from defaultSid.
					viewHolder.car_vehicle_cbox.setChecked(true);
					defaultSid = truckInfo.t_sid;
					notifyDataSetChanged();
					doTruckDefault(ctx, truckInfo.t_sid);
				}
			}
		});
		
		viewHolder.car_vehicle_del_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The cast means ctx must be an Activity. Only the dialog's confirming listener
				// leads to doTruckDelete.
				MainShowDialog.ShowDialog((Activity)ctx, "提示信息", "是否要删除车牌:",new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						doTruckDelete(ctx, truckInfo.t_sid);
					}
				});
					
				
			}
		});
		
		// Grey text and the selected background are set first because the unaudited branch
		// overwrites them, and a recycled row could still carry that red style. For example,
		// t_isaudit 1 with ts_is_lock 1 shows the locked label in grey.
		viewHolder.car_vehicle_statue.setTextColor(Color.parseColor("#999999"));
		viewHolder.car_vehicle_statue.setBackgroundResource(R.drawable.bg_car_selected);
		if(truckInfo.t_isaudit == 0){
			viewHolder.car_vehicle_statue.setText("未审核");
			viewHolder.car_vehicle_statue.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.car_vehicle_statue.setBackgroundResource(R.drawable.bg_red_buttom_rect);
		}
		else if(truckInfo.t_isaudit == 1){
			if(truckInfo.ts_is_lock == 1){
				viewHolder.car_vehicle_statue.setText("已锁定");
			}else{
				viewHolder.car_vehicle_statue.setText("已审核");				
			}
		}
		
	}

	/**
	 * Views found once per inflated row and reused when the row is recycled.
	 */
	class ViewHolder {
		LinearLayout car_vehicle_default_layout;
		LinearLayout car_vehicle_del_layout;
		CheckBox car_vehicle_cbox;
		TextView car_vehicle_statue;
		TextView car_vehicle_card;
	}
	
	/**
	 * Empty hooks. doTruckDefault is protected so a subclass can supply the call that sets the
	 * default vehicle.
	 */
	protected void doTruckDefault(Context ctx, int t_sid){};
	private void doTruckDelete(Context ctx, int t_sid){};
}
