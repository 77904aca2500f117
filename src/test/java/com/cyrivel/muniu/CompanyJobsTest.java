package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyrivel.muniu.activity.company.CompanyCarStatusrActivity;
import com.cyrivel.muniu.activity.company.CompanyHomeActivity;
import com.cyrivel.muniu.activity.company.CompanyMeActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderListActivity;
import com.cyrivel.muniu.activity.company.CompanyOrderMarketListActivity;
import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.cyrivel.muniu.activity.company.CompanyTruckMarketListActivity;
import com.cyrivel.muniu.activity.together.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

/** Issue 11, company jobs 1-3: tabs and home, publishing goods, specifying a driver. */
public class CompanyJobsTest extends CompanyJobsBase {

    /** Job 1: a company signs up in the app, is approved, logs in to three tabs; home's tiles. */
    @Test
    public void signedUpCompanyReachesTabsAndHomeTiles() {
        String phone = newPhone();
        RegisterActivity reg = start(RegisterActivity.class);
        click(reg, R.id.regist_company_top_layout);
        type(reg, R.id.regist_company_name, "远航物流");
        type(reg, R.id.regist_company_person, "王五");
        type(reg, R.id.regist_company_phone, phone);
        click(reg, R.id.regist_company_sub);
        waitFor(() -> "提交信息成功，请耐心等待".equals(toast()));
        changeFirstPassword(phone, server.approveCompany(phone));

        Activity tabs = login(phone, PWD);
        assertTrue(tabs instanceof CompanyTabActivity);
        // The tabs (Robolectric's TabHost keeps them as specs; each tab's screen starts from its intent).
        ShadowTabHost host = shadowOf(((CompanyTabActivity) tabs).getTabHost());
        String[] tags = {"company_tab_home", "company_tab_market", "company_tab_me"};
        Class<?>[] tabScreens = {CompanyHomeActivity.class, CompanyTruckMarketListActivity.class, CompanyMeActivity.class};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tabScreens[i].getName(), tabIntent(host, tags[i]).getComponent().getClassName());
        }
        assertEquals("company_tab_home", host.getCurrentTabSpec().getTag());

        Activity home = start(tabIntent(host, "company_tab_home"));
        int[] tiles = {R.id.company_home_left, R.id.company_home_middle, R.id.company_home_right};
        Class<?>[] screens = {CompanyOrderListActivity.class, CompanyOrderMarketListActivity.class,
                CompanyCarStatusrActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    private static Intent tabIntent(ShadowTabHost host, String tag) {
        return shadowOf(host.getSpecByTag(tag)).getContentAsIntent();
    }
}
