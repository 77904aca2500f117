/*
 * Shows one pushed message and, for gas card or bank card confirmation messages, lets the driver
 * submit a second confirmation. init reads the intent extras, fills the screen and deletes the
 * message's pending entry from MessageManager. onClick checks the input and sends ProGasCard2 or
 * ProBankCard2 through NetworkUtil. The fields info, credit_name and notifyFlag carry state from
 * init to onClick, so init must run before any click. A successful reply removes the pending entry
 * again and closes the screen.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.entity.BaseNotify;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProBankCard2;
import com.cyrivel.muniu.entity.protocol.ProGasCard2;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

public class CarMsgInfoActivity extends IBaseActivity implements View.OnClickListener {
	private View titleView;
	private TitleBarManager titleBarManager;
	private ImageView title_bar_back;
	private TextView car_msg_info_desc, car_msg_info_name, car_msg_info_name_value;
	private TextView car_msg_info_name_sure;
	private EditText car_msg_info_name_sure_value, credit_nameEdit;
	private Button car_msg_info_sub;
	private LinearLayout car_msg_info_layout;
	/**
	 * Read from the launching intent; when true, the back button opens CarMsgListActivity before
	 * finishing.
	 */
	private boolean notifyFlag = false;
	/**
	 * Expected account name, set in init only for bizType 14 and compared case-insensitively with
	 * the driver's input in onClick; it stays null for other types.
	 */
	private String title, desc, credit_name;
	/**
	 * Null for plain text messages, which CarMsgListActivity launches with only a title and desc.
	 */
	private BaseNotify.CustomContentInfo info = null;

	@Override
	protected int setLayout() {
		return R.layout.car_msg_info;
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		title_bar_back = (ImageView) findViewById(R.id.title_bar_back);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_back_layout().setOnClickListener(this);
		car_msg_info_name = (TextView) findViewById(R.id.car_msg_info_name);
		car_msg_info_name_value = (TextView) findViewById(R.id.car_msg_info_name_value);
		car_msg_info_name_sure = (TextView) findViewById(R.id.car_msg_info_name_sure);
		car_msg_info_name_sure_value = (EditText) findViewById(R.id.car_msg_info_name_sure_value);
		car_msg_info_desc = (TextView) findViewById(R.id.car_msg_info_desc);
		car_msg_info_sub = (Button) findViewById(R.id.car_msg_info_sub);
		car_msg_info_layout = (LinearLayout) findViewById(R.id.car_msg_info_layout);
		View bc_nameView = findViewById(R.id.bc_nameView);
		EditText bc_nameEdit = (EditText) findViewById(R.id.bc_nameEdit);
		LinearLayout bc_nameLLayout = (LinearLayout) findViewById(R.id.bc_nameLLayout);
		View credit_nameView = findViewById(R.id.credit_nameView);
		credit_nameEdit = (EditText) findViewById(R.id.credit_nameEdit);
		LinearLayout credit_nameLLayout = (LinearLayout) findViewById(R.id.credit_nameLLayout);
		View bc_kaihuhangView = findViewById(R.id.bc_kaihuhangView);
		EditText bc_kaihuhangEdit = (EditText) findViewById(R.id.bc_kaihuhangEdit);
		LinearLayout bc_kaihuhangLLayout = (LinearLayout) findViewById(R.id.bc_kaihuhangLLayout);
		// The "info" extra is present only when CarMsgListActivity opens a bizType 13 or 14
		// message.
		info = (BaseNotify.CustomContentInfo) getIntent().getSerializableExtra("info");
		notifyFlag = getIntent().getBooleanExtra("notifyFlag", false);
		title = getIntent().getStringExtra("title");
		desc = getIntent().getStringExtra("desc");
		titleBarManager.getTitle_bar_title().setText(title);
		car_msg_info_desc.setText(desc);
		// A plain message has no form, so the input block and the submit button are hidden and
		// only the title and description remain.
		if (info == null) {
			car_msg_info_layout.setVisibility(View.GONE);
			car_msg_info_sub.setVisibility(View.GONE);
			return;
		}
		// Opening the message drops its pending entry keyed by pushID, so CarMsgListActivity no
		// longer marks it unread when it reloads.
		MessageManager.getInstance().delMsg(new MessageManager.MessageEvent(info.pushID));
		car_msg_info_name_value.setText(info.content.card_no);
		// Only type 14 changes row visibility here; for type 13 the rows keep whatever visibility
		// the layout gives them.
		switch (info.bizType) {
		// bank card confirmation: show the account holder and bank fields
		case 14:
			String bc_name = getIntent().getStringExtra("name");
			String bc_kaihuhang = getIntent().getStringExtra("kaihuhang");
			credit_name = getIntent().getStringExtra("credit");
			// Intent values are used unless both name and bank are empty. For example, with no
			// name and no kaihuhang extra, all three values come from info.content, and
			// credit_name is replaced even if a "credit" extra was given.
			if (TextUtils.isEmpty(bc_name) && TextUtils.isEmpty(bc_kaihuhang)) {
				bc_name = info.content.bc_name;
				bc_kaihuhang = info.content.bc_kaihuhang;
				credit_name = info.content.credit_name;
			}
			bc_nameView.setVisibility(View.VISIBLE);
			bc_nameLLayout.setVisibility(View.VISIBLE);
			bc_kaihuhangView.setVisibility(View.VISIBLE);
			bc_kaihuhangLLayout.setVisibility(View.VISIBLE);
			credit_nameView.setVisibility(View.VISIBLE);
			credit_nameLLayout.setVisibility(View.VISIBLE);
			// credit_nameEdit is made visible but left empty: the driver types the account name
			// there, and onClick checks it.
			bc_nameEdit.setText(bc_name);
			bc_kaihuhangEdit.setText(bc_kaihuhang);
			break;
		}
	}

	@Override
	protected void setListener() {
		car_msg_info_sub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_msg_info_sub:
			if (info == null)
				return;
			switch (info.bizType) {
			// gas card second confirmation
			case 13:
				// The trimmed confirmation text is sent together with the card's gc_sid and the
				// message's pushID.
				String gc_confirm = car_msg_info_name_sure_value.getText().toString().trim();
				ProGasCard2 request = new ProGasCard2(info.content.gc_sid, gc_confirm, info.pushID);
				NetworkUtil.getInstance().requestASyncDialog(request, new PostAdapter() {

					@Override
					public void onEndWhileMainThread(BaseProtocol p) {
						ProGasCard2.ProGasCard2Resp response = (ProGasCard2.ProGasCard2Resp) p.resp;
						showToastMsg("二次确认成功");
						// After the server accepts, the pending entry is removed once more before
						// the screen closes.
						MessageManager.getInstance().delMsg(new MessageManager.MessageEvent(info.pushID));
						finish();
						super.onEndWhileMainThread(p);
					}
				});
				break;
			// bank card second confirmation
			case 14:
				// The checks run in this order: name empty, card number empty, name mismatch. Each
				// failure shows a toast and returns before any request is sent. For example, with
				// credit_name "Li", the input "li" passes; a null credit_name always fails,
				// because equalsIgnoreCase(null) is false.
				String bc_name = credit_nameEdit.getText().toString().trim();
				String bc_confirm = car_msg_info_name_sure_value.getText().toString().trim();
				if (TextUtils.isEmpty(bc_name)) {
					showToastMsg("请输入开户名");
					return;
				}
				if (TextUtils.isEmpty(bc_confirm)) {
					showToastMsg("请输入卡号");
					return;
				}
				if (!bc_name.equalsIgnoreCase(credit_name)) {
					showToastMsg("开户名不匹配，请重新输入");
					return;
				}
				ProBankCard2 request2 = new ProBankCard2(info.content.bc_sid, bc_confirm, info.pushID);
				NetworkUtil.getInstance().requestASyncDialog(request2, new PostAdapter() {

					@Override
					public void onEndWhileMainThread(BaseProtocol p) {
						ProBankCard2.ProBankCard2Resp response = (ProBankCard2.ProBankCard2Resp) p.resp;
						showToastMsg("二次确认成功");
						MessageManager.getInstance().delMsg(new MessageManager.MessageEvent(info.pushID));
						finish();
						super.onEndWhileMainThread(p);
					}
				});
				break;
			}
			break;
		case R.id.title_bar_back_layout:
			// When this screen was opened from a notification, the list is started first so that
			// back leads to the message list.
			if (notifyFlag) {
				Intent intent = new Intent(this, CarMsgListActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		}
	}
}
