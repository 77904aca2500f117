/*
 * Shows one order's details to a company user and offers the actions its status allows. The order
 * id comes from the launching intent's o_sid extra. On every resume, refreshInfo fetches the
 * detail, stores it in the shared info field and calls fillData, which repaints the views.
 * fillData also decides whether the blacklist button, the first and final payment buttons and the
 * title-bar cancel option appear. Click handlers read info and return early while it is null. They
 * then send further requests: blacklist the driver, fetch payment data and open
 * CompanyOrderPayActivity, or cancel with a chosen reason and close the screen.
 */
package com.cyrivel.muniu.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.customView.XListView.XListView.IXListViewListener;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.DialogUtil.OnDialogItemClick;
import com.cyrivel.muniu.dialog.ImageLoadingDialog;
import com.cyrivel.muniu.dialog.MainChooseTwoDialog;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.BlackResonInfo;
import com.cyrivel.muniu.entity.OrderCarrierInfo;
import com.cyrivel.muniu.entity.OrderDetailInfo;
import com.cyrivel.muniu.entity.OrderSendorReceivorInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyGetFinalPay;
import com.cyrivel.muniu.entity.protocol.ProCompanyGetFinalPay.ProCompanyGetFinalPayResp;
import com.cyrivel.muniu.entity.protocol.ProCompanyGetFirstPay;
import com.cyrivel.muniu.entity.protocol.ProCompanyGetFirstPay.ProCompanyGetFirstPayResp;
import com.cyrivel.muniu.entity.protocol.ProCompanyOrderCancel;
import com.cyrivel.muniu.entity.protocol.ProOrderDetail;
import com.cyrivel.muniu.entity.protocol.ProOrderDetail.ProOrderDetailResp;
import com.cyrivel.muniu.entity.protocol.ProUserBlackAdd;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.MessageManager.MessageEvent;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.List;

