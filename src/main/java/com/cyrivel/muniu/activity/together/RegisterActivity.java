/*
 * Registration screen with two panels. The driver panel takes a phone number, an SMS code, a
 * password, an agreement checkbox and a contract-driver checkbox; the company panel takes a
 * company name, a contact name and a phone number for a submission. init binds the views and
 * setListener sends every click to onClick, which switches on the view id, so setListener needs
 * the fields that init sets. A successful driver registration stores the session id and user info
 * on the application singleton and moves on to CarMeInfoActivity. Tapping a panel's top layout
 * shows that panel and hides the other.
 */
package com.cyrivel.muniu.activity.together;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.driver.CarMeInfoActivity;
import com.cyrivel.muniu.entity.UserInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanySubmitInfo;
import com.cyrivel.muniu.entity.protocol.ProDriverRegister;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.PhoneTextWatcher;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

public class RegisterActivity extends IBaseActivity implements View.OnClickListener {
    private EditText phoneEdit, codeEdit, pwdEdit;
    private Button registerBtn, loginBtn, codeBtn, regist_company_sub, regist_company_call;
    private View titleView;
    private TitleBarManager titleBarManager;
    private CheckBox registProtocolCB;
    private TextView registProtocolTV;
    private CheckBox cboxContractDriver;
    /**
     * getMessage() returning non-null is treated as an error text: it is toasted and the action
     * stops.
     */
    PhoneTextWatcher watcher;

    private LinearLayout regist_car_bottom_layout, regist_company_bottom_layout;
    private EditText regist_company_person, regist_company_name, regist_company_phone;
    private RelativeLayout regist_car_top_layout, regist_company_top_layout;
    private View regist_car_view, regist_company_view;

    @Override
    protected int setLayout() {
        return R.layout.login_regist;
    }

    @Override
    protected void init() {
        // 设置标题栏
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("注册");

        regist_car_top_layout = (RelativeLayout) findViewById(R.id.regist_car_top_layout);
        regist_car_bottom_layout = (LinearLayout) findViewById(R.id.regist_car_bottom_layout);

        regist_car_view = findViewById(R.id.regist_car_view);

        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);

        codeBtn = (Button) findViewById(R.id.codeBtn);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        registerBtn = (Button) findViewById(R.id.registerBtn);

        registProtocolCB = (CheckBox) findViewById(R.id.registProtocolCB);
        registProtocolTV = (TextView) findViewById(R.id.registProtocolTV);

        cboxContractDriver = (CheckBox) findViewById(R.id.cboxContractDriver);

        // The same watcher guards both the code request and the registration, so both use one
        // phone check.
        watcher = new PhoneTextWatcher(this, phoneEdit);
        phoneEdit.addTextChangedListener(watcher);

        loginBtn = (Button) findViewById(R.id.loginBtn);

        regist_company_top_layout = (RelativeLayout) findViewById(R.id.regist_company_top_layout);
        regist_company_bottom_layout = (LinearLayout) findViewById(R.id.regist_company_bottom_layout);

        regist_company_view = findViewById(R.id.regist_company_view);

