package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.util.ShareUtil;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void driverLogsInAndIsRemembered() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.lgoin_accounts, phone);
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_btn);
        waitFor(() -> "账号或密码错误".equals(toast()));

        type(login, R.id.login_password, "secret1");
        click(login, R.id.login_btn);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity tab = follow(login);
        assertTrue(tab instanceof CarTabActivity);
        assertEquals(phone, ShareUtil.getStringLocalValue(login, "login_userid_name"));
        assertTrue(ShareUtil.getStringLocalValue(login, "login_userid_sessionid").length() > 0);
    }
}
