/*
 * Lets the current user request a verification code for a withdrawal amount, pick a city from a
 * province and city wheel, and check the entered code and choices. init reads the views and the
 * intent extras, and setListener wires each click to getCode, chooseCity, chooseBank or subInfo.
 * provinceIndex, cityIndex and bankIndex hold -1 until a choice is made, and chooseCity's Save
 * turns the province and city indexes into cityName. A successful code request starts a 60-second
 * countdown that locks the request button, and onDestroy cancels that countdown.
 */
package com.cyrivel.muniu.activity.driver;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.DialogUtil.OnCityItemClick;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.BankInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProIncomeCode;
import com.cyrivel.muniu.entity.protocol.ProIncomeCode.ProIncomeCodeResp;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.AddressUtil.Province;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

public class MyIncomeInfoActivity extends IBaseActivity {
	private TextView income_info_name, income_info_bank, income_info_city, income_info_bank_icon;
	private Button income_info_sub, income_info_req;
	private EditText income_info_code;
	private TitleBarManager titleBarManager;
	private String no, money, kuaiHuhang, cityName;
	private BankInfo bankInfo;
	private View titleView;
	/**
	 * Loaded once when the activity is created, and reused by every city dialog; provinceIndex
	 * indexes into this list.
	 */
	private ArrayList<Province> provinces = AddressUtil.getInstance().getAllProvinces();
	/**
	 * -1 means no choice yet, and Cancel in the city dialog puts both the province and city
	 * indexes back to -1.
	 */
	private int provinceIndex = -1, cityIndex = -1, bankIndex = -1;
	/** The code button's countdown, cancelled when the screen goes. */
	private CountDownTimer timer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, a countdown still running would keep calling onTick on the button of a
		// destroyed screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("提现");
		income_info_name = (TextView) findViewById(R.id.income_info_name);
		income_info_bank = (TextView) findViewById(R.id.income_info_bank);
		income_info_city = (TextView) findViewById(R.id.income_info_city);
		income_info_bank_icon = (TextView) findViewById(R.id.income_info_bank_icon);
		income_info_sub = (Button) findViewById(R.id.income_info_sub);
		income_info_code = (EditText) findViewById(R.id.income_info_code);
		income_info_req = (Button) findViewById(R.id.income_info_req);
		// money is the amount sent with each code request from getCode.
		money = getIntent().getStringExtra("money");
		no = getIntent().getStringExtra("no");
		bankInfo = (BankInfo) getIntent().getSerializableExtra("bank_info");
	}

	@Override
	protected void setListener() {
		// The name is display-only: no click handler, no focus, and its text is the name of the
		// app's current user.
		income_info_name.setOnClickListener(null);
		income_info_name.setFocusable(false);
		income_info_name.setText(new StringBuilder().append(MuniuApplication.getInstance().curUserInfo.u_name)
				.toString());
		income_info_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCity();
			}
		});
		income_info_bank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBank();
			}
		});
		income_info_bank_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBank();
			}
		});
		income_info_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				subInfo();
			}
		});
		income_info_req.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
	}

	/**
	 * Sends a ProIncomeCode request for money through the network helper; the callback runs on the
	 * main thread, and only a response whose data status is 1 starts the countdown.
	 */
	protected void getCode() {
		ProIncomeCode protocol = new ProIncomeCode(money);
		NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProIncomeCodeResp resp = (ProIncomeCodeResp) protocol.resp;
				if (resp != null) {
					if (resp.data.status == 1) {
						// Stored in the field so that onDestroy can cancel it; it ticks every 1000
						// ms over 60000 ms.
						timer = new CountDownTimer(60 * 1000, 1000) {

							@Override
							public void onTick(long millisUntilFinished) {
								// Integer division drops the remainder, so 45999 ms left shows "
								// 45  "; the button stays disabled while the ticks run.
								income_info_req.setText("  " + millisUntilFinished / 1000 + "  ");
								income_info_req.setEnabled(false);
							}

							@Override
							public void onFinish() {
								income_info_req.setEnabled(true);
								income_info_req.setText("获取验证码");
							}
						}.start();
					}
				}
				// Runs whether or not a response arrived or the status was 1.
				super.onEndWhileMainThread(protocol);
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: the trimmed code must be
	 * exactly 6 characters, so "12345" fails; then a bank index or a bank name must be set; then a
	 * city must have been saved.
	 */
	protected void subInfo() {
		String code = income_info_code.getText().toString().trim();
		if (TextUtils.isEmpty(code) || code.length() != 6) {
			showToastMsg("请输入提现验证码");
			return;
		}

		if (bankIndex == -1 && TextUtils.isEmpty(kuaiHuhang)) {
			showToastMsg("请选择开户行");
			return;
		}

		if (TextUtils.isEmpty(cityName)) {
			showToastMsg("请选择开户行所在城市");
			return;
		}
	}

	/**
	 * The wheel callbacks only record indexes; nothing is written to the screen until Save.
	 */
	private void chooseCity() {
		View dialogView = DialogUtil.ShowCityDialog(this, provinces, new OnCityItemClick() {

			@Override
			public void onCountryItemClicked(int position) {
				// A province change moves the city wheel back to its first entry, so the city
				// index follows it and Save always has a pair of indexes of the same province.
				cityIndex = 0;
				provinceIndex = position;
			}

			@Override
			public void onCityItemClicked(int position) {
				// A city picked before any province change belongs to the wheel's first province,
				// so index 0 is assumed.
				if (provinceIndex < 0) {
					provinceIndex = 0;
				}
				cityIndex = position;
			}
		});

		MyAlertDialog myAlertDialog = new MyAlertDialog(this).builder().setTitle("选择城市").setView(dialogView)
				.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						provinceIndex = -1;
						cityIndex = -1;
					}
				});
		myAlertDialog.setPositiveButton("保存", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving without touching either wheel falls back to the first province and its
				// first city.
				if (provinceIndex < 0) {
					provinceIndex = 0;
				}

				if (cityIndex < 0) {
					cityIndex = 0;
				}

				Province curProvince = provinces.get(provinceIndex);
				// For a province with specialFlag set, the province name is used as the city name
				// and cityIndex is not read; otherwise provinceIndex 2 with cityIndex 3 gives
				// provinces.get(2).cities.get(3).cname.
				cityName = curProvince.specialFlag ? curProvince.pname : curProvince.cities.get(cityIndex).cname;
				income_info_city.setText(new StringBuilder().append(cityName).toString());
			}
		});
		myAlertDialog.show();
	}

	protected void chooseBank() {

	}

	@Override
	protected int setLayout() {
		return R.layout.my_income_info_layout;
	}
}
