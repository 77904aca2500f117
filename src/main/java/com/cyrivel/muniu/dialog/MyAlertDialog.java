/*
 * Wraps a Dialog built from my_alert_dialog, holding an optional title, a content FrameLayout and
 * up to two buttons. builder() creates the views and the dialog that every other method uses, so
 * it has to run first. The divider views follow which buttons have been set.
 */
package com.cyrivel.muniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;

/**
 * 带标题、自定义内容和取消/确定按钮的对话框
 *
 * Usage: new MyAlertDialog(context).builder().setTitle(..).setView(..).setNegativeButton(..) and
 * setPositiveButton(..), then show(). A button shows only once it is set; a tap runs its listener
 * (which may be null) and closes the dialog.
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private FrameLayout lyt_content;
	private View line, btn_line;
	private Button btn_neg, btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Each call inflates a new layout and creates a new Dialog, discarding whatever was set
	 * before.
	 */
	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.my_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.my_alert_title);
		lyt_content = (FrameLayout) view.findViewById(R.id.my_alert_content);
		line = view.findViewById(R.id.my_alert_line);
		btn_line = view.findViewById(R.id.my_alert_button_line);
		btn_neg = (Button) view.findViewById(R.id.my_alert_negative);
		btn_pos = (Button) view.findViewById(R.id.my_alert_positive);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 85% of the screen width, e.g. 1080 × 85 / 100 = 918 px.
		window.getAttributes().width = context.getResources().getDisplayMetrics().widthPixels * 85 / 100;
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置对话框的内容视图
	 */
	public MyAlertDialog setView(View view) {
		// Earlier content is removed first, so only the last view passed is shown. The view must
		// not already have a parent, or addView throws.
		lyt_content.removeAllViews();
		lyt_content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	/**
	 * Shared by both button setters. Calling a setter again replaces the button's click handler
	 * instead of adding a second one.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		// The line above the buttons shows as soon as either button is set.
		line.setVisibility(View.VISIBLE);
		// Checked after this button is made visible, so whichever setter runs second shows the
		// divider between the two buttons.
		if (btn_neg.getVisibility() == View.VISIBLE && btn_pos.getVisibility() == View.VISIBLE) {
			btn_line.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Needs builder() first, because dialog is null until then.
	 */
	public void dismiss() {
		dialog.dismiss();
	}
}