        regist_company_person = (EditText) findViewById(R.id.regist_company_person);
        regist_company_name = (EditText) findViewById(R.id.regist_company_name);
        regist_company_phone = (EditText) findViewById(R.id.regist_company_phone);
        regist_company_sub = (Button) findViewById(R.id.regist_company_sub);
        regist_company_call = (Button) findViewById(R.id.regist_company_call);
    }

    @Override
    protected void setListener() {
        registerBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        registProtocolCB.setOnClickListener(this);
        registProtocolTV.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        regist_car_top_layout.setOnClickListener(this);
        regist_company_top_layout.setOnClickListener(this);
        regist_company_sub.setOnClickListener(this);
        regist_company_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // Finishing means Back from the login screen does not return here.
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;
            case R.id.codeBtn:
                // The phone is checked before any code is requested. getCode gets codeBtn along
                // with the trimmed number and type 1.
                String phone_check = watcher.getMessage();
                if (phone_check != null) {
                    showToastMsg(phone_check);
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                ForgetPasswordActivity.getCode(codeBtn, phone, 1);
                break;
            case R.id.registerBtn:
                // The agreement is checked first, before any field is read.
                if (!registProtocolCB.isChecked()) {
                    showToastMsg("请选择同意条款");
                    return;
                }
                String phone1 = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                // Trimmed, so leading and trailing spaces do not count toward the length check
                // below.
                String newPwd = pwdEdit.getText().toString().trim();
                // A password shorter than 6, empty included, is rejected: "12345" stops here.
                if (newPwd.length() < 6) {
                    showToastMsg("新密码的长度不能小于6位数");
                    return;
                }

                // The phone is checked after the password, so when both are bad only the password
                // message shows.
                String phone_check2 = watcher.getMessage();
                if (phone_check2 != null) {
                    showToastMsg(phone_check2);
                    return;
                }

                ProDriverRegister p;
                // A contract driver registers with UserInfo.USERTYPE_CONTRACT_DRIVER; every other
                // registration uses type 2.
                if (cboxContractDriver.isChecked()) {
                    p = new ProDriverRegister(UserInfo.USERTYPE_CONTRACT_DRIVER, phone1, newPwd, code);
                } else {
                    p = new ProDriverRegister(2, phone1, newPwd, code);
                }
                // The adapter callbacks run on the main thread, so they can touch views and start
                // activities directly.
                NetworkUtil.getInstance().requestASyncDialog(p, new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol p) {
                        ProDriverRegister.ProDriverRegisterResp r = (ProDriverRegister.ProDriverRegisterResp) p.resp;
                        // The stored session id is replaced only when the response has a non-empty
                        // one; otherwise the old value stays.
                        if (!TextUtils.isEmpty(r.data.session_id)) {
                            MuniuApplication.getInstance().session_id = r.data.session_id;
                        }
                        // User info is overwritten every time, unlike the session id above.
                        MuniuApplication.getInstance().curUserInfo = r.data.user_info;
                        Intent intent = new Intent(RegisterActivity.this, CarMeInfoActivity.class);
                        // The whole response data object goes to the next screen under "data".
                        intent.putExtra("data", r.data);
                        startActivity(intent);
                        finish();

                        super.onEndWhileMainThread(p);
                    }
                });
                break;
            case R.id.registProtocolTV:
                startActivity(new Intent(this, LicenseActivity.class));
                break;

            case R.id.regist_car_top_layout:
                showCarLayout();
                break;
            case R.id.regist_company_top_layout:
                showCompanyLayout();

                break;
            case R.id.regist_company_sub:
                // The fields are checked in order company name, contact name, phone. The first one
                // that fails shows its toast and nothing is sent.
                String company = regist_company_name.getText().toString().trim();
                String companyPhone = regist_company_phone.getText().toString().trim();
                String name = regist_company_person.getText().toString().trim();
                if (TextUtils.isEmpty(company)) {
                    showToastMsg("请输入公司名称");
                } else if (TextUtils.isEmpty(name)) {
                    showToastMsg("请输入姓名");
                } else if (!CommonUtil.isPhone(companyPhone)) {
                    showToastMsg("请输入手机号码");
                } else {
                    ProCompanySubmitInfo proCompanySubmitInfo = new ProCompanySubmitInfo(company, name,
                            companyPhone);
                    NetworkUtil.getInstance().requestASyncDialog(proCompanySubmitInfo, new PostAdapter() {
                        @Override
                        public void onEndWhileMainThread(BaseProtocol p) {

                            ProCompanySubmitInfo.ProCompanySubmitInfoResp proCompanySubmitInfoResp = (ProCompanySubmitInfo.ProCompanySubmitInfoResp) p.resp;
                            // A response without data returns before the super call. The success
                            // toast shows only when status is above 0, so status 0 or less shows
                            // nothing.
                            if (proCompanySubmitInfoResp.data == null)
                                return;
                            if (proCompanySubmitInfoResp.data.status > 0) {
                                showToastMsg("提交信息成功，请耐心等待");
                            }

                            super.onEndWhileMainThread(p);
                        }
                    });

                }

                break;
            case R.id.regist_company_call:
                // The call button does nothing until the config data and its admin_info are both
                // loaded.
                if (MuniuApplication.getInstance().allConfigData == null)
                    return;
                if (MuniuApplication.getInstance().allConfigData.admin_info == null)
                    return;
                CommonUtil.tel(this, MuniuApplication.getInstance().allConfigData.admin_info.customer_services_phone);
                break;
        }
    }

    /**
     * showCompanyLayout and showCarLayout mirror each other, so after either call exactly one
     * panel's view and bottom layout are visible.
     */
    private void showCompanyLayout() {
        regist_car_view.setVisibility(View.GONE);
        regist_car_bottom_layout.setVisibility(View.GONE);

        regist_company_view.setVisibility(View.VISIBLE);
        regist_company_bottom_layout.setVisibility(View.VISIBLE);
    }

    private void showCarLayout() {
        regist_car_view.setVisibility(View.VISIBLE);
        regist_car_bottom_layout.setVisibility(View.VISIBLE);

        regist_company_view.setVisibility(View.GONE);
        regist_company_bottom_layout.setVisibility(View.GONE);

    }

}
