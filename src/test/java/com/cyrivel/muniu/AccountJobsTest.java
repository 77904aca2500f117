/*
 * Drives the account screens end to end against the in-process server that AppTestBase starts:
 * each test types into real views, taps, runs the looper or waits for the request pool, then
 * checks toasts, started screens, ShareUtil values and the application's session_id. Accounts
 * needed before a screen is tried are made by direct server calls (registerDriver,
 * approvedCompany, company), so each screen starts from a known server state. Every test takes its
 * numbers from newPhone, so accounts never collide between tests. Toasts read right after a click,
 * with no settle or waitToast, are shown before any server reply can have come back.
 */
package com.cyrivel.muniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cyrivel.muniu.activity.company.CompanyMeActivity;
import com.cyrivel.muniu.activity.company.CompanyTabActivity;
import com.cyrivel.muniu.activity.driver.CarMeActivity;
import com.cyrivel.muniu.activity.driver.CarMeInfoActivity;
import com.cyrivel.muniu.activity.driver.CarTabActivity;
import com.cyrivel.muniu.activity.together.ChangePasswordActivity;
import com.cyrivel.muniu.activity.together.ForgetPasswordActivity;
import com.cyrivel.muniu.activity.together.LicenseActivity;
import com.cyrivel.muniu.activity.together.LoginActivity;
import com.cyrivel.muniu.activity.together.RegisterActivity;
import com.cyrivel.muniu.activity.together.WelcomeActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.protocol.ProDriverRegister;
import com.cyrivel.muniu.entity.protocol.ProUserInfo;
import com.cyrivel.muniu.util.ShareUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, passwords, logout and the session rules. */
public class AccountJobsTest extends CommonTestBase {

    @Test
    public void loginChecksItsFieldsAndOpensTheTabsOfTheUserType() {
        LoginActivity login = start(LoginActivity.class);
        // Seven digits fail the phone check before the password is looked at, and no request is
        // sent, so the toast is read at once.
        type(login, R.id.lgoin_accounts, "1390000");
        type(login, R.id.login_password, "secret1");
        click(login, R.id.login_btn);
        assertEquals("手机号码非法", toast());
        String phone = newPhone();
        type(login, R.id.lgoin_accounts, phone);
        // A password of a single space is refused as empty, so blank input does not pass the
        // check.
        type(login, R.id.login_password, " ");
        click(login, R.id.login_btn);
        assertEquals("密码为空", toast());

        // The account exists only from here on, so the two checks above never depended on the
        // server; type 6 makes a contract driver.
        registerDriver(phone, "secret1", 6);
        type(login, R.id.login_password, "wrong1");
        click(login, R.id.login_btn);
        // A wrong password passes the local checks and is refused by the server, so the toast
        // arrives through the request pool and waitToast runs the looper until it shows.
        waitToast("账号或密码错误");
        type(login, R.id.login_password, "secret1");
        click(login, R.id.login_btn);
        // A driver's login starts the driver tabs; starting that intent also proves it can be
        // built into a screen.
        start(started(CarTabActivity.class));
        // After login the account name and the new session are kept in ShareUtil, while no
        // password is kept, and the location switch is on.
        assertEquals(phone, ShareUtil.getStringLocalValue(login, "login_userid_name"));
        assertEquals(app().session_id, ShareUtil.getStringLocalValue(login, "login_userid_sessionid"));
        assertNull(ShareUtil.getStringLocalValue(login, "login_userid_pwd"));
        assertTrue(ShareUtil.getLocationSwitch(login));

        // A company's first login asks to change the staff-given password.
        String co = newPhone();
        // approvedCompany returns the password the account was given, which this first login must
        // use.
        String pwd = approvedCompany(co);
        login = start(LoginActivity.class);
        type(login, R.id.lgoin_accounts, co);
        type(login, R.id.login_password, pwd);
        click(login, R.id.login_btn);
        // The prompt appears only once the login reply is back, so the test polls for it rather
        // than idling once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainShowDialog);
        MainShowDialog prompt = dialog(MainShowDialog.class);
        assertEquals("是否现在修改密码?", prompt.main_custom_msg.getText().toString());
        // Confirming the prompt sends the user to the forgotten-password screen, where the
        // password is changed.
        prompt.findViewById(R.id.main_custom_sure).performClick();
        started(ForgetPasswordActivity.class);
    }