public class CompanyOrderInfoActivity extends IBaseActivity implements
		IXListViewListener, OnClickListener {

	private View titleView;

	/**
	 * Latest order detail from the server. It is null until the first response with data arrives,
	 * and a later response without data leaves it unchanged.
	 */
	OrderDetailInfo info = null;
	private TitleBarManager titleBarManager;

	private TextView car_order_info_order;
	private TextView car_order_info_line;
	private TextView car_order_info_company;
	private TextView car_order_info_local_phone;

	private TextView car_order_info_from_name;
	private TextView car_order_info_from_phone;

	private TextView car_order_info_to_name;
	private TextView car_order_info_to_phone;

	private TextView car_order_info_address_start;
	private TextView car_order_info_address_end;

	private TextView car_order_info_time_start;
	private TextView car_order_info_time_limit;
	private TextView car_order_info_car_num;
	private TextView car_order_info_price;

	private TextView car_order_info_status;

	private TextView car_order_info_order_status;

	// 充值卡费率
	private TextView txtGasCardRechargeRate;

	// 充值卡手续费
	private TextView txtGasCardHandlingCharge;

	private TextView car_order_info_car_name;
	private TextView car_order_info_car_phone;

	private LinearLayout car_order_info_car_name_one_layout;
	private TextView car_order_info_car_name_one;
	private LinearLayout car_order_info_car_phone_one_layout;
	private TextView car_order_info_car_phone_one;

	private LinearLayout car_order_info_car_name_two_layout;
	private TextView car_order_info_car_name_two;
	private LinearLayout car_order_info_car_phone_two_layout;
	private TextView car_order_info_car_phone_two;

	private TextView car_order_info_callback;

	private TextView car_order_info_callback_count;

	private Button car_msg_info_sub;

	private RelativeLayout car_order_info_callback_layout;
	private ImageView car_order_info_callback_image;

	private Button car_order_pay_start;
	private Button car_order_pay_end;

	/**
	 * Notification id passed by the launcher. It defaults to 0 when the extra is absent and is
	 * only used to delete the matching message in init.
	 */
	private int pushID = 0;
	/**
	 * Order id read from the intent in init and sent with every detail request. It is null if the
	 * extra is missing.
	 */
	String o_sid = null;
	/**
	 * Receipt image path relative to Contants.IMAGE_HOST, copied on each fill. The image click
	 * listener reads this field at click time, so it always sees the value from the latest fill.
	 */
	private String receipt_img = null;

	private LinearLayout car_order_pay_layout;

	@Override
	protected int setLayout() {
		return R.layout.activity_company_order_info;
	}

	@Override
	protected void onResume() {
		// Refetches on every resume, not just the first, so the screen reloads after returning
		// from the payment or other screens.
		refreshInfo();
		super.onResume();
	}

	private void refreshInfo() {
		// The request is asynchronous. If the response carries no data, the previous info and the
		// views it filled are kept as they were.
		final ProOrderDetail pro = new ProOrderDetail(o_sid);
		NetworkUtil.getInstance().requestASyncDialog(pro, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProOrderDetailResp resp = (ProOrderDetailResp) protocol.resp;
				if (resp.data == null) {
					return;
				}
				info = resp.data;

				fillData();
			}
		});
	}

	@Override
	protected void init() {
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("订单详情");

		car_order_info_order = (TextView) findViewById(R.id.car_order_info_order);
		car_order_info_line = (TextView) findViewById(R.id.car_order_info_line);
		car_order_info_company = (TextView) findViewById(R.id.car_order_info_company);
		car_order_info_local_phone = (TextView) findViewById(R.id.car_order_info_local_phone);

		car_order_info_from_name = (TextView) findViewById(R.id.car_order_info_from_name);
		car_order_info_from_phone = (TextView) findViewById(R.id.car_order_info_from_phone);

		car_order_info_to_name = (TextView) findViewById(R.id.car_order_info_to_name);
		car_order_info_to_phone = (TextView) findViewById(R.id.car_order_info_to_phone);

		car_order_info_address_start = (TextView) findViewById(R.id.car_order_info_address_start);
		car_order_info_address_end = (TextView) findViewById(R.id.car_order_info_address_end);

		car_order_info_time_start = (TextView) findViewById(R.id.car_order_info_time_start);
		car_order_info_time_limit = (TextView) findViewById(R.id.car_order_info_time_limit);
		car_order_info_car_num = (TextView) findViewById(R.id.car_order_info_car_num);
		car_order_info_price = (TextView) findViewById(R.id.car_order_info_price);

		car_order_info_status = (TextView) findViewById(R.id.car_order_info_status);

		car_order_info_order_status = (TextView) findViewById(R.id.car_order_info_order_status);

		txtGasCardRechargeRate = (TextView) findViewById(R.id.txtGasCardRechargeRate);
		txtGasCardHandlingCharge = (TextView) findViewById(R.id.txtGasCardHandlingCharge);

		car_order_info_car_name = (TextView) findViewById(R.id.car_order_info_car_name);
		car_order_info_car_phone = (TextView) findViewById(R.id.car_order_info_car_phone);

		car_order_info_car_name_one_layout = (LinearLayout) findViewById(R.id.car_order_info_car_name_one_layout);
		car_order_info_car_name_one = (TextView) findViewById(R.id.car_order_info_car_name_one);

		car_order_info_car_phone_one_layout = (LinearLayout) findViewById(R.id.car_order_info_car_phone_one_layout);
		car_order_info_car_phone_one = (TextView) findViewById(R.id.car_order_info_car_phone_one);

		car_order_info_car_name_two_layout = (LinearLayout) findViewById(R.id.car_order_info_car_name_two_layout);
		car_order_info_car_name_two = (TextView) findViewById(R.id.car_order_info_car_name_two);

		car_order_info_car_phone_two_layout = (LinearLayout) findViewById(R.id.car_order_info_car_phone_two_layout);
		car_order_info_car_phone_two = (TextView) findViewById(R.id.car_order_info_car_phone_two);

		car_order_info_callback = (TextView) findViewById(R.id.car_order_info_callback);

		car_order_info_callback_layout = (RelativeLayout) findViewById(R.id.car_order_info_callback_layout);
		car_order_info_callback_image = (ImageView) findViewById(R.id.car_order_info_callback_image);
		car_order_info_callback_count = (TextView) findViewById(R.id.car_order_info_callback_count);

		car_msg_info_sub = (Button) findViewById(R.id.car_msg_info_sub);

		o_sid = getIntent().getStringExtra("o_sid");
		pushID = getIntent().getIntExtra("pushID", 0);
		// Removes the pending message tied to pushID, so opening the order clears its
		// notification. Without the extra, the id used is 0.
		MessageManager.getInstance().delMsg(new MessageEvent(pushID));

		car_order_pay_layout = (LinearLayout) findViewById(R.id.car_order_pay_layout);
		car_order_pay_start = (Button) findViewById(R.id.car_order_pay_start);
		car_order_pay_end = (Button) findViewById(R.id.car_order_pay_end);
	}

	/**
	 * Scans the list linearly and returns the first entry whose osr_is_sendor is 1 for the sender
	 * or 0 for the receiver. It returns null for a null list or no match, and any other flag value
	 * never matches.
	 */
	private OrderSendorReceivorInfo getUserInfo(
			List<OrderSendorReceivorInfo> datas, boolean isSendor) {
		if (datas == null) {
			return null;
		}
		for (OrderSendorReceivorInfo info : datas) {
			if (info.osr_is_sendor == (isSendor ? 1 : 0)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Fills every view from info. It dereferences info.order and info.address_gps without checks,
	 * while lc_info, the sender and the receiver are each checked before use.
	 */
	private void fillData() {
		if (info == null) {
			return;
		}

		car_order_info_order.setText(info.order.o_uuid);
		car_order_info_order_status.setText(info.order.o_status_name);

		if (info.lc_info != null) car_order_info_local_phone.setText(info.lc_info.lc_fixed_phone);

		// Route shown as start and destination names joined by an arrow, for example A-->B.
		car_order_info_line.setText(info.order.o_ml_start_name + "-->"
				+ info.order.o_ml_desti_name);
		car_order_info_company.setText(info.order.o_com_name);

		txtGasCardRechargeRate.setText(info.order.getGasRateDesc());
		txtGasCardHandlingCharge.setText(info.order.getGasHandlingCharge());

		OrderSendorReceivorInfo sendor = getUserInfo(
				info.order_sendor_receivor, true);
		OrderSendorReceivorInfo receiver = getUserInfo(
				info.order_sendor_receivor, false);

		if (receiver != null) {
			car_order_info_to_name.setText(receiver.osr_name);
			car_order_info_to_phone.setText(receiver.osr_phone);
		}

		if (sendor != null) {
			car_order_info_from_name.setText(sendor.osr_name);
			car_order_info_from_phone.setText(sendor.osr_phone);
		}

		car_order_info_address_start.setText(info.address_gps.ag_start_name);
		car_order_info_address_end.setText(info.address_gps.ag_desti_name);

		// A loading time of 0 leaves the text untouched, so a value from an earlier fill stays on
		// screen.
		if (info.order.o_loading_time != 0) {
			car_order_info_time_start.setText(CommonUtil
					.getDatetime(info.order.o_loading_time));
		}

		// A limit of -1 shows 不限 (unlimited). Any other value is divided by 24 and followed by 天,
		// for example 72 becomes 3天.
		car_order_info_time_limit.setText(info.order.o_time_limit == -1 ? "不限"
				: info.order.o_time_limit / 24 + "天");

		car_order_info_car_num.setText(info.order.o_front_plate);

		car_order_info_price.setText(info.order.getOrderPrice());

		// An arrival time of 0 clears the field instead of keeping an older value.
		car_order_info_status
				.setText(info.order.o_arrive_time == 0 ? "" : CommonUtil
						.getDatetime(info.order.o_arrive_time));

		// oc_need_receipt equal to "1" means a receipt is required. The status then depends on
		// whether o_receipt_img is empty. equals is called on the value, so it must not be null.
		String needCallback = info.order.oc_need_receipt;
		car_order_info_callback
				.setText((needCallback.equals("1") ? "需要回单    "
						+ (TextUtils.isEmpty(info.order.o_receipt_img) ? "未回单"
								: "已回单")
						: "不需要回单"));

		receipt_img = info.order.o_receipt_img;
		// The thumbnail is loaded only for a non-empty path; otherwise the ImageView keeps
		// whatever it showed before.
		if (!TextUtils.isEmpty(receipt_img)) {
			ImageLoaderUtils.loadBitmap(
					Contants.IMAGE_HOST + "/" + receipt_img,
					car_order_info_callback_image);
		}

		car_order_info_callback_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(receipt_img)) {
					return;
				}
				// The full-size viewer URL adds the query ?p=0, unlike the thumbnail URL, and the
				// dialog opens a one-element array at index 0.
				String img = Contants.IMAGE_HOST + "/" + receipt_img + "?p=0";
				String[] images = new String[] { img };

				ImageLoadingDialog dialog = new ImageLoadingDialog(
						CompanyOrderInfoActivity.this, images, 0);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});

		// Only status FF shows the blacklist button. onClick checks FF again before acting.
		if (info.order.o_status_code.equals("FF")) {
			car_msg_info_sub.setText("拉黑司机");
			car_msg_info_sub.setVisibility(View.VISIBLE);
		} else {
			car_msg_info_sub.setVisibility(View.GONE);
		}

		// The payment panel is considered for every status except FF, EE, 00 and 10. With both
		// flags at 1 it is hidden. With first at 0, only the first-pay button is active. With
		// first at 1 and final at 0, only the final-pay button is active. Any other flag
		// combination hides the panel.
		if (!info.order.o_status_code.equals("FF")
				&& !info.order.o_status_code.equals("EE")
				&& !info.order.o_status_code.equals("00")
				&& !info.order.o_status_code.equals("10")) {
			car_order_pay_layout.setVisibility(View.VISIBLE);
			// 首付 / 尾付的支付状态
			if (info.order.o_lc_first_payed == 1
					&& info.order.o_lc_final_payed == 1) {
				car_order_pay_layout.setVisibility(View.GONE);
			} else if (info.order.o_lc_first_payed == 0) {
				displayStartPay(true);
				displayEndPay(false);
			} else if (info.order.o_lc_final_payed == 0) {
				displayStartPay(false);
				displayEndPay(true);
			} else {
				car_order_pay_layout.setVisibility(View.GONE);
			}
		} else {
			car_order_pay_layout.setVisibility(View.GONE);
		}

		OrderCarrierInfo carrier = CommonUtil
				.getMainCarrier(info.order_carrier);
		if (carrier != null) {
			car_order_info_car_name.setText(carrier.oc_name);
			car_order_info_car_phone.setText(carrier.oc_phone);
		}

		List<OrderCarrierInfo> others = CommonUtil
				.getOtherCarriers(info.order_carrier);

		// With no other carriers, both extra name and phone rows are hidden.
		if (others == null || others.size() < 1) {
			car_order_info_car_name_one_layout.setVisibility(View.GONE);
			car_order_info_car_phone_one_layout.setVisibility(View.GONE);
			car_order_info_car_name_two_layout.setVisibility(View.GONE);
			car_order_info_car_phone_two_layout.setVisibility(View.GONE);
		} else {
			// One extra carrier fills row one and hides row two. Two or more fill both rows, and
			// entries past the second are not shown.
			if (others.size() == 1) {
				car_order_info_car_name_one.setText(others.get(0).oc_name);
				car_order_info_car_phone_one.setText(others.get(0).oc_phone);
				car_order_info_car_name_two_layout.setVisibility(View.GONE);
				car_order_info_car_phone_two_layout.setVisibility(View.GONE);
			} else {
				car_order_info_car_name_one.setText(others.get(0).oc_name);
				car_order_info_car_phone_one.setText(others.get(0).oc_phone);
				car_order_info_car_name_two.setText(others.get(1).oc_name);
				car_order_info_car_phone_two.setText(others.get(1).oc_phone);
			}
		}

		// For statuses other than FF and EE, cancelling is offered only while neither payment flag
		// is 1. For FF or EE this block leaves the title-bar option as it was.
		if (!info.order.o_status_code.equals("FF")
				&& !info.order.o_status_code.equals("EE")) {
			if (info.order.o_lc_first_payed == 1
					|| info.order.o_lc_final_payed == 1) {
				titleBarManager.getTitle_bar_choose().setVisibility(View.GONE);
			} else {
				titleBarManager.getTitle_bar_choose_tv().setText("取消订单");
				titleBarManager.getTitle_bar_choose().setVisibility(
						View.VISIBLE);
				titleBarManager.getTitle_bar_choose().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancelling needs the app-wide cancel reason list, so the click
								// does nothing until both the holder and its cancel_reason list
								// exist.
								if (MuniuApplication.getInstance().allOrderCancelResons == null) {
									return;
								}

								if (MuniuApplication.getInstance().allOrderCancelResons.cancel_reason == null) {
									return;
								}

								showCancelOrderConfirmDialog();
							}
						});
			}
		}

	}

	/**
	 * Labels are built in list order, so the clicked position indexes the same list to pick the
	 * matching iocr_code.
	 */
	private void showOrderCancelReasons() {

		String[] args = new String[MuniuApplication.getInstance().allOrderCancelResons.cancel_reason
				.size()];
		for (int idx = 0; idx < args.length; idx++) {
			args[idx] = MuniuApplication.getInstance().allOrderCancelResons.cancel_reason
					.get(idx).iocr_content;
		}

		// The activity is held in a final local so the nested anonymous callbacks can show the
		// toast and call finish on it.
		final Activity act = this;
		DialogUtil.showActionDialog(this, args, "请选择取消订单的原因",
				new OnDialogItemClick() {

					@Override
					public void onItemClicked(int position) {
						ProCompanyOrderCancel pro = new ProCompanyOrderCancel(
								info.order.o_sid,
								MuniuApplication.getInstance().allOrderCancelResons.cancel_reason
										.get(position).iocr_code);
						// When the request completes, the callback shows the cancelled toast and
						// finishes the activity without reading protocol.resp.
						NetworkUtil.getInstance().requestASyncDialog(pro,
								new PostAdapter() {

									@Override
									public void onEndWhileMainThread(
											BaseProtocol protocol) {
										Toast.makeText(act, "订单已取消",
												Toast.LENGTH_SHORT).show();
										act.finish();
									}
								});
					}
				});
	}

	/**
	 * Asks for confirmation first; the reason list opens only from the dialog's positive click.
	 */
	private void showCancelOrderConfirmDialog() {
		MainShowDialog.ShowDialog(this, "取消订单提示", "确定取消订单吗？",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showOrderCancelReasons();
					}
				});
	}

	@Override
	protected void setListener() {
		// Only these three buttons route to this activity's onClick. The receipt image and cancel
		// listeners are set in fillData because they depend on loaded data.
		car_msg_info_sub.setOnClickListener(this);

		car_order_pay_start.setOnClickListener(this);
		car_order_pay_end.setOnClickListener(this);
	}

	/**
	 * Both list callbacks are required by IXListViewListener and do nothing here.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拉黑司机
		case R.id.car_msg_info_sub:
			if (info == null) {
				return;
			}

			// Checks the status again because info may have been replaced since the button was
			// shown.
			if (!info.order.o_status_code.equals("FF")) {
				return;
			}

			final List<BlackResonInfo> resonList = CommonUtil
					.getBlackResons();
			if (resonList == null) {
				return;
			}

			// The blacklist target is the order's u_sid, captured as final for use in the dialog
			// callback.
			final String bl_obj_id = info.order.u_sid;

			final MainChooseTwoDialog dialog = new MainChooseTwoDialog(this,
					resonList);
			dialog.getMain_choose_title().setText("请选择拉黑司机的原因");
			dialog.getMain_choose_sure().setText("确定");
			dialog.getMain_choose_cancle().setText("取消");
			dialog.setOnPositiveListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A negative index means no reason was selected. A toast is shown and the
					// dialog stays open.
					int pos = dialog.getSelectedIndex();
					if (pos < 0) {
						showToastMsg("请选择拉黑原因");
						return;
					}

					// Sends the target, the selected reason's ibr_code and the literal 2. The
					// dialog is dismissed right after sending, without waiting for the reply.
					ProUserBlackAdd pro = new ProUserBlackAdd(bl_obj_id,
							resonList.get(pos).ibr_code, 2);
					NetworkUtil.getInstance().requestASyncDialog(pro,
							new PostAdapter() {

								@Override
								public void onEndWhileMainThread(
										BaseProtocol protocol) {
									// Code 200 means success. Otherwise the server message is
									// shown, and concatenating "" turns a null message into the
									// text null.
									if (protocol.resp.code == 200) {
										showToastLongMsg("拉黑司机成功");
									} else {
										showToastMsg(protocol.resp.msg + "");
									}
									super.onEndWhileMainThread(protocol);
								}
							});
					dialog.dismiss();
				}
			});
			dialog.setOnNegativeListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;

		// 发起首付
		case R.id.car_order_pay_start:
			if (info == null) {
				return;
			}

			// The first-payment request is keyed by o_uuid, not o_sid. The pay screen opens only
			// when both the response and its data are non-null, and it receives firstFlag true and
			// ioc_info.
			ProCompanyGetFirstPay proFirst = new ProCompanyGetFirstPay(
					info.order.o_uuid);
			NetworkUtil.getInstance().requestASyncDialog(proFirst,
					new PostAdapter() {
						@Override
						public void onEndWhileMainThread(BaseProtocol protocol) {

							ProCompanyGetFirstPayResp resp = (ProCompanyGetFirstPayResp) protocol.resp;
							if (resp != null && resp.getData() != null) {
								Intent intent = new Intent(
										CompanyOrderInfoActivity.this,
										CompanyOrderPayActivity.class);
								intent.putExtra("firstFlag", true);
								intent.putExtra("o_uuid",
										info.order.o_uuid);
								intent.putExtra("ioc_info",
										resp.getData().getIoc_info());
								startActivity(intent);
							}
						}
					});

			break;

		// 发起尾付
		case R.id.car_order_pay_end:
			if (info == null) {
				return;
			}

			ProCompanyGetFinalPay proFinal = new ProCompanyGetFinalPay(
					info.order.o_uuid);
			NetworkUtil.getInstance().requestASyncDialog(proFinal,
					new PostAdapter() {
						@Override
						public void onEndWhileMainThread(BaseProtocol protocol) {

							ProCompanyGetFinalPayResp resp = (ProCompanyGetFinalPayResp) protocol.resp;
							// Missing data means no navigation. The same extras are sent as for
							// first payment, except that firstFlag is false.
							if (resp.data == null) {
								return;
							}

							Intent intent = new Intent(
									CompanyOrderInfoActivity.this,
									CompanyOrderPayActivity.class);
							intent.putExtra("firstFlag", false);
							intent.putExtra("o_uuid",
									info.order.o_uuid);
							intent.putExtra("ioc_info",
									resp.data.ioc_info);
							startActivity(intent);
							super.onEndWhileMainThread(protocol);
						}
					});
			break;

		default:
			break;
		}

	}

	/**
	 * Enabled shows a red background with white text and accepts clicks; disabled shows the
	 * order_statue_end background with grey text and ignores clicks.
	 */
	private void displayStartPay(boolean enable) {
		if (enable) {
			car_order_pay_start
					.setBackgroundResource(R.drawable.bg_red_buttom_rect);
			car_order_pay_start.setTextColor(Color.parseColor("#ffffff"));
			car_order_pay_start.setEnabled(true);
		} else {
			car_order_pay_start
					.setBackgroundResource(R.drawable.order_statue_end);
			car_order_pay_start.setTextColor(Color.parseColor("#999999"));
			car_order_pay_start.setEnabled(false);
		}
	}

	/**
	 * Mirrors displayStartPay for the final-payment button. fillData always calls the two with
	 * opposite values, so at most one payment button is active.
	 */
	private void displayEndPay(boolean enable) {
		if (enable) {
			car_order_pay_end
					.setBackgroundResource(R.drawable.bg_red_buttom_rect);
			car_order_pay_end.setTextColor(Color.parseColor("#ffffff"));
			car_order_pay_end.setEnabled(true);
		} else {
			car_order_pay_end.setBackgroundResource(R.drawable.order_statue_end);
			car_order_pay_end.setTextColor(Color.parseColor("#999999"));
			car_order_pay_end.setEnabled(false);
		}
	}

}
