/*
 * Static helpers build picker views and action sheets. Each wheel method inflates the shared
 * wheelcity_cities_layout, hides its third wheel and drives a left and a right wheel. A change on
 * the left replaces the right wheel's adapter, resets the right wheel to its first row and reports
 * the left index. A change on the right reports only its own index. The wheel methods return the
 * view for the caller to place in a dialog. The action-sheet methods show an ActionSheetDialog
 * directly and report the chosen position.
 */
package com.cyrivel.muniu.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.customView.wheelcity.OnWheelChangedListener;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.cyrivel.muniu.customView.wheelcity.adapters.BranchAdapter;
import com.cyrivel.muniu.customView.wheelcity.adapters.BranchNameAdapter;
import com.cyrivel.muniu.customView.wheelcity.adapters.CarNumAdapter;
import com.cyrivel.muniu.customView.wheelcity.adapters.CarNumNoAdapter;
import com.cyrivel.muniu.customView.wheelcity.adapters.CityAdapter;
import com.cyrivel.muniu.customView.wheelcity.adapters.DataArrayAdapter;
import com.cyrivel.muniu.customView.wheelcity.adapters.ProvinceAdapter;
import com.cyrivel.muniu.entity.BranchInfo;
import com.cyrivel.muniu.entity.protocol.ProSpecifyInfo;
import com.cyrivel.muniu.util.AddressUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

	/**
	 * The left wheel shows dataOne and the right shows dataTwo; onItemLeftClicked and
	 * onItemRightClicked receive the new wheel indices.
	 */
	public static View showCarTypeDialog(final Context context,final String[] dataOne,final String[] dataTwo,final OnCarTypeItemClick cItemClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.wheelcity_cities_layout, null);
		WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
		DataArrayAdapter dataAdapter = new DataArrayAdapter(context, dataOne);
		country.setViewAdapter(dataAdapter);
		
		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibility(View.GONE);
		DataArrayAdapter dataAdapterSec = new DataArrayAdapter(context, dataTwo);
		city.setViewAdapter(dataAdapterSec);
		city.setCurrentItem(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each left change builds a new adapter over the same dataTwo array, so the right
				// wheel keeps the same entries but jumps back to its first one.
				DataArrayAdapter aAdapter = new DataArrayAdapter(context, dataTwo);
				city.setViewAdapter(aAdapter);
				city.setCurrentItem(0);
				/**
				 * 返回左侧选中位置
				 */
				cItemClick.onItemLeftClicked(newValue);
			}			
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cItemClick.onItemRightClicked(newValue);
			}
		});
		// 设置默认选项
		country.setCurrentItem(0);
		return view;
	}
	
	/**
	 * Adds one black sheet item per entry in order, with the fixed title 请选择操作.
	 */
	public static void showActionDialog(Context context,final String[] items,final OnDialogItemClick click) {
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		for (int i = 0; i < items.length; i++) {
			dialog.builder().addSheetItem(items[i],
					ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The sheet's index is reduced by one before it reaches the
								// caller, e.g. which 1 arrives as position 0.
								click.onItemClicked(which-1);
							}
						});
		}
		// The sheet is made non-cancelable and ignores outside touches.
		dialog.builder().setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false).show();
	}

	/**
	 * Same as the method above, but the caller supplies the title.
	 */
	public static void showActionDialog(Context context,final String[] items,String title,final OnDialogItemClick click) {
		ActionSheetDialog dialog = new ActionSheetDialog(context);
		for (int i = 0; i < items.length; i++) {
			dialog.builder().addSheetItem(items[i],
					ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								click.onItemClicked(which-1);
							}
						});
		}
		dialog.builder().setTitle(title).setCancelable(false)
				.setCanceledOnTouchOutside(false).show();
	}
	
	/**
	 * 城市二级联动对话框
	 * @param context
	 * @param list
	 * @param onClick
	 */
	public static View ShowCityDialog(final Context context,final ArrayList<AddressUtil.Province> list,final OnCityItemClick onClick) {
		// The left wheel's rows come from ProvinceAdapter, while the right wheel reads list by
		// that wheel's index, so list must be in the same order as the adapter's rows.
		View view = LayoutInflater.from(context).inflate(R.layout.wheelcity_cities_layout, null);
		WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
		ProvinceAdapter provinceAdapter = new ProvinceAdapter(context);
		country.setViewAdapter(provinceAdapter);
		
		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		final WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibility(View.GONE);
		
		// Reads list.get(0), so list must not be empty or this throws IndexOutOfBoundsException.
		CityAdapter cityAdapter = new CityAdapter(context, list.get(0).cities);
		cityAdapter.setTextSize(18);
		city.setViewAdapter(cityAdapter);
		
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Picking left index 3, for example, loads list.get(3).cities and resets the right
				// wheel to its first city.
				CityAdapter aAdapter = new CityAdapter(context,list.get(newValue).cities);
				// Text size belongs to each adapter instance, so it is set again on every
				// replacement.
				aAdapter.setTextSize(18);
				city.setViewAdapter(aAdapter);
				city.setCurrentItem(0);
				onClick.onCountryItemClicked(newValue);
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onClick.onCityItemClicked(newValue);
			}
		});

		// 设置默认选项
		country.setCurrentItem(0);
		city.setCurrentItem(0);
		return view;
	}
	/**
	 * 分支二级联动对话框
	 * @param context
	 * @param branchInfos
	 * @param onClick
	 */
	public static View ShowBranchDialog(final Context context,final List<BranchInfo> branchInfos,final OnCityItemClick onClick) {
		// Both wheels come from branchInfos, so their indices always match; branchInfos must not
		// be empty, because its first entry fills the right wheel.
		View view = LayoutInflater.from(context).inflate(R.layout.wheelcity_cities_layout, null);
		WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
		BranchAdapter branchAdapter = new BranchAdapter(context, branchInfos);
		country.setViewAdapter(branchAdapter);
		
		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		final WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibility(View.GONE);
		
		BranchNameAdapter branchNameAdapter = new BranchNameAdapter(context, branchInfos.get(0).peopleInfos);
		branchNameAdapter.setTextSize(18);
		city.setViewAdapter(branchNameAdapter);
		
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Replaces the right wheel with the selected branch's peopleInfos and reports the
				// branch index.
				BranchNameAdapter aAdapter = new BranchNameAdapter(context,branchInfos.get(newValue).peopleInfos);
				aAdapter.setTextSize(18);
				city.setViewAdapter(aAdapter);
				city.setCurrentItem(0);
				onClick.onCountryItemClicked(newValue);
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onClick.onCityItemClicked(newValue);
			}
		});

		// 设置默认选项
		country.setCurrentItem(0);
		city.setCurrentItem(0);
		return view;
	}
	/**
	 * 车牌二级联动对话框
	 * @param context
	 * @param truckLists
	 * @param onClick
	 */
	public static View ShowCarDialog(final Context context,final ArrayList<ProSpecifyInfo.TruckList> truckLists,final OnCityItemClick onClick) {
		// Left wheel lists trucks and right wheel lists the selected truck's gas_cards; truckLists
		// must not be empty, because its first entry fills the right wheel.
		View view = LayoutInflater.from(context).inflate(R.layout.wheelcity_cities_layout, null);
		WheelView country = (WheelView) view.findViewById(R.id.wheelcity_country);
		CarNumAdapter carNumAdapter = new CarNumAdapter(context, truckLists);
		country.setViewAdapter(carNumAdapter);
		
		final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);
		final WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibility(View.GONE);
		
		CarNumNoAdapter carNumNoAdapter = new CarNumNoAdapter(context, truckLists.get(0).gas_cards);
		carNumNoAdapter.setTextSize(18);
		city.setViewAdapter(carNumNoAdapter);
		
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Picking left index 2, for example, shows truckLists.get(2).gas_cards and resets
				// the right wheel to its first card.
				CarNumNoAdapter aAdapter = new CarNumNoAdapter(context,truckLists.get(newValue).gas_cards);
				aAdapter.setTextSize(18);
				city.setViewAdapter(aAdapter);
				city.setCurrentItem(0);
				onClick.onCountryItemClicked(newValue);
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				onClick.onCityItemClicked(newValue);
			}
		});

		// 设置默认选项
		country.setCurrentItem(0);
		city.setCurrentItem(0);
		return view;
	}
	
	/**
	 * Plain holder of three public ints; it has no behavior.
	 */
	public static class CitySelectEvent {
		public int from;
		public int province;
		public int city;
	}

	/**
	 * Shared by the city, branch and truck pickers: the first method gets the left wheel's index,
	 * the second the right wheel's.
	 */
	public interface OnCityItemClick {
		public void onCountryItemClicked(int position);
		public void onCityItemClicked(int position);
	}
	/**
	 * Callback for showCarTypeDialog's left and right wheel indices.
	 */
	public interface OnCarTypeItemClick {
		public void onItemLeftClicked(int position);
		public void onItemRightClicked(int position);
	}
	/**
	 * Receives the action-sheet choice after the minus-one shift.
	 */
	public interface OnDialogItemClick {
		public void onItemClicked(int position);
	}
}