    @Test
    public void registerChecksThePhoneSendsACodeAndOpensTheProfileInRegistrationMode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_regist);
        RegisterActivity reg = open(RegisterActivity.class);
        String taken = newPhone();
        // Registering this number first makes it one the register screen must refuse.
        registerDriver(taken, "secret1", 2);
        type(reg, R.id.phoneEdit, taken);
        // The register screen checks the number as it is typed and the answer needs a server
        // reply, so settle runs before the toast is read.
        settle();
        assertEquals("手机号码已注册", toast());
        // Clearing the toasts means the next assertion can only pass if the code button repeats
        // the taken-number check.
        ShadowToast.reset();
        click(reg, R.id.codeBtn);
        assertEquals("手机号码已注册", toast());

        String phone = newPhone();
        type(reg, R.id.phoneEdit, phone);
        settle();
        click(reg, R.id.codeBtn);
        settle();
        Button codeBtn = (Button) reg.findViewById(R.id.codeBtn);
        // While the code countdown runs, the button stays disabled; moving the clock 60000 ms
        // ahead ends it and restores the label.
        assertFalse(codeBtn.isEnabled());
        idleFor(60000);
        assertTrue(codeBtn.isEnabled());
        assertEquals("获取验证码", codeBtn.getText().toString());

        click(reg, R.id.registProtocolTV);
        started(LicenseActivity.class);

        // server.lastCode returns the code the server sent to this number, so the form is filled
        // as the user would from the text message.
        type(reg, R.id.codeEdit, server.lastCode(phone));
        type(reg, R.id.pwdEdit, "secret1");
        click(reg, R.id.registerBtn);
        // Every field is filled, but the form is still refused until the terms box is ticked.
        assertEquals("请选择同意条款", toast());
        click(reg, R.id.registProtocolCB);
        click(reg, R.id.cboxContractDriver);
        click(reg, R.id.registerBtn);
        // The contract-driver box makes the new user type 6, which the data passed on to the
        // profile screen shows.
        Intent next = started(CarMeInfoActivity.class);
        ProDriverRegister.Data data = (ProDriverRegister.Data) next.getSerializableExtra("data");
        assertEquals(6, data.user_info.u_type);
        // The session from the registration reply is taken by the app at once, so the profile
        // screen can call the server with no login.
        assertEquals(data.session_id, app().session_id);
        CarMeInfoActivity info = start(next);
        // In registration mode the profile's save button reads as a next step and a skip button is
        // shown.
        assertEquals("下一步", ((Button) info.findViewById(R.id.saveBtn)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.skipBtn).getVisibility());

        // A company asks to sign up.
        reg = start(RegisterActivity.class);
        click(reg, R.id.regist_company_top_layout);
        String co = newPhone();
        type(reg, R.id.regist_company_name, "顺达物流");
        type(reg, R.id.regist_company_person, "李四");
        type(reg, R.id.regist_company_phone, co);
        click(reg, R.id.regist_company_sub);
        settle();
        assertEquals("提交信息成功，请耐心等待", toast());
        // The server records each signup as phone, company name and person joined by spaces, so
        // one contains-check covers all three fields sent.
        assertTrue(server.signups().contains(co + " 顺达物流 李四"));
    }

    @Test
    public void forgottenAndChangedPasswordsLogIn() {
        String co = newPhone();
        String first = approvedCompany(co);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_forget_password);
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.forget_password_phone, co);
        // The phone is checked with the server as it is typed, so the pool must go quiet before
        // the code button is tapped.
        settle();
        click(forget, R.id.codeBtn);
        settle();
        type(forget, R.id.forget_password_code, server.lastCode(co));
        type(forget, R.id.forget_password_one, "newpass1");
        type(forget, R.id.forget_password_two, "newpass1");
        click(forget, R.id.forget_password_sub);
        settle();
        assertEquals("密码重置成功", toast());
        // On success the screen finishes itself, handing back to the login screen.
        assertTrue(forget.isFinishing());
        // login returns the screen the login started, and a company account leads to the company
        // tabs.
        assertTrue(login(co, "newpass1") instanceof CompanyTabActivity);

        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        login(phone, "secret1");
        CarMeInfoActivity info = start(CarMeInfoActivity.class);
        // The title bar's action on the driver profile opens the change-password screen.
        click(info, R.id.title_bar_choose);
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.oldPwdEdit, "secret1");
        type(change, R.id.new1pwdEdit, "secret2");
        type(change, R.id.new2pwdEdit, "secret2");
        click(change, R.id.subTv);
        settle();
        assertEquals("密码修改成功", toast());
        // The changed password is the one that now logs the driver in.
        assertTrue(login(phone, "secret2") instanceof CarTabActivity);
    }

    @Test
    public void logoutFromBothMeTabsAndForcedLogoutWhenLoggedInElsewhere() {
        String phone = newPhone();
        registerDriver(phone, "secret1", 2);
        // openTab starts the page held under the tag, since the tab host under Robolectric starts
        // none itself.
        CarMeActivity carMe = openTab(login(phone, "secret1"), "car_tab_me");
        click(carMe, R.id.car_me_logout);
        started(LoginActivity.class);
        // Logout clears the session both in memory and in the stored preferences.
        assertNull(app().session_id);
        assertNull(ShareUtil.getStringLocalValue(carMe, "login_userid_sessionid"));

        String co = newPhone();
        company(co, "secret1");
        CompanyMeActivity coMe = openTab(login(co, "secret1"), "company_tab_me");
        click(coMe, R.id.company_me_logout);
        started(LoginActivity.class);
        assertNull(app().session_id);
        assertNull(ShareUtil.getStringLocalValue(coMe, "login_userid_sessionid"));

        // The same account logs in on another phone: the next call of this app is refused (101).
        login(phone, "secret1");
        // The direct login gives the server a newer session for the same account, so the session
        // this app holds goes stale.
        call("/user/user/login", null, "{\"key\":\"" + phone + "\\t" + "secret1\"}");
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        type(change, R.id.oldPwdEdit, "secret1");
        type(change, R.id.new1pwdEdit, "secret3");
        type(change, R.id.new2pwdEdit, "secret3");
        click(change, R.id.subTv);
        // The next call with the stale session is refused; the app shows this toast, clears its
        // session and returns to the login screen.
        waitToast("该帐号被登录，您已被迫下线");
        started(LoginActivity.class);
        assertNull(app().session_id);
    }

    @Test
    public void sessionRules() {
        // A request keeps the session it was built with.
        app().session_id = "first";
        // ProUserInfo copies session_id when it is built, so a later change reaches only requests
        // built after it.
        ProUserInfo built = new ProUserInfo();
        app().session_id = "second";
        assertEquals("first", built.req.session_id);
        assertEquals("second", new ProUserInfo().req.session_id);

        // A stored session the server no longer knows leads to the login screen after the splash.
        ShareUtil.setBooleanLocalValue(app(), "is_first_key", true);
        app().session_id = "expired";
        start(WelcomeActivity.class);
        // The splash waits its delay (CommonJobsTest shows it lies between 1900 and 2000 ms), then
        // settle lets the refused session check come back before the login screen is expected.
        idleFor(2000);
        settle();
        started(LoginActivity.class);
    }
}
