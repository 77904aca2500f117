/*
 * Handles three money operations for one child account, chosen by the Intent's "flag": 1 retrieves
 * funds from the child, 2 transfers funds to it, and 3 shows a past transfer with only its memo
 * editable. init reads the child (intent_child) and the company account (intent_account) and
 * relabels one shared layout for the mode. The OK button goes through doTask to getMoney,
 * sendMoney or ChangeMemo. Each path sends its request and, when the response status is 1, posts a
 * CompanyAccount with the company's resulting balance on EventBus and finishes. money and curMoney
 * are fields so the async callbacks can compute that balance.
 */
package com.cyrivel.muniu.activity.company;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.entity.ChildrenList;
import com.cyrivel.muniu.entity.ChildrenSelf;
import com.cyrivel.muniu.entity.CompanyAccount;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyChildModif;
import com.cyrivel.muniu.entity.protocol.ProCompanyChildRetrieve;
import com.cyrivel.muniu.entity.protocol.ProCompanyChildTransfer;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

/**
 * 取回款项、划拨款项与划拨详情
 */
public class CompanyOperationActivity extends IBaseActivity {

	private View titleView;
	private TitleBarManager titleBarManager;

	// 1 取回，2 划拨，3 划拨详情
	private int flag;

	private TextView company_operation_name, company_operation_balance, company_operation_balance_value, company_operation_money, company_operation_mark;
	private EditText company_operation_money_value, company_operation_mark_value, company_operation_pay_value;
	private Button company_operation_ok;
	/**
	 * money is the entered amount, curMoney the company account balance, and subMoney the child's
	 * available balance, which is used only in retrieve mode.
	 */
	private float money, curMoney, subMoney;
	private LinearLayout company_operation_pay_layout;

	private ChildrenList childrenList;
	private ChildrenSelf childrenSelf;

	/**
	 * Replaced by the Intent extra in init.
	 */
	private CompanyAccount account = new CompanyAccount();

	@Override
	protected int setLayout() {
		return R.layout.company_operation_layout;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);

		// This is -1 when the extra is absent. That matches none of the three modes, so the labels
		// stay as laid out and doTask sends nothing.
		flag = getIntent().getIntExtra("flag", -1);

		childrenList = (ChildrenList) getIntent().getSerializableExtra("intent_child");
		account = (CompanyAccount) getIntent().getSerializableExtra("intent_account");
		// Without both extras, init returns before any view is looked up or labelled.
		if (childrenList == null || account == null) {
			return;
		}

