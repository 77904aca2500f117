/*
 * Logs a user in with a phone number and password and fills the form from stored values. On
 * success it stores the session and then either opens the main page or, on a first login, offers a
 * password change. The screen registers with EventBus in init and unregisters in onDestroy, and a
 * RegisterEvent closes it. Buttons here open the registration and forgotten-password screens.
 */
package com.cyrivel.muniu.activity.together;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushSettings;
import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.UserInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserLogin;
import com.cyrivel.muniu.event.RegisterEvent;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.ShareUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

/**
 * 登陆页面
 */
@SuppressWarnings("unused")
public class LoginActivity extends IBaseActivity {
    private int id = 1;

    @Override
    protected int setLayout() {
        return R.layout.login_layout;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {

        PushSettings.enableDebugMode(this, true);// 推送SDK以调试方式输出日志
        EventBus.getDefault().register(this);
        // Location is switched off on entering the login screen; it is switched back on only when
        // a contract driver logs in.
        ShareUtil.setLocationSwitch(this, false);
        final EditText usernameEdit = (EditText) findViewById(R.id.lgoin_accounts);
        final EditText pwdEdit = (EditText) findViewById(R.id.login_password);

        // Stored values prefill the fields; an empty or missing value leaves the field unchanged.
        String username = ShareUtil.getStringLocalValue(this, "login_userid_name");
        String pwd = ShareUtil.getStringLocalValue(this, "login_userid_pwd");

        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setText(username);
        }
        if (!TextUtils.isEmpty(pwd)) {
            pwdEdit.setText(pwd);
        }

        // 登陆按钮
        ((Button) findViewById(R.id.login_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usernameStr = usernameEdit.getText().toString().trim();
                String pwdStr = pwdEdit.getText().toString().trim();
                // The phone format is checked before the password, so a bad phone number is
                // reported even when the password is also blank.
                if (!CommonUtil.isPhone(usernameStr)) {
                    showToastMsg("手机号码非法");
                } else if (TextUtils.isEmpty(pwdStr)) {
                    Toast.makeText(LoginActivity.this, "密码为空", Toast.LENGTH_SHORT).show();
                } else {
                    doLoginTask(usernameStr, pwdStr);
                }
            }
        });
        // 注册按钮
        ((Button) findViewById(R.id.login_regist)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        // 忘记密码按钮
        ((TextView) findViewById(R.id.login_forget_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }//init end

    private void doLoginTask(final String username, final String pwd) {

        // Username and password are sent as one string joined by a tab; "abc" and "xyz" give
        // "abc\txyz".
        final ProUserLogin p = new ProUserLogin(username + "\t" + pwd);
        NetworkUtil.getInstance().requestASyncDialog(p, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol iProtocol) {

                ProUserLogin.ProDriverLoginResp resp = (ProUserLogin.ProDriverLoginResp) iProtocol.resp;
                // A null response or data block ends here without saving anything or leaving the
                // screen.
                if (resp == null)
                    return;
                if (resp.data == null)
                    return;

                mApplication.refreshUserConfig();
                // The session id is set on the application first; the stored copy below reads it
                // back from there.
                MuniuApplication.getInstance().session_id = resp.data.session_id;

                // Only the phone number is kept for prefilling.
                ShareUtil.setStringLocalValue(LoginActivity.this, "login_userid_name", username);
                // The password is not kept: the stored session stands for the login (this also
                // clears one that an older version kept).
                ShareUtil.setStringLocalValue(LoginActivity.this, "login_userid_pwd", null);
                ShareUtil.setStringLocalValue(LoginActivity.this, "login_userid_sessionid", MuniuApplication.getInstance().session_id);
                // Contract drivers get the location switch turned back on.
                if (resp.data.user_info.u_type == UserInfo.USERTYPE_CONTRACT_DRIVER) {
                    ShareUtil.setLocationSwitch(LoginActivity.this, true);
                }

                // On a first login the user stays on this screen and is offered the
                // forgotten-password screen; the main page is not opened. Otherwise the main page
                // opens and this screen finishes.
                if (resp.data.user_info.u_isfirst_login == 1) {
                    MainShowDialog.ShowDialog(LoginActivity.this, "密码修改提示", "是否现在修改密码?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                            LoginActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    MuniuApplication.getInstance().gotoMainPage(LoginActivity.this, resp.data);
                    finish();
                }

                super.onEndWhileMainThread(iProtocol);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread when a RegisterEvent is posted, and it closes the
     * login screen.
     */
    public void onEventMainThread(RegisterEvent event) {
        finish();
    }
}
