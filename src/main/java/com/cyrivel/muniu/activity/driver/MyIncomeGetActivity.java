/*
 * Lets the user withdraw part of the available wallet balance to one of their bank cards, gated by
 * a verification code requested from the server. The available amount arrives as an intent extra
 * and caps the entered sum, and init loads the card list into carBanks. getCode validates the
 * amount, asks the server for a code, then locks the request button for a 60-second countdown.
 * chooseBank records bankIndex. subInfo repeats the amount checks, requires the code and a card,
 * and submits amount, card sid and code together. The timer field is kept so onDestroy can stop
 * the countdown.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.entity.BankInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProBankList;
import com.cyrivel.muniu.entity.protocol.ProIncomeCode;
import com.cyrivel.muniu.entity.protocol.ProMyIncomeSub;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyIncomeGetActivity extends IBaseActivity {

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 头部

    private View titleView;
    private TitleBarManager titleBarManager;

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 中部

    private EditText income_get_code;
    private Button income_get_req;
    private TextView income_get_bank;
    private EditText income_get_money;
    private Button income_get_next;
    private TextView income_get_desc;
	/**
	 * Upper bound for a withdrawal. It is 0 when the extra is absent, and then any positive amount
	 * fails the balance check.
	 */
	private float amount;
    /**
     * Cards from the bank-list response. Their order matches the labels shown in chooseBank's
     * dialog, so bankIndex indexes straight into this list.
     */
    private ArrayList<BankInfo> carBanks = new ArrayList<BankInfo>();
    /**
     * -1 means no card chosen yet, and subInfo refuses to submit until a dialog pick sets it.
     */
    private int bankIndex = -1;
    /** The code button's countdown, cancelled when the screen goes. */
    private CountDownTimer timer;

    /**
     * Cancels the countdown so its ticks stop updating the button once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("提现金额");
        income_get_code = (EditText) findViewById(R.id.income_get_code);
        income_get_req = (Button) findViewById(R.id.income_get_req);
        income_get_bank = (TextView) findViewById(R.id.income_get_bank);
        income_get_money = (EditText) findViewById(R.id.income_get_money);
        income_get_next = (Button) findViewById(R.id.income_get_next);
        income_get_desc = (TextView) findViewById(R.id.income_get_desc);
        Intent intent = getIntent();
        // Reads the float that MyIncomeActivity stores with putExtra under the same key, so the
        // key and the float type must stay aligned on both sides.
        amount = intent.getFloatExtra("mnbb_available_amount", 0.0f);
        income_get_money.setHint("最大提现金额"+amount);
        income_get_desc.setText("    温馨提示:\n"+
                  "                1.第一次提现,不论金额,全免手续费。\n"+
                  "                2.第二次及以后的提现,若提现金额小于100,\n"+
                  "                  需支付手续费5元/次。\n"+
                  "                3.提现业务统一处理时间：每天下午15:00");
        getUserBanklist();
    }

	/**
	 * Replaces carBanks on each successful response. If the body or card list is missing it
	 * returns early and the existing list is kept.
	 */
	public void getUserBanklist() {
		ProBankList bankList = new ProBankList();
        NetworkUtil.getInstance().requestASyncDialog(bankList, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProBankList.ProBankListResp resp = (ProBankList.ProBankListResp) protocol.resp;
                if(resp==null||resp.data==null)return;
                if(resp.data.bank_cards==null)return;
                carBanks.clear();
                carBanks.addAll(resp.data.bank_cards);
                super.onEndWhileMainThread(protocol);
            }
        });
	}

    @Override
    protected int setLayout() {
        return R.layout.my_income_get_layout;
    }

    @Override
    protected void setListener() {
        income_get_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                subInfo();
            }
        });
        income_get_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        income_get_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               chooseBank();
            }
        });
    }

    /**
     * Labels come from bc_card_code in carBanks order, so the clicked index maps straight back to
     * the same card.
     */
    protected void chooseBank() {

        if(carBanks.size()==0){
            showToastMsg("暂无可选择的银行卡");
            return;
        }
        final String[] data = new String[carBanks.size()];
        for (int i =0; i < data.length; i++) {
            data[i] = carBanks.get(i).bc_card_code;
        }

        DialogUtil.showActionDialog(this, data, "选择银行", new DialogUtil.OnDialogItemClick() {
            @Override
            public void onItemClicked(int index) {
                bankIndex = index;
                income_get_bank.setText(data[index]);
            }
        });
    }

    protected void getCode() {
        String money = income_get_money.getText().toString().trim();
        if(TextUtils.isEmpty(money)){
            showToastMsg("请输入提现金额");
            return;
        }
        // Accepts digits with an optional dot and one or two decimals. "12", "12.5" and "0.05"
        // match, while "12.", ".5", "12.345" and "-1" do not.
        Pattern pattern = Pattern.compile("^([0-9]{1}\\d*)(\\.[0-9]{1,2})?$");
        Matcher matcher = pattern.matcher(money);
        if(!matcher.matches()){
            showToastMsg("金额格式不正确");
            return;
        }
        // Compared as a float against amount. With amount 50.5, "50.50" passes and "50.51" shows
        // the insufficient-balance toast.
        if(Float.valueOf(money)>amount){
        	showToastMsg("余额不足");
            return;
        }
        // A code is requested only after the amount has validated, and the amount is sent along
        // with the request.
        ProIncomeCode incomeCode = new ProIncomeCode(money);
        NetworkUtil.getInstance().requestASyncDialog(incomeCode, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProIncomeCode.ProIncomeCodeResp resp = (ProIncomeCode.ProIncomeCodeResp) protocol.resp;
                if(resp!=null&&resp.data!=null&&resp.data.status==1){

                    // Counts down 60000 ms in 1000 ms steps, showing the remaining seconds on the
                    // disabled button, then restores its label and re-enables it in onFinish.
                    timer = new CountDownTimer(60000,1000) {
                    	
                        @Override
                        public void onTick(long millisUntilFinished) {
                            income_get_req.setText("  "+millisUntilFinished/1000+"  ");
                            income_get_req.setEnabled(false);
                        }

						@Override
						public void onFinish() {
							
							income_get_req.setEnabled(true);
							income_get_req.setText("获取验证码");
						}
					}.start();

                }
                super.onEndWhileMainThread(protocol);
            }
        });

    }

    /**
     * Checks run in order: code, then card, then amount format, then balance. The first failure
     * shows a toast and stops, and the code must be exactly six characters.
     */
    private void subInfo() {

        String code = income_get_code.getText().toString().trim();
        if(TextUtils.isEmpty(code)||code.length()!=6){
            showToastMsg("请输入提现验证码");
            return;
        }
        if(bankIndex == -1){
            showToastMsg("请选择银行卡号");
            return;
        }
        String money = income_get_money.getText().toString().trim();
        if(TextUtils.isEmpty(money)){
            showToastMsg("请输入提现金额");
            return;
        }
        // The amount rules from getCode are applied again because the amount field may have been
        // edited after the code was requested.
        Pattern pattern = Pattern.compile("^([0-9]{1}\\d*)(\\.[0-9]{1,2})?$");
        Matcher matcher = pattern.matcher(money);
        if(!matcher.matches()){
            showToastMsg("金额格式不正确");
            return;
        }
        if(Float.valueOf(money)>amount){
        	showToastMsg("余额不足");
            return;
        }

        // Submits the chosen card's bc_sid, not the bc_card_code shown in the dialog.
        ProMyIncomeSub incomeSub = new ProMyIncomeSub(money,carBanks.get(bankIndex).bc_sid,code);
        NetworkUtil.getInstance().requestASyncDialog(incomeSub, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProMyIncomeSub.ProMyIncomeSubResp resp = (ProMyIncomeSub.ProMyIncomeSubResp) protocol.resp;
                // Only status 1 shows the success toast and closes the screen. MyIncomeActivity's
                // onResume then reloads the balances.
                if(resp!=null&&resp.data!=null&&resp.data.status==1){
                    showToastMsg("提现成功");
                    finish();
                }
                super.onEndWhileMainThread(protocol);
            }
        });

    }
}
