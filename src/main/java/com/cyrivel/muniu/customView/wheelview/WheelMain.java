package com.cyrivel.muniu.customView.wheelview;

import android.view.View;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.customView.wheelcity.OnWheelChangedListener;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.cyrivel.muniu.customView.wheelcity.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期和整点选择（timepicker 布局）
 *
 * The year, month, day and hour wheels pick a whole hour; the minute wheel is hidden because
 * getTime stops at the hour. getTime gives "yyyy-MM-dd HH", e.g. "2024-03-05 09"; callers add
 * the "时" suffix themselves.
 */
public class WheelMain {

	/** The year wheel offers the given year and the next one. */
	private static final int YEARS = 2;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;

	/** 屏幕高度，用来决定滚轮文字的大小；须在 initDateTimePicker 之前设置 */
	public int screenheight;

	private int startYear;
	private int textSize = 0;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param year   年
	 * @param month  月，从0开始（Calendar.MONTH）
	 * @param day    日
	 * @param h      时（0-23）
	 * @param m      分，不可选
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		startYear = year;
		if (screenheight > 0) {
			// Text about 3% of the screen height, in sp.
			textSize = (int) (screenheight * 3 / 100 / view.getResources().getDisplayMetrics().scaledDensity);
		}

		wv_year = (WheelView) view.findViewById(R.id.year);
		String[] years = new String[YEARS];
		for (int i = 0; i < YEARS; i++) {
			years[i] = (startYear + i) + "年";
		}
		wv_year.setViewAdapter(createAdapter(years));
		wv_year.setCurrentItem(0);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setViewAdapter(createAdapter(numbers(1, 12, "月")));
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		updateDays();
		wv_day.setCurrentItem(day - 1);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setViewAdapter(createAdapter(numbers(0, 23, "时")));
		wv_hours.setCurrentItem(h);

		// Only whole hours are picked, so the minute wheel stays hidden and m is not used.
		view.findViewById(R.id.min).setVisibility(View.GONE);

		// The number of days follows the chosen year and month.
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);
	}

	/**
	 * 选中的时间，格式 "yyyy-MM-dd HH"
	 */
	public String getTime() {
		return String.format(Locale.US, "%d-%02d-%02d %02d",
				startYear + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1,
				wv_hours.getCurrentItem());
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setViewAdapter(createAdapter(numbers(1, days, "日")));
		wv_day.setCurrentItem(Math.min(current, days - 1));
	}

	private ArrayWheelAdapter<String> createAdapter(String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(view.getContext(), items);
		if (textSize > 0) {
			adapter.setTextSize(textSize);
		}
		return adapter;
	}

	private static String[] numbers(int from, int to, String unit) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = String.format(Locale.US, "%02d", i) + unit;
		}
		return items;
	}
}
