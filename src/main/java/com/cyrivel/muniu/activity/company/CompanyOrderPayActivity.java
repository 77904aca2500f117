/*
 * Lets the company pay for an order in two steps: first a payment bill is obtained from the
 * server, then it is paid with the user's payment password. The Intent's firstFlag picks which
 * bill. For the first payment, the amount in the input is sent to ProCompanySetFirstPay. For the
 * final payment, ProCompanySetFinalPay is called at once with the order's ioc uuid. Either reply
 * stores mnbp_uuid and calls showLastPay, which turns the same three rows and input into a
 * password form. The submit button picks its step by firstFlag and whether mnbp_uuid is set, and a
 * successful ProCompanyPay closes the screen.
 */
package com.cyrivel.muniu.activity.company;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.entity.PayInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyPay;
import com.cyrivel.muniu.entity.protocol.ProCompanySetFinalPay;
import com.cyrivel.muniu.entity.protocol.ProCompanySetFirstPay;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

public class CompanyOrderPayActivity extends IBaseActivity {

    private View titleView;
    private TitleBarManager titleBarManager;

    private TextView zeroTipTv;
    private TextView zeroTv;
    private TextView oneTipTv;
    private TextView twoTipTv;
    private View zeroView;
    private EditText twoEdit;
    private TextView oneTv;
    private Button company_order_pay_sub;

    private LinearLayout oneLLayout;
    private LinearLayout zeroLLayout;

    /**
     * True for the first payment and false for the final one; read once from the Intent in init.
     */
    private boolean firstFlag = false;
    /**
     * Payment details from the Intent; without them the screen closes at once.
     */
    private PayInfo ioc_info = null;
    private String o_uuid = null;
    /**
     * Bill id returned by either setup request. It is empty until then, and once it is set the
     * submit button pays with the password instead.
     */
    private String mnbp_uuid = null;

