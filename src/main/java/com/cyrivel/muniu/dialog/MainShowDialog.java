/*
 * A message dialog with title and message TextViews, plus two buttons whose click handlers are
 * fixed in the constructor. Those handlers look up positiveListener and negativeListener at click
 * time, so the setters may be called before or after show. ShowDialog bundles building, filling
 * and showing for callers that need only an OK action.
 */
package com.cyrivel.muniu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyrivel.muniu.R;

/**
 * 标题 + 消息 + 取消/确定 的提示框
 *
 * Either button first runs its listener, if one is set, and then closes the dialog.
 */
public class MainShowDialog extends Dialog {

	/**
	 * Public so that ShowDialog and other callers can set their text directly.
	 */
	public TextView main_custom_title;
	public TextView main_custom_msg;
	private Button main_custom_cancle, main_custom_sure;
	private View.OnClickListener positiveListener, negativeListener;

	public MainShowDialog(Context context) {
		super(context);
		// Requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.main_show_dialog, null);
		main_custom_title = (TextView) mView.findViewById(R.id.main_custom_title);
		main_custom_msg = (TextView) mView.findViewById(R.id.main_custom_msg);
		main_custom_cancle = (Button) mView.findViewById(R.id.main_custom_cancle);
		main_custom_sure = (Button) mView.findViewById(R.id.main_custom_sure);
		main_custom_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.onClick(v);
				}
				dismiss();
			}
		});
		main_custom_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.onClick(v);
				}
				dismiss();
			}
		});
		setContentView(mView);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// e.g. a 1080 px wide screen gives 1080 × 9 / 10 = 972 px; multiplying before dividing
		// keeps integer truncation to the final step.
		WindowManager.LayoutParams attributes = window.getAttributes();
		// 90% of the screen width, as the callers that set it themselves use.
		attributes.width = context.getResources().getDisplayMetrics().widthPixels * 9 / 10;
	}

	/**
	 * 确定按钮
	 */
	public void setOnPositiveListener(View.OnClickListener l) {
		// Stored rather than attached to the button, so null simply leaves OK to close the dialog.
		positiveListener = l;
	}

	/**
	 * 取消按钮
	 */
	public void setOnNegativeListener(View.OnClickListener l) {
		negativeListener = l;
	}

	/**
	 * 显示提示框；确定时执行 ok，取消只关闭
	 */
	public static void ShowDialog(Activity activity, String title, String msg, View.OnClickListener ok) {
		// Each call builds a new dialog, and nothing keeps a reference to it after show.
		MainShowDialog dialog = new MainShowDialog(activity);
		dialog.main_custom_title.setText(title);
		dialog.main_custom_msg.setText(msg);
		dialog.setOnPositiveListener(ok);
		dialog.show();
	}
}
