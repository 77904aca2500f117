/*
 * Shows a list of TruckInfo rows through MainChooseAdapter, with a title and two buttons. The
 * layout and the adapter are built in the constructor, so the title and listener setters work
 * straight after construction. The chosen row is read back from the adapter through
 * getSelectedIndex.
 */
package com.cyrivel.muniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.adapter.MainChooseAdapter;
import com.cyrivel.muniu.entity.TruckInfo;

import java.util.ArrayList;

/**
 * 带列表单选的弹出框（选择车辆）
 *
 * The buttons run only the listeners set on them; closing is up to the caller.
 */
public class MainChooseDialog extends Dialog {
	private Button main_choose_cancle, main_choose_sure;
	private TextView main_choose_title;
	private Context context;
	private MainChooseAdapter main_choose_adapter;
	private ListView main_choose_listview;
	private ArrayList<TruckInfo> list;

	public MainChooseDialog(Context context, ArrayList<TruckInfo> list) {
		super(context);
		this.context = context;
		this.list = list;
		// Runs inside the constructor, so every view field is set before any public method can be
		// called.
		setCustomView();
	}

	/**
	 * 设置标题
	 */
	public void setDialogTitle(String title) {
		main_choose_title.setText(title);
	}

	/**
	 * 获取选中的位置，未选时为-1
	 */
	public int getSelectedIndex() {
		// The selection state lives only in the adapter; this dialog keeps none of its own.
		return main_choose_adapter.getSelectedIndex();
	}

	/**
	 * 设置dialog的样式
	 */
	private void setCustomView() {
		// Must come before setContentView, because Android rejects a window feature requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.main_choose_one_dialog, null);
		main_choose_cancle = (Button) mView.findViewById(R.id.main_choose_cancle);
		main_choose_sure = (Button) mView.findViewById(R.id.main_choose_sure);
		main_choose_title = (TextView) mView.findViewById(R.id.main_choose_title);
		main_choose_listview = (ListView) mView
				.findViewById(R.id.main_choose_listview);
		// The caller's list goes to the adapter as given; this class does not copy it.
		main_choose_adapter = new MainChooseAdapter(context, list);
		main_choose_listview.setAdapter(main_choose_adapter);
		super.setContentView(mView);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * set listener from activity
	 *
	 * @param l
	 */
	public void setOnPositiveListener(View.OnClickListener l) {
		// Setting a listener again replaces the earlier one, and null clears it.
		main_choose_sure.setOnClickListener(l);
	}

	/**
	 * set listener from activity
	 *
	 * @param l
	 */
	public void setOnNegativeListener(View.OnClickListener l) {
		// Same rules as setOnPositiveListener, applied to the cancel button.
		main_choose_cancle.setOnClickListener(l);
	}

}
