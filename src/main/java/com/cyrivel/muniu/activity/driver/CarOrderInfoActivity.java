/*
 * Shows one transport order to a driver and offers the actions that fit its status. init binds the
 * views, reads the order id and push id from the intent, removes that push message and calls
 * getData. getData's async reply stores mOrder and calls fillData, which fills the views, shows or
 * hides rows and buttons, and wires their listeners. onClick either posts status confirmations and
 * refetches, or, by status code, blacklists the company ("FF"), sends a second confirmation ("10")
 * or submits a receipt ("50"). onActivityResult takes a photo from the album or camera, shrinks
 * it, uploads it and stores the returned path in receipt_img, which the "50" submit then sends.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.cyanDragon.OrderAdditionActivity;
import com.cyrivel.muniu.adapter.AdapterReceiveGoodsPlace;
import com.cyrivel.muniu.adapter.AdapterSendGoodsPlace;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.dialog.ImageLoadingDialog;
import com.cyrivel.muniu.dialog.MainChooseTwoDialog;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.BlackResonInfo;
import com.cyrivel.muniu.entity.OrderCarrierInfo;
import com.cyrivel.muniu.entity.OrderDetailInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProOrder2;
import com.cyrivel.muniu.entity.protocol.ProOrderDetail;
import com.cyrivel.muniu.entity.protocol.ProOrderReceipt;
import com.cyrivel.muniu.entity.protocol.ProOrderStatus;
import com.cyrivel.muniu.entity.protocol.ProUserBlackAdd;
import com.cyrivel.muniu.recyclerview.DividerGridItemDecoration;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.MessageManager;
import com.cyrivel.muniu.util.StringUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.ImageAdapter;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImageUpLoader;
import com.cyrivel.muniu.util.image.PhotoUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.io.FileDescriptor;
import java.util.List;

/**
 * The XListView listener callbacks onRefresh and onLoadMore have empty bodies, so only the
 * View.OnClickListener part does any work. All button taps go through the one onClick below,
 * switched on view id.
 */
