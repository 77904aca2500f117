/*
 * Shows a single-choice list of BlackResonInfo entries as checkboxes, where checking one row
 * unchecks the rest. getView inflates or reuses a row and passes its ViewHolder to bindView, which
 * sets the checkbox text and checked state from selectedIndex. It also installs a click listener
 * that records the tapped position and redraws the list. Callers read the choice through
 * getSelectedIndex, which stays -1 until a row is tapped.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.BlackResonInfo;

import java.util.List;

public class MainChooseTwoAdapter extends BaseAdapter{

	private List<BlackResonInfo> list;
	private Context context;
	/**
	 * -1 means nothing is chosen; no row position can equal it, so every checkbox starts
	 * unchecked.
	 */
	private int selectedIndex = -1;
	public MainChooseTwoAdapter(Context ctx,  List<BlackResonInfo> list) {
		this.context = ctx;
		this.list = list;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry, so callers needing the BlackResonInfo
		// must index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.main_choose_list_item, null);
			holder.mian_choose_check = (CheckBox)convertView.findViewById(R.id.mian_choose_check);
			holder.mian_choose_name = (TextView)convertView.findViewById(R.id.mian_choose_name);
			holder.mian_choose_status = (TextView)convertView.findViewById(R.id.mian_choose_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		bindView(position, holder);
		return convertView;
	}
	
	private void bindView(int position, ViewHolder holder) {
		BlackResonInfo bri = list.get(position);
		holder.mian_choose_check.setText(bri.ibr_content);
		holder.mian_choose_status.setVisibility(View.GONE);
		// The position is stored on the checkbox so the listener can tell which row was tapped,
		// even after the view is recycled for another position.
		holder.mian_choose_check.setTag(position);
		if(position == selectedIndex){
			holder.mian_choose_check.setChecked(true);
		}else{
			holder.mian_choose_check.setChecked(false);
		}
		holder.mian_choose_check.setEnabled(true);
		holder.mian_choose_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedIndex = (Integer) v.getTag();
				// Redrawing rebinds the previously chosen row so it is unchecked; without it two
				// boxes could show as checked.
				notifyDataSetChanged();
			}
		});
	}
	
	public static class ViewHolder {
		public CheckBox mian_choose_check;
		public TextView mian_choose_name;
		public TextView mian_choose_status;
	}
}
