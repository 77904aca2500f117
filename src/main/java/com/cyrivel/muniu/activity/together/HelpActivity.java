/*
 * Shows the help page in a WebView. The company page is loaded when the logged-in user's u_type is
 * 1, and the car page otherwise, including when no user is logged in. Every URL the WebView
 * navigates to is pushed onto loadHistoryUrls. Both the hardware back key and the title-bar back
 * button pop that list while it holds more than one entry and step the WebView back; with one
 * entry left they close the screen. setListener relies on the WebView and title bar that init sets
 * up.
 */
package com.cyrivel.muniu.activity.together;

import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.BuildConfig;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.util.TitleBarManager;

import java.util.ArrayList;

public class HelpActivity extends IBaseActivity {
	private View titleView;
	private WebView mWebView;

	private TitleBarManager titleBarManager;

	private final String CAR_URL = BuildConfig.SERVER_URL + "/help/carhelp.html";
	private final String COMPANY_URL = BuildConfig.SERVER_URL + "/help/companyhelp.html";

	/**
	 * Stack of loaded URLs; its size decides whether back steps back or closes the screen.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, and only when the WebView can go back. Then, with two or
		// more URLs the last one is popped and the page steps back; otherwise the screen finishes.
		// Other keys, and back with no WebView history, go to the default handling.
		if (mWebView.canGoBack()
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (loadHistoryUrls.size() > 1) {
				loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
				mWebView.goBack();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("帮助");

		mWebView = (WebView) this.findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUserAgentString(null);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setMinimumFontSize(8);
		webSettings.setMinimumLogicalFontSize(8);
		webSettings.setDefaultFontSize(16);
		webSettings.setDefaultFixedFontSize(13);
		webSettings.setSaveFormData(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setNeedInitialFocus(false);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
	}

	@Override
	protected void setListener() {
		// A user with u_type 1 gets COMPANY_URL; a null curUserInfo or any other type keeps
		// CAR_URL.
		String url = CAR_URL;
		if (MuniuApplication.getInstance().curUserInfo != null && MuniuApplication.getInstance().curUserInfo.u_type == 1) {
			url = COMPANY_URL;
		}
		mWebView.loadUrl(url);
		// The first URL is the base of the history stack, so going back from it closes the screen.
		loadHistoryUrls.add(url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of continuing.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link loads inside this WebView and is recorded, so every tapped link adds
				// one step for back to undo.
				loadHistoryUrls.add(url);
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback) {
			}

			// The file-chooser variants pass down to the single-argument one, which has an empty
			// body.
			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType) {
				openFileChooser(valueCallback);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType, String capture) {
				openFileChooser(valueCallback, acceptType);
			}
		});
		titleBarManager.getTitle_bar_back_layout().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Follows the same pop-or-finish rule as onKeyDown but does not check
						// canGoBack first.
						if (loadHistoryUrls.size() > 1) {
							loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
							mWebView.goBack();
						} else {
							finish();
						}
					}
				});
	}

	@Override
	protected int setLayout() {
		return R.layout.help_activity;
	}
}
