package com.cyrivel.muniu.activity;

/**
 * Base of the tab pages, which run inside CarTabActivity / CompanyTabActivity (TabActivity). Same
 * template as IBaseActivity: setLayout, then init and setListener. A tab page becomes the current
 * screen of ActivityStackUtil when its tab is shown (onResume).
 */
public abstract class MainTabBaseActivity extends IBaseActivity {
}
