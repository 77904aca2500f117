/*
 * Shows a dialog with a title, a message, confirm and cancel buttons and a list of BlackResonInfo
 * choices. The list's adapter tracks the choice. Callers attach button listeners and read
 * getSelectedIndex from their confirm handler. Getters expose the bound views so callers can set
 * their text.
 */
package com.cyrivel.muniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.adapter.MainChooseTwoAdapter;
import com.cyrivel.muniu.entity.BlackResonInfo;

import java.util.List;

/**
 * 带列表选择的弹出框
 */
public class MainChooseTwoDialog extends Dialog {
	private Button main_choose_cancle, main_choose_sure;
	private TextView main_custom_msg, main_choose_title;
	private Context context;
	private MainChooseTwoAdapter main_choose_adapter;
	private ListView main_choose_listview;
	/**
	 * Passed to the list adapter inside setCustomView.
	 */
	private List<BlackResonInfo> list;

	public Button getMain_choose_cancle() {
		return main_choose_cancle;
	}

	/**
	 * Only replaces the field and does not change the shown button, so later setOnPositiveListener
	 * or setOnNegativeListener calls would target the new object.
	 */
	public void setMain_choose_cancle(Button main_choose_cancle) {
		this.main_choose_cancle = main_choose_cancle;
	}

	public Button getMain_choose_sure() {
		return main_choose_sure;
	}

	public void setMain_choose_sure(Button main_choose_sure) {
		this.main_choose_sure = main_choose_sure;
	}

	public TextView getMain_custom_msg() {
		return main_custom_msg;
	}

	public void setMain_custom_msg(TextView main_custom_msg) {
		this.main_custom_msg = main_custom_msg;
	}

	public TextView getMain_choose_title() {
		return main_choose_title;
	}

	public void setMain_choose_title(TextView main_choose_title) {
		this.main_choose_title = main_choose_title;
	}

	public MainChooseTwoDialog(Context context, List<BlackResonInfo> list) {
		super(context, R.style.UpdateDialog);
		this.context = context;
		// list must be set before setCustomView, because the adapter is built from it there; the
		// other constructors reach setCustomView with list still null.
		this.list = list;
		setCustomView();
	}

	public MainChooseTwoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.UpdateDialog);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
		this.context = context;
		setCustomView();
	}

	/**
	 * 
	 * @param context
	 * @param flag
	 *            未使用
	 */
	public MainChooseTwoDialog(Context context, int flag) {
		// flag is ignored.
		super(context, R.style.UpdateDialog);
		this.context = context;
		setCustomView();
	}

	/**
	 * 获取点击的是哪个Item
	 */
	public int getSelectedIndex() {
		// Delegates to the adapter, so the value's meaning, including the result when nothing is
		// chosen, is the adapter's.
		return main_choose_adapter.getSelectedIndex();
	}

	/**
	 * 设置dialog的样式
	 */
	private void setCustomView() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.main_choose_dialog, null);
		main_choose_cancle = (Button) mView.findViewById(R.id.main_choose_cancle);
		main_choose_sure = (Button) mView.findViewById(R.id.main_choose_sure);
		main_custom_msg = (TextView) mView.findViewById(R.id.main_custom_msg);
		main_choose_title = (TextView) mView.findViewById(R.id.main_choose_title);
		main_choose_listview = (ListView) mView
				.findViewById(R.id.main_choose_listview);
		main_choose_adapter = new MainChooseTwoAdapter(context, list);
		// The adapter is created once; later changes to the list field do not reach it.
		main_choose_listview.setAdapter(main_choose_adapter);
		mView.setBackgroundResource(R.drawable.bg_d_rect_border);
		super.setContentView(mView);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void setContentView(int layoutResID) {
		// A layout id replaces the inflated view, leaving the fields and the adapter bound to
		// views that are no longer shown.
		super.setContentView(layoutResID);
	}

	/**
	 * set listener from activity
	 * 
	 * @param l
	 */
	public void setOnPositiveListener(View.OnClickListener l) {
		// The confirm button has no listener until this is called, so tapping it does nothing
		// before then.
		main_choose_sure.setOnClickListener(l);
	}

	/**
	 * set listener from activity
	 * 
	 * @param l
	 */
	public void setOnNegativeListener(View.OnClickListener l) {
		main_choose_cancle.setOnClickListener(l);
	}

}