public class CarOrderInfoActivity extends IBaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private View titleView;
    private TitleBarManager titleBarManager;
    private Button btnGoodsSent;
    private Button btnGoodsArrived;
    private Button btnMoreOperation;

    /**
     * Each fee or time value sits in a row layout paired with its TextView. fillData hides or
     * shows the layout and only writes the text when the row is shown.
     */
    private LinearLayout lytSendCarTime;
    private TextView txtSendCarTime;
    private LinearLayout lytGasCardMoney;
    private TextView txtGasCardMoney;
    private LinearLayout lytBankCardMoney;
    private TextView txtBankCardMoney;
    private LinearLayout lytAllotTruckMoney;
    private TextView txtAllotTruckMoney;
    private LinearLayout lytContractGasCardMoney;
    private TextView txtContractGasCardMoney;
    private LinearLayout lytContractETCCardMoney;
    private TextView txtContractETCCardMoney;

    /**
     * The two lists show the order's loading and unloading addresses, one adapter each, set fresh
     * on every fillData call.
     */
    private RecyclerView recyclerSendGoodsPlace;
    private RecyclerView recyclerReceiveGoodsPlace;

    /**
     * Empty, so a pull to refresh on an XListView does not reload the order; only getData fetches
     * it.
     */
    @Override
    public void onRefresh() {

    }

    private LinearLayout lytOrderPrice;
    /**
     * Order id taken from the "o_sid" intent extra. It is sent in the detail request and converted
     * to a long for the extra-operations screen.
     */
    private String o_sid;
    /**
     * Stays null until the first detail reply that carries data. fillData returns at once while it
     * is null, and the sub button's handler checks it before use.
     */
    private OrderDetailInfo mOrder;
    /**
     * Receipt image path relative to Contants.IMAGE_HOST. fillData sets it from the server order,
     * and a finished upload overwrites it. An empty value means there is no receipt yet, which
     * decides both the image tap action and whether the "50" submit sends anything.
     */
    private String receipt_img;
    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("订单详情");

        car_order_info_order = (TextView) findViewById(R.id.car_order_info_order);
        car_order_info_line = (TextView) findViewById(R.id.car_order_info_line);
        car_order_info_company = (TextView) findViewById(R.id.car_order_info_company);
        car_order_info_local_phone = (TextView) findViewById(R.id.car_order_info_local_phone);
        car_order_info_time_start = (TextView) findViewById(R.id.car_order_info_time_start);
        txtOriginalNo = (TextView) findViewById(R.id.txtOriginalNo);
        txtGoodsInfo = (TextView) findViewById(R.id.txtGoodsInfo);
        car_order_info_time_limit = (TextView) findViewById(R.id.car_order_info_time_limit);
        car_order_info_car_num = (TextView) findViewById(R.id.car_order_info_car_num);
        car_order_info_status = (TextView) findViewById(R.id.car_order_info_status);
        car_order_info_callback = (TextView) findViewById(R.id.car_order_info_callback);
        car_order_info_callback_image = (ImageView) findViewById(R.id.car_order_info_callback_image);
        car_order_info_order_status = (TextView) findViewById(R.id.car_order_info_order_status);
        lytSendCarTime = (LinearLayout) findViewById(R.id.lytSendCarTime);
        txtSendCarTime = (TextView) findViewById(R.id.txtSendCarTime);
        lytOrderPrice = (LinearLayout) findViewById(R.id.lytOrderPrice);
        car_order_info_price = (TextView) findViewById(R.id.car_order_info_price);

        lytGasCardMoney = (LinearLayout) findViewById(R.id.lytGasCardMoney);
        txtGasCardMoney = (TextView) findViewById(R.id.txtGasCardMoney);
        lytBankCardMoney = (LinearLayout) findViewById(R.id.lytBankCardMoney);
        txtBankCardMoney = (TextView) findViewById(R.id.txtBankCardMoney);
        lytAllotTruckMoney = (LinearLayout) findViewById(R.id.lytAllotTruckMoney);
        txtAllotTruckMoney = (TextView) findViewById(R.id.txtAllotTruckMoney);
        lytContractGasCardMoney = (LinearLayout) findViewById(R.id.lytContractGasCardMoney);
        txtContractGasCardMoney = (TextView) findViewById(R.id.txtContractGasCardMoney);
        lytContractETCCardMoney = (LinearLayout) findViewById(R.id.lytContractETCCardMoney);
        txtContractETCCardMoney = (TextView) findViewById(R.id.txtContractETCCardMoney);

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
        car_msg_info_sub = (Button) findViewById(R.id.car_msg_info_sub);

        recyclerSendGoodsPlace = (RecyclerView) findViewById(R.id.recyclerSendGoodsPlace);
        recyclerSendGoodsPlace.setLayoutManager(new LinearLayoutManager(this));
        recyclerSendGoodsPlace.addItemDecoration(new DividerGridItemDecoration(this, R.drawable.divider_10h));
        recyclerReceiveGoodsPlace = (RecyclerView) findViewById(R.id.recyclerReceiveGoodsPlace);
        recyclerReceiveGoodsPlace.setLayoutManager(new LinearLayoutManager(this));
        recyclerReceiveGoodsPlace.addItemDecoration(new DividerGridItemDecoration(this, R.drawable.divider_10h));

        btnGoodsSent = (Button) findViewById(R.id.btnGoodsSent);
        btnGoodsArrived = (Button) findViewById(R.id.btnGoodsArrived);
        btnMoreOperation = (Button) findViewById(R.id.btnMoreOperation);

        // pushID falls back to 0 when the intent has no "pushID" extra. delMsg is still called
        // with that value, and the same id is later sent with the second confirmation.
        o_sid = getIntent().getStringExtra("o_sid");
        pushID = getIntent().getIntExtra("pushID", 0);
        MessageManager.getInstance().delMsg(new MessageManager.MessageEvent(pushID));

        // The screen stays empty until the async reply fills it; nothing is read from local
        // storage.
        getData();
    }

    /**
     * Fetches the order with a blocking dialog. A reply whose data is null returns before
     * super.onEndWhileMainThread, so mOrder and the screen keep their previous state. A good reply
     * replaces mOrder and redraws everything through fillData. After a status change, onClick
     * calls this again to refresh the buttons.
     */
    private void getData() {
        ProOrderDetail proOrderDetail = new ProOrderDetail(o_sid);
        final PostAdapter adapter = new PostAdapter(){
            @Override
            public void onEndWhileMainThread(BaseProtocol result) {
                ProOrderDetail.ProOrderDetailResp resp = (ProOrderDetail.ProOrderDetailResp) result.resp;
                if(resp.data == null){
                    return;
                }
                mOrder = resp.data;
                fillData();
                super.onEndWhileMainThread(result);
            }
        };
        NetworkUtil.getInstance().requestASyncDialog(proOrderDetail, adapter);

    }

    /**
     * Writes every view from mOrder and may run many times, once per getData reply. That is why
     * each branch below sets visibility both ways instead of only hiding.
     */
    private void fillData() {
        if(mOrder == null) return;
        car_order_info_order.setText(mOrder.order.o_uuid);
        car_order_info_order_status.setText(mOrder.order.o_status_name);
        car_order_info_line.setText(mOrder.order.o_ml_start_name + "-->" + mOrder.order.o_ml_desti_name);
        car_order_info_company.setText(mOrder.order.o_com_name);
        if (mOrder.lc_info != null) {
            car_order_info_local_phone.setText(mOrder.lc_info.lc_fixed_phone);
        }
        txtOriginalNo.setText(mOrder.order.getOriginalNo());
        txtGoodsInfo.setText(mOrder.order.getGoodsDesc());
        // A loading time of 0 counts as unset, and the view keeps its previous text.
        if (mOrder.order.o_loading_time != 0) {
            car_order_info_time_start.setText(CommonUtil.getDatetime(mOrder.order.o_loading_time));
        }
        // A time limit of -1 shows 不限 (unlimited). Any other value is divided by 24 and given the
        // 天 (day) suffix.
        car_order_info_time_limit.setText(mOrder.order.o_time_limit == -1 ? "不限" : mOrder.order.o_time_limit / 24 + "天");
        car_order_info_car_num.setText(mOrder.order.o_front_plate);
        // An arrival time of 0 means not arrived yet and clears the text, so a refetch cannot
        // leave a stale date behind.
        car_order_info_status.setText(mOrder.order.o_arrive_time == 0 ? "" : CommonUtil.getDatetime(mOrder.order.o_arrive_time));

        // Contract orders show the real departure time and hide the price row. Other orders do the
        // opposite.
        if(mOrder.order.isContractOrder()) {
            lytSendCarTime.setVisibility(View.VISIBLE);
            txtSendCarTime.setText(mOrder.order.getO_real_departure_time());
            lytOrderPrice.setVisibility(View.GONE);
        } else {
            lytSendCarTime.setVisibility(View.GONE);
            lytOrderPrice.setVisibility(View.VISIBLE);
            car_order_info_price.setText(mOrder.order.getOrderPrice());
        }

        // Each fee row is switched by its own flag on the order, so any mix of the five rows can
        // appear.
        if (mOrder.order.isShowGasCardFee()) {
            lytGasCardMoney.setVisibility(View.VISIBLE);
            txtGasCardMoney.setText(mOrder.order.getGasCardFeeStr());
        } else {
            lytGasCardMoney.setVisibility(View.GONE);
        }

        if (mOrder.order.isShowBankCardFee()) {
            lytBankCardMoney.setVisibility(View.VISIBLE);
            txtBankCardMoney.setText(mOrder.order.getBankCardFeeStr());
        } else {
            lytBankCardMoney.setVisibility(View.GONE);
        }

        if (mOrder.order.isShowAllotTruckFee()) {
            lytAllotTruckMoney.setVisibility(View.VISIBLE);
            txtAllotTruckMoney.setText(mOrder.order.getAllotTruckFeeStr());
        } else {
            lytAllotTruckMoney.setVisibility(View.GONE);
        }

        if (mOrder.order.isShowContractGasCardFee()) {
            lytContractGasCardMoney.setVisibility(View.VISIBLE);
            txtContractGasCardMoney.setText(mOrder.order.getContractGasCardFeeStr());
        } else {
            lytContractGasCardMoney.setVisibility(View.GONE);
        }

        if (mOrder.order.isShowContractETCCardFee()) {
            lytContractETCCardMoney.setVisibility(View.VISIBLE);
            txtContractETCCardMoney.setText(mOrder.order.getContractETCCardFeeStr());
        } else {
            lytContractETCCardMoney.setVisibility(View.GONE);
        }

        recyclerSendGoodsPlace.setAdapter(new AdapterSendGoodsPlace(mOrder.getOrder_start_address_list()));
        recyclerReceiveGoodsPlace.setAdapter(new AdapterReceiveGoodsPlace(mOrder.getOrder_desti_address_list()));

        String oc_need_receipt = mOrder.order.oc_need_receipt;
        // oc_need_receipt "1" means a receipt is required. The text then also tells whether
        // o_receipt_img is filled (已回单) or empty (未回单). Any other value shows 不需要回单.
        car_order_info_callback.setText(oc_need_receipt.equals("1") ? "需要回单    " + (TextUtils.isEmpty(mOrder.order.o_receipt_img) ? "未回单" : "已回单") : "不需要回单");
        receipt_img = mOrder.order.o_receipt_img;
        if (!TextUtils.isEmpty(receipt_img)) {
            // The stored path is joined to Contants.IMAGE_HOST with "/" to form the full image
            // address.
            ImageLoaderUtils.loadBitmap(Contants.IMAGE_HOST + "/" + receipt_img, car_order_info_callback_image);
        }

        // The sub button is made visible first, because an earlier fill may have hidden it. Then
        // the status code picks its label or hides it. "FF" offers blacklisting. "50" offers 提交回单
        // only while a receipt is required and none exists. "10" offers 确定 except on contract
        // orders. Any other code hides it. onClick dispatches on the same codes.
        car_msg_info_sub.setVisibility(View.VISIBLE);
        if (mOrder.order.o_status_code.equals("FF")) {
            car_msg_info_sub.setText("拉黑物流公司");
        } else if (mOrder.order.o_status_code.equals("50")) {
            if (mOrder.order.oc_need_receipt.equals("1") && TextUtils.isEmpty(mOrder.order.o_receipt_img)) {
                car_msg_info_sub.setText("提交回单");
            } else {
                car_msg_info_sub.setVisibility(View.GONE);
            }
        } else if (mOrder.order.o_status_code.equals("10")){
            if (mOrder.order.isContractOrder()) {
                car_msg_info_sub.setVisibility(View.GONE);
            }else {
                car_msg_info_sub.setText("确定");
            }
        } else {
            car_msg_info_sub.setVisibility(View.GONE);
        }

        // Tapping the receipt image with no receipt opens the photo chooser, but only in status
        // "50"; in other statuses the tap is ignored. With a receipt it opens a full-size viewer
        // on the path plus "?p=0". Both checks read receipt_img at tap time, so after an upload
        // the tap shows the new image.
        car_order_info_callback_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(receipt_img)) {
                    if (!mOrder.order.o_status_code.equals("50")) {
                        return;
                    }
                    PhotoUtil.getInstance().choosePhoto(CarOrderInfoActivity.this);
                } else {
                    String[] urls = new String[1];
                    urls[0] = Contants.IMAGE_HOST + "/" + receipt_img + "?p=0";
                    ImageLoadingDialog dialog = new ImageLoadingDialog(CarOrderInfoActivity.this, urls, 0);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
        // The main carrier fills the first name and phone pair. When no main carrier is found,
        // those views keep their previous text.
        OrderCarrierInfo mainCarrier = CommonUtil.getMainCarrier(mOrder.order_carrier);
        if (mainCarrier != null) {
            car_order_info_car_name.setText(mainCarrier.oc_name);
            car_order_info_car_phone.setText(mainCarrier.oc_phone);
        }
        // At most two other carriers are shown. With one, the second pair is hidden. With two or
        // more, the first two fill both pairs and the rest are not shown. With none or a null
        // list, all four extra rows are hidden.
        List<OrderCarrierInfo> otherCarriers = CommonUtil.getOtherCarriers(mOrder.order_carrier);
        if (otherCarriers != null && otherCarriers.size() >= 1) {
            if (otherCarriers.size() == 1) {
                car_order_info_car_name_one.setText(otherCarriers.get(0).oc_name);
                car_order_info_car_phone_one.setText(otherCarriers.get(0).oc_phone);
                car_order_info_car_name_two_layout.setVisibility(View.GONE);
                car_order_info_car_phone_two_layout.setVisibility(View.GONE);
            } else {
                car_order_info_car_name_one.setText(otherCarriers.get(0).oc_name);
                car_order_info_car_phone_one.setText(otherCarriers.get(0).oc_phone);
                car_order_info_car_name_two.setText(otherCarriers.get(1).oc_name);
                car_order_info_car_phone_two.setText(otherCarriers.get(1).oc_phone);
            }
        } else {
            car_order_info_car_name_one_layout.setVisibility(View.GONE);
            car_order_info_car_phone_one_layout.setVisibility(View.GONE);
            car_order_info_car_name_two_layout.setVisibility(View.GONE);
            car_order_info_car_phone_two_layout.setVisibility(View.GONE);
        }
        // The listener is attached only when the button is shown, so a hidden button never reaches
        // onClick.
        if (mOrder.order.isShowGoodsSent()) {
            btnGoodsSent.setVisibility(View.VISIBLE);
            btnGoodsSent.setOnClickListener(this);
        } else {
            btnGoodsSent.setVisibility(View.GONE);
        }

        if (mOrder.order.isShowGoodsArrived()) {
            btnGoodsArrived.setVisibility(View.VISIBLE);
            btnGoodsArrived.setOnClickListener(this);
        } else {
            btnGoodsArrived.setVisibility(View.GONE);
        }

        // This needs both a contract order and a logged-in user who is a contract driver.
        // mApplication.curUserInfo is read directly here.
        if(mOrder.order.isContractOrder() && mApplication.curUserInfo.isContractDriver()) {
            btnMoreOperation.setVisibility(View.VISIBLE);
            btnMoreOperation.setOnClickListener(this);
        } else {
            btnMoreOperation.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.car_order_info;
    }

    @Override
    protected void setListener() {
        // The onClick switch has no case for the receipt image's id. Taps on the receipt image are
        // handled by the listener that fillData sets.
        car_order_info_callback_image.setOnClickListener(this);
        car_msg_info_sub.setOnClickListener(this);
    }

    /**
     * Handles the photo picked for the receipt. Only a RESULT_OK result is used, and only the
     * album and camera request codes set imagePath. Any other code, or a failure that leaves
     * imagePath empty, ends without uploading. A good image is uploaded at once, but the order
     * only learns of it when the driver taps the submit button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String imagePath = null;
            Bitmap compressBmp = null;
            switch (requestCode) {
                case PhotoUtil.REQUEST_CODE_ALBUM:
                    // The album result is read through the content resolver as a file descriptor
                    // and decoded at full size. It is then compressed and saved by PhotoUtil, and
                    // that saved path is what gets uploaded. Any exception leaves imagePath null,
                    // so the upload step below is skipped.
                    if (data != null) {//相册
                        try {
                            Uri uri = data.getData();
                            ParcelFileDescriptor parcelFileDescriptor =
                                    MuniuApplication.getInstance().getContentResolver().
                                            openFileDescriptor(uri, "r");
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            parcelFileDescriptor.close();
                            imagePath = PhotoUtil.saveToSDCard(PhotoUtil.compressImage(bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case PhotoUtil.REQUEST_CODE_CAMERA:
                    // The raw camera file path is set first, so if shrinking or saving throws, the
                    // original photo is still uploaded.
                    imagePath = PhotoUtil.mImageUri.getPath();
                    try {
                        // getimage reduces the decode size before compressing, to avoid loading a
                        // full-resolution camera image into memory.
                        compressBmp = getimage(PhotoUtil.mImageUri.getPath());
                        imagePath = PhotoUtil.saveToSDCard(PhotoUtil.compressImage(compressBmp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If saving returned an empty path, this falls back again to the camera file
                    // itself.
                    if (TextUtils.isEmpty(imagePath)) {
                        imagePath = PhotoUtil.mImageUri.getPath();
                    }
                    break;
            }
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            try {
                // On success the returned path replaces receipt_img and the thumbnail is reloaded
                // from IMAGE_HOST. On failure a toast reports it and receipt_img keeps its old
                // value, so the "50" submit still has nothing to send.
                ImageUpLoader.upLoadFile(imagePath, new ImageAdapter(){
                    @Override
                    public void onEndWhileMainThread(String url) {
                        Log.e("dev_user", "upload path: " + url);
                        receipt_img = url;
                        ImageLoaderUtils.loadBitmap(Contants.IMAGE_HOST + "/" + url, car_order_info_callback_image);
                    }

                    @Override
                    public void onExceptionWhileMainThread(Exception e) {
                        Toast.makeText(CarOrderInfoActivity.this, "上传回单照片失败", Toast.LENGTH_SHORT).show();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGoodsSent:
                //货物已发出
                MainShowDialog.ShowDialog(this, getString(R.string.goods_sent), getString(R.string.goods_sent_prompt), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProOrderStatus proOrderStatus = new ProOrderStatus(mOrder.order.o_sid, "/Order/OrderStatus/confirmgoodssend");
                        NetworkUtil.getInstance().requestASync(proOrderStatus, new PostAdapter(){
                            @Override
                            public void onEndWhileMainThread(BaseProtocol result) {
                                ProOrderStatus.ProOrderStatusResp resp = (ProOrderStatus.ProOrderStatusResp) result.resp;
                                if(!TextUtils.isEmpty(resp.msg)){
                                    showToastMsg(resp.msg);
                                }
                                if(resp.data != null && resp.data.isSuccess()){
                                    getData();
                                    //获取数据
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.btnGoodsArrived:
                //货物已到达
                MainShowDialog.ShowDialog(this, getString(R.string.goods_arrived), getString(R.string.goods_arrived_prompt), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProOrderStatus proOrderStatus = new ProOrderStatus(mOrder.order.o_sid, "/Order/OrderStatus/confirmgoodsarrive");
                        NetworkUtil.getInstance().requestASync(proOrderStatus, new PostAdapter(){
                            @Override
                            public void onEndWhileMainThread(BaseProtocol result) {
                                ProOrderStatus.ProOrderStatusResp resp = (ProOrderStatus.ProOrderStatusResp) result.resp;
                                if(!TextUtils.isEmpty(resp.msg)){
                                    showToastMsg(resp.msg);
                                }
                                if(resp.data != null && resp.data.isSuccess()){
                                    getData();
                                    //获取数据
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.btnMoreOperation:
                // Opens the extra operations screen for contract orders, passing o_sid as a long
                // with 0L as the fallback argument.
                startActivity(OrderAdditionActivity.Companion.newIntent(this, StringUtil.string2Long(o_sid, 0L)));
                break;
            case R.id.car_msg_info_sub:
                // The sub button may be tapped before the first reply arrives, when mOrder is
                // still null.
                if (mOrder == null) {
                    return;
                }
                // Blacklisting needs the reason list from CommonUtil. If it is null, the tap does
                // nothing.
                if (mOrder.order.o_status_code.equals("FF")) { /*拉黑物流公司*/
                    final List<BlackResonInfo> resonList = CommonUtil.getBlackResons();
                    if (resonList == null) {
                        return;
                    }
                    // The company id is captured here, so the positive listener does not read
                    // mOrder again later.
                    final String bl_obj_id = mOrder.order.o_com_id;
                    final MainChooseTwoDialog dialog = new MainChooseTwoDialog(this, resonList);
                    dialog.getMain_choose_title().setText("请选择拉黑物流公司的原因");
                    dialog.getMain_choose_sure().setText("确定");
                    dialog.getMain_choose_cancle().setText("取消");
                    dialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A negative index means no reason is picked. The dialog stays open
                            // with a prompt. Otherwise the request is sent and the dialog is
                            // closed right away, without waiting for the reply.
                            int selectedIndex = dialog.getSelectedIndex();
                            if(selectedIndex < 0){
                                showToastMsg("请选择拉黑原因");
                                return;
                            }
                            // The chosen reason's ibr_code is sent with the company id and the
                            // constant 2.
                            ProUserBlackAdd proUserBlackAdd = new ProUserBlackAdd(bl_obj_id, resonList.get(selectedIndex).ibr_code, 2);
                            NetworkUtil.getInstance().requestASyncDialog(proUserBlackAdd, new PostAdapter(){
                                @Override
                                public void onEndWhileMainThread(BaseProtocol result) {
                                    // Only resp.code 200 counts as success. Otherwise msg is
                                    // shown, and the + "" turns a null msg into the text "null"
                                    // rather than failing.
                                    if(result.resp.code == 200){
                                        showToastLongMsg("拉黑物流公司成功");
                                    }else{
                                        showToastMsg(result.resp.msg + "");
                                    }
                                    super.onEndWhileMainThread(result);
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (mOrder.order.o_status_code.equals("10")) {
                    // Second confirmation for status "10", sent with the push id from the intent.
                    // A positive status removes the push message again and closes the screen. Zero
                    // or less toasts a failure and leaves the screen open. A null data returns
                    // with no message.
                    ProOrder2 proOrder2 = new ProOrder2(mOrder.order.o_sid, pushID);
                    NetworkUtil.getInstance().requestASync(proOrder2, new PostAdapter(){
                        @Override
                        public void onEndWhileMainThread(BaseProtocol result) {
                            ProOrder2.ProOrder2Resp resp = (ProOrder2.ProOrder2Resp) result.resp;
                            if(resp.data == null){
                                return;
                            }
                            if(resp.data.status > 0){
                                MessageManager.getInstance().delMsg(new MessageManager.MessageEvent(pushID));
                                showToastMsg("二次确认成功");
                                CarOrderInfoActivity.this.finish();
                            }else{
                                showToastMsg("二次确认失败");
                            }
                            super.onEndWhileMainThread(result);
                        }
                    });
                } else if (mOrder.order.o_status_code.equals("50")) {
                    // Nothing is sent until a receipt path exists, so the driver must first upload
                    // a photo by tapping the receipt image. A positive status closes the screen.
                    // Otherwise a failure toast is shown.
                    if (TextUtils.isEmpty(receipt_img)) {
                        return;
                    }
                    ProOrderReceipt proOrderReceipt = new ProOrderReceipt(mOrder.order.o_sid,receipt_img);
                    NetworkUtil.getInstance().requestASync(proOrderReceipt, new PostAdapter(){
                        @Override
                        public void onEndWhileMainThread(BaseProtocol result) {
                            ProOrderReceipt.ProOrderReceiptResp resp = (ProOrderReceipt.ProOrderReceiptResp) result.resp;
                            if(resp.data == null){
                                return;
                            }
                            if(resp.data.status > 0){
                                showToastMsg("上传回单成功");
                                CarOrderInfoActivity.this.finish();
                            }else{
                                showToastMsg("上传回单失败");
                            }
                            super.onEndWhileMainThread(result);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Push message id from the intent, 0 when absent. It is used both to delete the message and in
     * the second confirmation request.
     */
    private int pushID = 0;
    private TextView car_order_info_order;
    private TextView car_order_info_line;
    private TextView car_order_info_company;
    private TextView car_order_info_local_phone;
    private TextView car_order_info_time_start;
    private TextView txtOriginalNo;
    private TextView txtGoodsInfo;
    private TextView car_order_info_time_limit;
    private TextView car_order_info_car_num;
    private TextView car_order_info_status;
    private TextView car_order_info_callback;
    private ImageView car_order_info_callback_image;
    private TextView car_order_info_order_status;
    private TextView car_order_info_price;
    private TextView car_order_info_car_name;
    private TextView car_order_info_car_phone;
    private LinearLayout car_order_info_car_name_one_layout;
    private Button car_msg_info_sub;
    private TextView car_order_info_car_name_one;
    private LinearLayout car_order_info_car_phone_one_layout;
    private TextView car_order_info_car_phone_one;
    private LinearLayout car_order_info_car_name_two_layout;
    private TextView car_order_info_car_name_two;
    private LinearLayout car_order_info_car_phone_two_layout;
    private TextView car_order_info_car_phone_two;

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the size. The second
     * decodes with an inSampleSize chosen against a 480 by 800 box, using only the longer side. A
     * 3000x2000 landscape gives (int)(3000/480)=6. A 1080x1920 portrait gives (int)(1920/800)=2. A
     * square image, or one already inside the box such as 400x300, keeps 1, meaning no reduction.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中的一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // This keeps the sample size at least 1, the value meaning full size.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * Empty; the XListView load-more callback does nothing on this screen.
     */
    @Override
    public void onLoadMore() {

    }
}
