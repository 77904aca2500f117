package com.cyrivel.muniu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.util.ActivityStackUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the tab pages, which run inside CarTabActivity / CompanyTabActivity (TabActivity). Same
 * template as IBaseActivity: setLayout, then init and setListener. A tab page becomes the current
 * screen of ActivityStackUtil when its tab is shown (onResume).
 */
public abstract class MainTabBaseActivity extends Activity {

	protected MuniuApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = MuniuApplication.getInstance();
		ActivityStackUtil.addActivity(this);
		setContentView(setLayout());
		init();
		setListener();
	}

	/**
	 * 布局资源 id
	 */
	protected abstract int setLayout();

	/**
	 * 查找控件、初始化数据
	 */
	protected abstract void init();

	/**
	 * 设置监听
	 */
	protected abstract void setListener();

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStackUtil.addActivity(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStackUtil.removeActivity(this);
		super.onDestroy();
	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastLongMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
