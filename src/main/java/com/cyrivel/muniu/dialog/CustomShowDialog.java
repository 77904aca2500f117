/*
 * Builds a rounded-border confirm dialog with a title, an HTML message, two buttons and a progress
 * bar that starts hidden. It also offers a static app-update flow. ShowCustomDialog sizes and
 * shows the dialog. A tap on the positive button calls downLoadApk, which streams the APK into a
 * fixed file and shows the percentage in the same dialog. On success it calls installApk, which
 * opens that file in the system installer. The download and install steps must use the same file
 * path.
 */
package com.cyrivel.muniu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.util.image.StorageUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 自定义的弹出框
 */
public class CustomShowDialog extends Dialog {
	/**
	 * Bound by setCustomView from the custom_dialog layout; every constructor runs it, so these
	 * are never null after construction.
	 */
	private Button mPositiveBut, mNegativeBut;
	private TextView dialog_hint_message_tv;
	private TextView dailog_title;
	/**
	 * Kept so installApk can start the installer once the download callback fires, after
	 * ShowCustomDialog has returned.
	 */
	private Context context;
	/**
	 * Hidden when the layout is inflated and shown by the first download progress callback.
	 */
	private ProgressBar dialog_progressBar;

	public CustomShowDialog(Context context) {
		super(context, R.style.UpdateDialog);
		this.context = context;
		setCustomView();
	}

	public CustomShowDialog(Context context, boolean cancelable,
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
	public CustomShowDialog(Context context, int flag) {
		// flag is ignored; this behaves exactly like the one-argument constructor.
		super(context, R.style.UpdateDialog);
		this.context = context;
		setCustomView();
	}

	/**
	 * 设置消息内容
	 * 
	 * @param msg
	 */
	public void setMsgHintText(String msg) {
		// The text is parsed as HTML, so tags in msg render as formatting; the download later
		// overwrites this same view with a percentage.
		dialog_hint_message_tv.setText(Html.fromHtml(msg));
	}

	/**
	 * 设置确定按钮的内容文字
	 * 
	 * @param res
	 */
	public void setPositiveText(String res) {
		mPositiveBut.setText(res);
	}

	/**
	 * 设置取消按钮的内容
	 * 
	 * @param res
	 */
	public void setNegativeText(String res) {
		mNegativeBut.setText(res);
	}

	/**
	 * 设置dialog对话框的标题
	 * 
	 * @param res
	 */
	public void setDialogTitle(String res) {
		dailog_title.setText(res);
	}

	/**
	 * 设置dialog的样式
	 */
	private void setCustomView() {
		// Inflated with a null parent, so the layout root's own size attributes are not applied;
		// the width comes from ShowCustomDialog's window attributes.
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.custom_dialog, null);
		mNegativeBut = (Button) mView.findViewById(R.id.dialog_cancle_but);
		mPositiveBut = (Button) mView.findViewById(R.id.dialog_sure_but);
		dialog_hint_message_tv = (TextView) mView
				.findViewById(R.id.dialog_hint_message_tv);
		dailog_title = (TextView) mView
				.findViewById(R.id.dailog_title);
		dialog_progressBar = (ProgressBar) mView
				.findViewById(R.id.dialog_progressbar);
		dialog_progressBar.setVisibility(View.GONE);
		mView.setBackgroundResource(R.drawable.bg_d_rect_border);
		// The fields above point into this view, so it must stay the dialog content for the
		// setters to have a visible effect.
		super.setContentView(mView);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Passing a layout id replaces the inflated view, so the button and text setters would
		// then act on views that are no longer shown.
		super.setContentView(layoutResID);
	}

	/**
	 * set listener from activity
	 * 
	 * @param l
	 */
	public void setOnPositiveListener(View.OnClickListener l) {
		mPositiveBut.setOnClickListener(l);
	}

	/**
	 * set listener from activity
	 * 
	 * @param l
	 */
	public void setOnNegativeListener(View.OnClickListener l) {
		mNegativeBut.setOnClickListener(l);
	}

	/**
	 * 
	 * @param activity
	 * @param msg
	 *            dialog中显示的内容
	 * @param url
	 *            APK下载地址
	 * @param mode
	 *            mode为0，可点击取消关闭；为1，不可取消
	 */

	public static void ShowCustomDialog(Activity activity, String msg, final String url, final int mode) {
		final CustomShowDialog dialog = new CustomShowDialog(activity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMsgHintText(msg);
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing both listeners makes any further tap do nothing while the download
				// runs, so one tap starts one download and cancel no longer dismisses.
				dialog.setOnPositiveListener(null);
				dialog.setOnNegativeListener(null);
				downLoadApk(dialog, url);
			}
		});
		// Mode 0 lets cancel dismiss. Mode 1 gives cancel no listener and also blocks back-key
		// cancellation. Any other value adds no cancel listener but leaves the dialog cancelable.
		if (mode == 0) {
			dialog.setOnNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		if (mode == 1) {
			dialog.setCancelable(false);
		}
		ViewGroup.LayoutParams attributes = dialog.getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Rect rect = new Rect();
		View view = activity.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// The dialog is 9/10 of the screen width, e.g. 1080 px gives 972 px; it is set before
		// show() so the first layout uses it.
		attributes.width = metrics.widthPixels * 9 / 10;
		dialog.show();
	}

	// 下载APK
	private static void downLoadApk(final CustomShowDialog dialog, String url) {
		// The download is written to this path, and installApk reads the same path.
		File file = new File(StorageUtils.YR_CAMERA_DIR + "muniu56.apk");
		if (!file.exists()) {
			try {
				// A failure here is only printed; the request below still runs.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Uses port 80 for HTTP and port 443 for HTTPS.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.get(url, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// Percent is truncated to an int, e.g. 512 of 2048 bytes gives 25.0, shown as
				// "25%".
				double currentProgress = bytesWritten * 1.0d / totalSize * 100;
				int progress = (int) currentProgress;
				dialog.dialog_hint_message_tv.setText(progress + "%");
				dialog.dialog_progressBar.setVisibility(View.VISIBLE);
				dialog.dialog_progressBar.setProgress(progress);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				// On failure the dialog just closes, with no message and no install.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The dialog closes first, then the saved file goes to the installer through the
				// context given to ShowCustomDialog.
				dialog.dismiss();
				installApk(dialog.context);
			}

		});
	}

	/** 安装APK */
	private static void installApk(Context context) {
		File file = new File(StorageUtils.YR_CAMERA_DIR + "muniu56.apk");
		// If there is no file, it returns silently and no installer is opened.
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets startActivity launch the installer from any Context, not only a foreground
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This MIME type makes ACTION_VIEW resolve to the system package installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
