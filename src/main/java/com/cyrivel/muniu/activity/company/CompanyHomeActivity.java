/*
 * Home tab for the company side: a title bar with the back control hidden and three tiles that
 * each open another screen. init looks up the views, and setListener wires the middle tile to the
 * order market list, the left tile to the order list and the right tile to the car status screen.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.MainTabBaseActivity;
import com.cyrivel.muniu.util.TitleBarManager;

public class CompanyHomeActivity extends MainTabBaseActivity {
	private View titleView;
	private TitleBarManager titleBarManager;
    private LinearLayout home_ll;

    private RelativeLayout company_home_left;
    private RelativeLayout company_home_right;
    private RelativeLayout company_home_middle;
    private LinearLayout company_home_layout;
	@Override
	protected int setLayout() {
		return R.layout.tab_company_home_layout;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_back_layout().setVisibility(View.GONE);
        titleBarManager.getTitle_bar_title().setText(getResources().getString(R.string.company_tab_home));
        // setListener uses the tiles found here, so init must run before it.
        company_home_layout = (LinearLayout) findViewById(R.id.company_home_layout);
        company_home_middle = (RelativeLayout) findViewById(R.id.company_home_middle);
        company_home_left = (RelativeLayout) findViewById(R.id.company_home_left);
        company_home_right = (RelativeLayout) findViewById(R.id.company_home_right);
	}

	@Override
	protected void setListener() {
		// Each tile starts its screen with a plain Intent that carries no extras.
		company_home_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyHomeActivity.this,
						CompanyOrderMarketListActivity.class);
				startActivity(intent);
            }
        });
		company_home_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyHomeActivity.this,
						CompanyOrderListActivity.class);
				startActivity(intent);
            }
        });
		company_home_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyHomeActivity.this,
						CompanyCarStatusrActivity.class);
				startActivity(intent);
            }
        });
	}
	
	/**
	 * Only defers to the base class; nothing on this screen is reloaded on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
