/*
 * Collects a six-digit wallet password twice and sends it to the server to activate the driver's
 * wallet, closing the screen on success. init binds the title and input fields, setListener wires
 * the submit button to intiActive, and setLayout supplies the layout. intiActive validates the
 * input locally before any request goes out.
 */
package com.cyrivel.muniu.activity.driver;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProMyIncomeActive;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

public class MyIncomeActiveActivity extends IBaseActivity {

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 头部

    private View titleView;
    private TitleBarManager titleBarManager;

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 中部

    private EditText income_pwd_new;
    private EditText income_pwd_new_again;
    private Button income_pwd_sub;


    /**
     * Binds the title bar, the two password fields and the submit button that intiActive and
     * setListener read.
     */
    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("激活钱包");
        income_pwd_new = (EditText) findViewById(R.id.income_pwd_new);
        income_pwd_new_again = (EditText) findViewById(R.id.income_pwd_new_again);
        income_pwd_sub = (Button) findViewById(R.id.income_pwd_sub);
    }


    /**
     * Checks run in order: either field empty, then length and equality together. For example
     * "12345" twice fails on length, and "123456" with "123457" fails on mismatch. Only the first
     * field's length is tested, but the equality check forces the second to match it.
     */
    private void intiActive() {

        String password = income_pwd_new.getText().toString().trim();
        String passwordAgain = income_pwd_new_again.getText().toString().trim();

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)){
            showToastMsg("请输入密码");
            return;
        }

        if(password.length()!=6||!password.equals(passwordAgain)) {
            showToastMsg("两次输入的密码不一致或者密码不为六位数");
            return;
        }

        ProMyIncomeActive active = new ProMyIncomeActive(password);
        // The screen closes only when the response carries data.status 1; any other outcome leaves
        // the user on the form to retry, and the base adapter callback runs in every case.
        NetworkUtil.getInstance().requestASyncDialog(active, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProMyIncomeActive.ProMyIncomeActiveResp resp = (ProMyIncomeActive.ProMyIncomeActiveResp) protocol.resp;
                if (resp!=null&&resp.data!=null&&resp.data.status==1){
                    showToastMsg("激活成功");
                    finish();
                }
                super.onEndWhileMainThread(protocol);
            }
        });

    }

    @Override
    protected void setListener() {
        income_pwd_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intiActive();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.my_income_active_layout;
    }
}
