/*
 * Builds a dialog at the bottom of the screen that lists text rows above a cancel control taken
 * from the layout. builder() has to run before setTitle, setCancelable, setCanceledOnTouchOutside
 * and show, because it creates the dialog and views that they use. addSheetItem only records
 * items. show() turns the recorded list into rows and then displays the dialog.
 */
package com.cyrivel.muniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrivel.muniu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作列表
 *
 * builder() makes the dialog on its first call only, so items added before a later builder()
 * call are kept. A tap on an item closes the sheet and reports the item's 1-based position.
 */
public class ActionSheetDialog {

	/** More items than this scroll inside half the screen height. */
	private static final int MAX_ITEMS_UNSCROLLED = 7;

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private ScrollView sv_content;
	private LinearLayout lyt_content;
	/**
	 * Kept across show() calls; each show rebuilds every row from this list, so items added after
	 * one show appear in the next.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		if (dialog != null) {
			return this;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.action_sheet_title);
		sv_content = (ScrollView) view.findViewById(R.id.action_sheet_scroll);
		lyt_content = (LinearLayout) view.findViewById(R.id.action_sheet_content);
		view.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the sheet and reports nothing to any item listener.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With LEFT|BOTTOM gravity and x = y = 0, the window sits in the bottom-left corner. The
		// width set below makes it span the whole screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		return this;
	}

	/**
	 * Needs builder() first, since txt_title is created there. A visible title also adds a divider
	 * above the first row in show().
	 */
	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Like setCanceledOnTouchOutside, this needs builder() first, because dialog is null until
	 * then.
	 */
	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem  条目文字
	 * @param color    条目文字颜色
	 * @param listener 点击回调，which 从1开始
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// Only records the item; its row is made in show(). color must not be null, since
		// setSheetItems calls getColor() on it.
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		// Clears the rows of any earlier show, so showing again does not duplicate them.
		lyt_content.removeAllViews();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 48 dp in pixels, e.g. (int)(48 × 3.0) = 144 px on a display with density 3.0.
		int itemHeight = (int) (48 * metrics.density);
		int size = sheetItemList.size();
		// With 8 or more items the scroll view gets a fixed height of half the screen, e.g. 960 px
		// on a 1920 px tall display. The height is not reset on later shows.
		if (size > MAX_ITEMS_UNSCROLLED) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sv_content.getLayoutParams();
			params.height = metrics.heightPixels / 2;
			sv_content.setLayoutParams(params);
		}

		// i runs from 1 so that index can be handed to the listener as is, while the list itself
		// is read at i - 1.
		for (int i = 1; i <= size; i++) {
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i - 1);
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;

			// A 1 px divider goes above every row but the first. It also goes above the first row
			// when a title is shown, to separate the two.
			if (i > 1 || txt_title.getVisibility() == View.VISIBLE) {
				View line = new View(context);
				line.setBackgroundColor(0xFFE0E0E0);
				lyt_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			// The single-argument setTextSize takes sp.
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(sheetItem.color.getColor());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is closed before the callback runs, so the listener can open
					// another dialog without this one still showing.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(index);
					}
				}
			});
			lyt_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	/**
	 * Rows are built from the current list right before showing. This needs builder() to have run
	 * first.
	 */
	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * The only colour offered is Black; each sheet item needs one of these values.
	 */
	public enum SheetItemColor {
		Black(0xFF333333);

		private int color;

		SheetItemColor(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}
}
