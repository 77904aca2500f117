/*
 * Shows the license and service agreement page from the server in a WebView, using the same
 * settings as the help screen. The page is loaded once at the end of init. No navigation history
 * is recorded, and the listener and click methods are empty.
 */
package com.cyrivel.muniu.activity.together;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrivel.muniu.BuildConfig;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.util.TitleBarManager;

public class LicenseActivity extends IBaseActivity implements View.OnClickListener {
	
	
	private View titleView;
	
	private TitleBarManager titleBarManager;
	
	private WebView mWebView;
	
	/**
	 * Built from the build's server URL, so the page comes from whichever server the build points
	 * to.
	 */
	private final String URL = BuildConfig.SERVER_URL + "/help/license.html";

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("软件许可及服务协议");
		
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
		
		// Loaded after all settings are applied, so the page renders with them.
		mWebView.loadUrl(URL);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected int setLayout() {
		return R.layout.help_activity;
	}

}