    @Override
    protected int setLayout() {
        return R.layout.company_order_pay;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("支付");

        zeroTipTv = (TextView) findViewById(R.id.zeroTipTv);
        zeroTv = (TextView) findViewById(R.id.zeroTv);
        oneTipTv = (TextView) findViewById(R.id.oneTipTv);
        twoTipTv = (TextView) findViewById(R.id.twoTipTv);

        zeroView = findViewById(R.id.zeroView);
        oneLLayout = (LinearLayout) findViewById(R.id.oneLLayout);
        zeroLLayout = (LinearLayout) findViewById(R.id.zeroLLayout);

        oneTv = (TextView) findViewById(R.id.oneTv);
        twoEdit = (EditText) findViewById(R.id.twoEdit);

        company_order_pay_sub = (Button) findViewById(R.id.company_order_pay_sub);

        firstFlag = getIntent().getBooleanExtra("firstFlag", false);
        o_uuid = getIntent().getStringExtra("o_uuid");
        ioc_info = getIntent().getParcelableExtra("ioc_info");
        // finish only schedules closing, so the return is needed to keep the code below from
        // reading a null ioc_info.
        if (ioc_info == null) {
            finish();
            return;
        }

        if (firstFlag) {
            titleBarManager.getTitle_bar_title().setText("支付首款");
            zeroTipTv.setText("订单运费");
            oneTipTv.setText("配车费");
            twoTipTv.setText("首款支付金额");

            twoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            zeroTv.setText(ioc_info.getO_final_bid());
            oneTv.setText(ioc_info.getO_counter_fee());

            twoEdit.setText(ioc_info.getAmount());
            // When the amount is fixed, the input is locked and the bill is fetched right away, so
            // the user goes straight to entering the password. Otherwise the user edits the amount
            // and submits it.
            if (!ioc_info.canAmountEdit()) {
                twoEdit.setEnabled(false);
                //提前获取支付金额
                getFirstPayInfo(ioc_info.getAmount());
            }

        } else {
            titleBarManager.getTitle_bar_title().setText("支付尾款");

            // The final payment has no amount to enter, so the bill is requested as soon as the
            // screen opens.
            ProCompanySetFinalPay protocol = new ProCompanySetFinalPay(ioc_info.getIoc_uuid());
            NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter(){
                @Override
                public void onEndWhileMainThread(BaseProtocol entity) {
                    ProCompanySetFinalPay.ProCompanySetFinalPayResp resp = (ProCompanySetFinalPay.ProCompanySetFinalPayResp) entity.resp;
                    // With no data, mnbp_uuid stays null and the form keeps its first labels.
                    if (resp.data == null) {
                        return;
                    }
                    mnbp_uuid = resp.data.mnbp_uuid;
                    showLastPay(resp.data.mnbp_name, resp.data.mnbp_amount);
                    super.onEndWhileMainThread(entity);
                }
            });

        }
    }

    /**
     * Reuses the three label/value rows for the bill: name, amount and a password field. The input
     * is cleared and enabled because in the first-payment flow it held the amount and may have
     * been locked.
     */
    private void showLastPay(String mnbp_name, String mnbp_amount){
        zeroTipTv.setText("支付项目名称");
        oneTipTv.setText("支付金额");
        twoTipTv.setText("请输入密码");

        twoEdit.setHint("");
        twoEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        zeroTv.setText(mnbp_name);
        oneTv.setText(mnbp_amount);
        twoEdit.setText("");
        twoEdit.setEnabled(true);
    }

    @Override
    protected void setListener() {
        company_order_pay_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ioc_info == null) {
                    return;
                }
                // This branch runs only in the first-payment flow before a bill exists; every
                // other click pays with the password.
                if (firstFlag && TextUtils.isEmpty(mnbp_uuid)) {
                    //1.获取首款支付相关信息
                    String inputPrice = twoEdit.getText().toString().trim();
                    long p = 0;
                    // Input that does not parse as a whole number counts as 0 and is rejected
                    // below. For example, "9" or "12.5" fails and "10" passes.
                    try {
                        p = Long.parseLong(inputPrice);
                    } catch (Exception e) {
                    }
                    if (p < 10) {
                        showToastMsg("请输入首款支付金额，必须大于10");
                        return;
                    }

                    // The trimmed text is sent as typed, not the parsed value.
                    getFirstPayInfo(inputPrice);

                } else {
                    //2.最终支付
                    String payPwd = twoEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(payPwd)) {
                        showToastMsg("请输入支付密码");
                        return;
                    }

                    // mnbp_uuid is the bill from the setup request, and the password is sent with
                    // it in the same request.
                    ProCompanyPay protocol = new ProCompanyPay(mnbp_uuid, payPwd);
                    NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter(){
                        @Override
                        public void onEndWhileMainThread(BaseProtocol entity) {
                            ProCompanyPay.ProCompanyPayResp resp = (ProCompanyPay.ProCompanyPayResp) entity.resp;
                            if (resp.data == null) {
                                return;
                            }
                            showToastMsg("您已支付"+resp.data.amount + "元");
                            // Closes only after a reply with data. A reply without data leaves the
                            // screen open for another try.
                            finish();
                            super.onEndWhileMainThread(entity);
                        }
                    });

                }

            }
        });
    }

    /**
     * Asks the server to create the first-payment bill for the given amount. On a reply with data
     * it stores mnbp_uuid and switches the form to password entry, so the next submit pays.
     */
    private void getFirstPayInfo(String inputPrice) {
        ProCompanySetFirstPay protocol = new ProCompanySetFirstPay(ioc_info.getIoc_uuid(), inputPrice);
        NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter(){
            @Override
            public void onEndWhileMainThread(BaseProtocol entity) {
                ProCompanySetFirstPay.ProCompanySetFirstPayResp resp = (ProCompanySetFirstPay.ProCompanySetFirstPayResp) entity.resp;
                if (resp.data == null) {
                    return;
                }
                mnbp_uuid = resp.data.mnbp_uuid;
                showLastPay(resp.data.mnbp_name, resp.data.mnbp_amount);
            }
        });
    }
}
