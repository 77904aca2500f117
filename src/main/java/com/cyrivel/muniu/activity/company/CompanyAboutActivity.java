/*
 * Shows the installed version name under a title bar and starts an update check through
 * ApkUpdataUtil as soon as the screen is set up. The screen registers no listeners.
 */
package com.cyrivel.muniu.activity.company;

import android.view.View;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.util.ApkUpdataUtil;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;

public class CompanyAboutActivity extends IBaseActivity {
    private View titleView;
    private TitleBarManager titleBarManager;
    private TextView company_about_version;
    @Override
    protected int setLayout() {
        return R.layout.company_center_about;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("版本更新");
        company_about_version = (TextView)findViewById(R.id.company_about_version);
        company_about_version.setText("当前版本号 "+ CommonUtil.getVersionName());
        // The check is started from init, so it runs each time this screen is created, without any
        // user action.
        ApkUpdataUtil.checkUpdateApk(this, true);
    }

    @Override
    protected void setListener() {

    }

}