		company_operation_name = (TextView) findViewById(R.id.company_operation_name);
		company_operation_balance = (TextView) findViewById(R.id.company_operation_balance);
		company_operation_balance_value = (TextView) findViewById(R.id.company_operation_balance_value);
		company_operation_money = (TextView) findViewById(R.id.company_operation_money);
		company_operation_money_value = (EditText) findViewById(R.id.company_operation_money_value);
		company_operation_mark = (TextView) findViewById(R.id.company_operation_mark);
		company_operation_mark_value = (EditText) findViewById(R.id.company_operation_mark_value);
		company_operation_pay_layout = (LinearLayout) findViewById(R.id.company_operation_pay_layout);
		company_operation_pay_value = (EditText) findViewById(R.id.company_operation_pay_value);
		company_operation_ok = (Button) findViewById(R.id.company_operation_ok);
		if (flag == 1) {
			titleBarManager.getTitle_bar_title().setText("取回款项");
			company_operation_name.setText(childrenList.info.lc_name);
			company_operation_balance.setText("可取回余额");
			company_operation_balance_value.setText(childrenList.amount.mnbb_available_amount);
			company_operation_money.setText("取回金额");
			company_operation_mark.setText("取回备注");
			company_operation_ok.setText("确定取回");
		} else if (flag == 2) {
			titleBarManager.getTitle_bar_title().setText("划拨款项");
			company_operation_name.setText(account.name + "");
			company_operation_balance.setText("可划拨余额");
			company_operation_balance_value.setText(account.amount);
			company_operation_money.setText("划拨金额");
			company_operation_mark.setText("划拨备注");
			company_operation_ok.setText("确定划拨");
		} else if (flag == 3) {
			titleBarManager.getTitle_bar_title().setText("划拨详情");
			// Only mode 3 reads this record. Its uuid and debt flag identify the transfer whose
			// memo ChangeMemo updates.
			childrenSelf = (ChildrenSelf) getIntent().getSerializableExtra("intent_info");
			if (childrenSelf == null) {
				return;
			}
			company_operation_name.setText(childrenList.info.lc_name);
			company_operation_balance.setText("已划拨");
			company_operation_balance_value.setText(childrenSelf.mnbo_amount + "");
			company_operation_ok.setText("保存");
			company_operation_pay_layout.setVisibility(View.GONE);
			company_operation_money_value.setText(childrenSelf.mnbo_amount + "");
			// Focusable but with no key listener, the amount can be focused but not typed into;
			// only the memo stays editable.
			company_operation_money_value.setFocusable(true);
			company_operation_money_value.setKeyListener(null);// 不可编辑
			company_operation_mark_value.setText(childrenSelf.memo + "");
		}
	}

	@Override
	protected void setListener() {
		company_operation_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTask();
			}
		});
	}

	private void doTask() {
		// The retrieve and transfer requests both target the child's lc_sid. The memo change uses
		// the transfer record instead.
		int id = childrenList.info.lc_sid;
		if (flag == 1) {
			getMoney(id);
		} else if (flag == 2) {
			sendMoney(id);
		} else if (flag == 3) {
			ChangeMemo();
		}
	}

	// 取回款项
	public void getMoney(int id) {
		try {
			if (TextUtils.isEmpty(company_operation_money_value.getText())) {
				showToastMsg("划拨金额不能为空");
				return;
			}
			// The amount must be a whole number: "12.5" throws and is reported by the catch as a
			// bad format. It is stored as a float to compare with the balances.
			money = Integer.parseInt(company_operation_money_value.getText().toString().trim());
			if (money <= 0) {
				showToastMsg("划拨的金额不能为0");
				return;
			}
			String subAmount = childrenList.amount.mnbb_available_amount;
			if (TextUtils.isEmpty(subAmount)) {
				showToastMsg("没有可用余额");
				return;
			}
			// Both balances are parsed as floats, since either may carry cents. The account's own
			// balance only feeds the amount posted after success; until it is known it counts as 0.
			subMoney = Float.parseFloat(subAmount);
			curMoney = TextUtils.isEmpty(account.amount) ? 0 : Float.parseFloat(account.amount);
			if (subMoney <= 0) {
				showToastMsg("没有可用余额");
				return;
			}
			// Example: with an available balance of "100.50", entering 101 is rejected and 100
			// passes.
			if (money > subMoney) {
				showToastMsg("取回金额不能大于可用余额");
				return;
			}
		} catch (Exception e) {
			showToastMsg("金额格式不正确");
			return;
		}

		String pwd = company_operation_pay_value.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			showToastMsg("密码不能为空");
			return;
		}
		String desc = company_operation_mark_value.getText().toString().trim();

		ProCompanyChildRetrieve pro = new ProCompanyChildRetrieve(id, money, pwd, desc);
		NetworkUtil.getInstance().requestASync(3, pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProCompanyChildRetrieve.ProCompanyChildRetrieveResp resp = (ProCompanyChildRetrieve.ProCompanyChildRetrieveResp) protocol.resp;
				// On missing data or any status other than 1 the screen stays open, so the user
				// can try again.
				if (resp.data == null || resp.data.status != 1) {
					showToastMsg("划拨失败，请重新划拨");
					return;
				}
				showToastMsg("取回成功");
				// Retrieved funds go back to the company account. For example, a balance of 200
				// plus 50 posts "250.0".
				EventBus.getDefault().post(new CompanyAccount(curMoney + money + ""));
				finish();
			}
		});
	}

	// 划拨
	public void sendMoney(int id) {
		try {
			if (TextUtils.isEmpty(company_operation_money_value.getText())) {
				showToastMsg("划拨金额不能为空");
				return;
			}
			// Same whole-number rule as retrieve; a decimal entry falls into the catch.
			money = Integer.parseInt(company_operation_money_value.getText().toString().trim());
			if (money <= 0) {
				showToastMsg("划拨的金额不能为0");
				return;
			}
			String curAmount = account.amount;
			if (TextUtils.isEmpty(curAmount)) {
				showToastMsg("没有可用余额");
				return;
			}
			curMoney = Float.parseFloat(curAmount);
			if (curMoney <= 0) {
				showToastMsg("没有可用余额");
				return;
			}
			// Example: with a company balance of "80", a transfer of 100 is rejected.
			if (money > curMoney) {
				showToastMsg("划拨金额不能大于可用余额");
				return;
			}
		} catch (Exception exception) {
			showToastMsg("金额格式不正确");
			return;
		}

		String pwd = company_operation_pay_value.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			showToastMsg("密码不能为空");
			return;
		}
		String desc = company_operation_mark_value.getText().toString().trim();

		ProCompanyChildTransfer pro = new ProCompanyChildTransfer(id, money, 0, pwd, desc);
		NetworkUtil.getInstance().requestASync(4, pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProCompanyChildTransfer.ProCompanyChildTransferResp resp = (ProCompanyChildTransfer.ProCompanyChildTransferResp) protocol.resp;
				if (resp.data == null || resp.data.status != 1) {
					showToastMsg("划拨失败，请重新划拨");
					return;
				}
				showToastMsg("划拨成功");
				// The transfer leaves the company account, so a balance of 200 minus 50 posts
				// "150.0".
				EventBus.getDefault().post(new CompanyAccount(curMoney - money + ""));
				finish();
			}
		});
	}

	// 修改备注
	public void ChangeMemo() {
		// The memo is not validated and may be empty; it is the only value taken from the form.
		String memo = company_operation_mark_value.getText().toString().trim();

		ProCompanyChildModif pro = new ProCompanyChildModif(childrenSelf.mnbo_uuid, childrenSelf.mnbo_is_debt, memo);
		NetworkUtil.getInstance().requestASync(5, pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProCompanyChildModif.ProCompanyChildModifResp resp = (ProCompanyChildModif.ProCompanyChildModifResp) protocol.resp;
				if (resp.data == null || resp.data.status != 1) {
					showToastMsg("修改备注失败，请重新修改");
					return;
				}
				showToastMsg("修改备注成功");
				// A memo change does not move money, so the account's unchanged amount string is
				// posted.
				EventBus.getDefault().post(new CompanyAccount(account.amount));
				finish();
			}
		});
	}
}
