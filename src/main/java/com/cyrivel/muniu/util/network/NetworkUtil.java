package com.cyrivel.muniu.util.network;

import android.app.Activity;
import android.util.Log;

import com.cyrivel.muniu.BuildConfig;
import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.fragment.dialog.LoadingDialog;
import com.cyrivel.muniu.util.ActivityStackUtil;
import com.cyrivel.muniu.util.GsonUtil;
import com.google.gson.JsonParseException;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a protocol's request to the server on MuniuApplication.threadPool and reports back through
 * the callback: onStart, then onEnd (reply code 200) or onException (anything else), each first
 * on the worker thread and then, with the WhileMainThread variant, on the main thread.
 *
 * Every call goes to BuildConfig.SERVER_URL plus the path (and query) of the protocol's URL, so
 * the host the protocol names is not used.
 */
public class NetworkUtil {

	private static final String TAG = "NetworkUtil";
	private static final int TIMEOUT = 30 * 1000;

	private static NetworkUtil instance = new NetworkUtil();

	public static NetworkUtil getInstance() {
		return instance;
	}

	/**
	 * Apache HttpClient 参数（超时），用于图片上传
	 */
	public static HttpParams getHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return params;
	}

	/**
	 * 后台请求，不显示加载框
	 */
	public void requestASync(BaseProtocol pro, PostAdapter callback) {
		request(pro, callback, false);
	}

	/**
	 * @param type 大于 0 时显示加载框（首次加载、按钮），否则不显示（刷新、加载更多）
	 */
	public void requestASync(int type, BaseProtocol pro, PostAdapter callback) {
		request(pro, callback, type > 0);
	}

	/**
	 * 请求期间在当前界面上显示加载框
	 */
	public void requestASyncDialog(BaseProtocol pro, PostAdapter callback) {
		request(pro, callback, true);
	}

	public void runInMainThread(Runnable runnable) {
		MuniuApplication.getInstance().handler.post(runnable);
	}

	private void request(final BaseProtocol pro, final PostAdapter callback, boolean showDialog) {
		// Filled on the main thread before the reply's main-thread callback runs, since both are
		// posted to the same handler in order.
		final LoadingDialog[] dialog = new LoadingDialog[1];
		if (showDialog) {
			runInMainThread(new Runnable() {
				@Override
				public void run() {
					dialog[0] = showLoading();
				}
			});
		}
		MuniuApplication.getInstance().threadPool.execute(new Runnable() {
			@Override
			public void run() {
				callback.onStart(pro);
				runInMainThread(new Runnable() {
					@Override
					public void run() {
						callback.onStartWhileMainThread(pro);
					}
				});
				final boolean success = send(pro);
				if (success) {
					callback.onEnd(pro);
				} else {
					callback.onException(pro);
				}
				runInMainThread(new Runnable() {
					@Override
					public void run() {
						// Not added any more once its activity has been destroyed.
						if (dialog[0] != null && dialog[0].isAdded()) {
							dialog[0].dismissAllowingStateLoss();
						}
						if (success) {
							callback.onEndWhileMainThread(pro);
						} else {
							callback.onExceptionWhileMainThread(pro);
						}
					}
				});
			}
		});
	}

	/**
	 * Posts the request and parses the reply into pro.resp. True only for HTTP 200 with a reply
	 * whose code is 200. A reply that parses replaces pro.resp in any case, so a refusal keeps the
	 * server's code and msg; without one pro.resp is an empty BaseResponse (msg null).
	 */
	private boolean send(BaseProtocol pro) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(BuildConfig.SERVER_URL + new URL(pro.path).getFile());
			String body = pro.req.toString();
			Log.d(TAG, "POST " + url);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? null : readAll(in);
			Log.d(TAG, "reply " + status + " from " + url);

			BaseProtocol.BaseResponse resp = parse(text, pro.respType);
			pro.resp = resp != null ? resp : new BaseProtocol.BaseResponse();
			return status == HttpURLConnection.HTTP_OK && resp != null && resp.code == 200;
		} catch (IOException e) {
			Log.e(TAG, "request failed: " + pro.path, e);
			pro.resp = new BaseProtocol.BaseResponse();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static BaseProtocol.BaseResponse parse(String text, Class<?> type) {
		if (text == null) {
			return null;
		}
		try {
			return (BaseProtocol.BaseResponse) GsonUtil.getGson().fromJson(text, type);
		} catch (JsonParseException e) {
			Log.e(TAG, "unreadable reply", e);
			return null;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int n;
		while ((n = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}

	/**
	 * Shows a LoadingDialog over the current screen; a tab page shows it over its TabActivity.
	 * Returns null when there is no screen to show it on.
	 */
	private LoadingDialog showLoading() {
		Activity act = ActivityStackUtil.getCurActivity();
		if (act != null && act.getParent() != null) {
			act = act.getParent();
		}
		if (act == null || act.isFinishing()) {
			return null;
		}
		LoadingDialog dialog = new LoadingDialog();
		dialog.show(act.getFragmentManager(), "loading");
		// Adds it now, so a dismiss that follows at once finds it added.
		act.getFragmentManager().executePendingTransactions();
		return dialog;
	}
}
