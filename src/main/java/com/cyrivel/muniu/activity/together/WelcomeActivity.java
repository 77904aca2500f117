/*
 * Entry screen. It starts the push service, then reads the "is_first_key" flag. When the flag is
 * true it shows a splash for SPLASH_DELAY_MILLIS and then routes on; otherwise it shows a
 * three-page guide with one dot per page. goLoginActivity does the routing: with no session id it
 * opens LoginActivity; otherwise it fetches ProUserInfo and hands the result to the application's
 * gotoMainPage, falling back to login on error. The button on the last guide page routes the same
 * way and sets the flag to true, so later launches skip the guide.
 */
package com.cyrivel.muniu.activity.together;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.adapter.ViewPagerAdapter;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserInfo;
import com.cyrivel.muniu.util.ShareUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;
    /**
     * The splash shows for 2000 ms before goLoginActivity runs.
     */
    private static final long SPLASH_DELAY_MILLIS = 2000;
    private Button mButton;
    private Handler mHandler;

    private LinearLayout mLayout;
    /**
     * One dot per guide page. The dot for the current page is disabled and every other dot is
     * enabled.
     */
    private ImageView[] dots;
    private int currentIndex;
    /**
     * Must equal both the number of pages added in guideView and the number of ImageView children
     * in welcome_ll, because the dots are read by child index.
     */
    private final int GUIDE_LENGTH = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any setContentView call, and
        // both branches below call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 启动百度推送 (login type 0 = API key)
        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
        boolean isFirst = ShareUtil.getBooleanLocalValue(this, "is_first_key");
        if (isFirst) {
            loginMain();
        } else {
            guideView();
        }
    }

    private void guideView() {
        setContentView(R.layout.guide_layout);
        views = new ArrayList<View>();
        LayoutInflater lf = getLayoutInflater();
        View view1 = lf.inflate(R.layout.guide_one, null);
        View view2 = lf.inflate(R.layout.guide_two, null);
        // The third page uses the guide_four layout.
        View view3 = lf.inflate(R.layout.guide_four, null);

        views.add(view1);
        views.add(view2);
        views.add(view3);
        mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        vpAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(vpAdapter);
        mViewPager.setOnPageChangeListener(this);

        // 初始化导航小点
        mLayout = (LinearLayout) findViewById(R.id.welcome_ll);
        dots = new ImageView[GUIDE_LENGTH];
        for (int i = 0; i < GUIDE_LENGTH; i++) {
            dots[i] = (ImageView) mLayout.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            // The tag holds the page index that onClick reads back.
            dots[i].setTag(i);
        }
        currentIndex = 0;
        // Page 0 starts selected, so its dot starts disabled.
        dots[currentIndex].setEnabled(false);

    }

    private void loginMain() {
        setContentView(R.layout.welcome_layout);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goLoginActivity();
            }
        }, SPLASH_DELAY_MILLIS);
    }

    private void goLoginActivity() {
        // A null or empty session id goes straight to login with no network call.
        if (TextUtils.isEmpty(MuniuApplication.getInstance().session_id)) {
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            finish();
        } else {
            ProUserInfo p = new ProUserInfo();
            NetworkUtil.getInstance().requestASyncDialog(p, new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol p) {
                    ProUserInfo.ProUserInfoResp r = (ProUserInfo.ProUserInfoResp) p.resp;
                    // The fetched user data decides the next screen through the application; this
                    // screen then closes.
                    MuniuApplication.getInstance().gotoMainPage(WelcomeActivity.this, r.data);
                    finish();
                }

                @Override
                public void onExceptionWhileMainThread(BaseProtocol p) {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its delay routes nowhere.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in guideView is the index of the clicked dot.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 如果滑动到最后一个引导页加入关闭引导页按钮
        if (position == GUIDE_LENGTH - 1) {
            mButton = (Button) findViewById(R.id.welcome_login);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭引导页 goto首页
                    goLoginActivity();
                    // The flag is saved after routing starts; once it is true, later launches take
                    // the splash path.
                    ShareUtil.setBooleanLocalValue(WelcomeActivity.this, "is_first_key", true);
                }
            });
        }
        setCurDot(position);
    }

    private void setCurDot(int position) {
        // Out-of-range positions and the page that is already current are ignored. When ViewPager
        // reports a change that onClick has already applied, the second call stops here.
        if (position < 0 || position > GUIDE_LENGTH - 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = position;
    }

    // 设置当前view
    private void setCurView(int position) {
        if (position < 0 || position >= GUIDE_LENGTH) {
            return;
        }
        // Changing the item makes ViewPager call onPageSelected, which also updates the dot.
        mViewPager.setCurrentItem(position);
    }

}
