/*
 * Shows a driver a paged market of orders for one start-to-destination route, fetched from the
 * server and drawn through an XListView. init wires the views and fetches the line list to pick a
 * default route, and that reply fires the first page request. Refresh, load-more, the price button
 * and the swap animation all call doTask again, with mCurrentPage set first. startInfo and endInfo
 * hold picker indices plus the server id of each end; the city dialog edits the indices, and its
 * save button or the swap animation turns them back into an id and a label. A posted
 * OrderMarketEvent removes an order by om_sid, and tapping an order first checks that the driver's
 * info is complete and authorised.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.MainTabBaseActivity;
import com.cyrivel.muniu.adapter.CarOrderMarketAdapter;
import com.cyrivel.muniu.animation.RotateAnimation;
import com.cyrivel.muniu.animation.RotateAnimation.InterpolatedTimeListener;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.customView.XListView.XListView.IXListViewListener;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.DialogUtil.OnCityItemClick;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.OrderMarketInfo;
import com.cyrivel.muniu.entity.ReferPriceInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProLineList;
import com.cyrivel.muniu.entity.protocol.ProOrderMarketList;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CarOrderMarketListActivity extends MainTabBaseActivity implements IXListViewListener, InterpolatedTimeListener {


    /**
     * Backing list shared with mAdapter; it is cleared and appended in place and never reassigned,
     * because the adapter was built with this same reference.
     */
    private ArrayList<OrderMarketInfo> orderMarketInfos = new ArrayList<OrderMarketInfo>();

    private View titleView;
    private TitleBarManager titleBarManager;

    private XListView mListView;
    private CarOrderMarketAdapter mAdapter;

    /**
     * Province and city tree used by the picker and by every index lookup; CountryInfo.country
     * indexes into it and CountryInfo.city indexes into that province's cities.
     */
    private ArrayList<AddressUtil.Province> provinces = AddressUtil.getInstance().getAllProvinces();

    private TextView car_market_top_line_start, car_market_top_line_end, car_market_top_price, car_market_top_change;

    private RelativeLayout car_market_top_start_layout, car_market_top_end_layout;
    private LinearLayout car_market_top_layout;

    /**
     * Each holds picker indices plus the id sent as that end of the route; both start as 0, 0, 0
     * until the default line's reply fills them in.
     */
    private CountryInfo startInfo, endInfo;
    /**
     * True while the swap animation runs, so further taps on the swap control are ignored until
     * interpolatedTime reaches 1.
     */
    private boolean isChange = false;
    private ReferPriceInfo referPriceInfo;

    /**
     * 1-based page number for the next doTask request; reset to 1 before any full reload and
     * raised by onLoadMore.
     */
    private int mCurrentPage = 1;

    @Override
    protected int setLayout() {
        return R.layout.tab_car_market_layout;
    }

    /**
     * Removes the first order whose om_sid matches the event, e.g. [a, b, c] with event b leaves
     * [a, c]. An empty list, an empty sid or no match leaves the list and adapter untouched.
     */
    public void onEventMainThread(OrderMarketEvent event) {
        if (orderMarketInfos.size() < 1){
            return;
        }

        if (TextUtils.isEmpty(event.om_sid)){
            return;
        }

        int index = -1;

        for (int i = 0; i<orderMarketInfos.size(); i++){
            if (event.om_sid.equals(orderMarketInfos.get(i).om_sid)){
                index = i;
                break;
            }
        }

        if (index < 0){
            return;
        }

        orderMarketInfos.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void init() {

        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_back_layout().setVisibility(View.GONE);
        titleBarManager.getTitle_bar_title().setText(getResources().getString(R.string.car_tab_market));
        // The choose control is hidden here, so the filter popup wired to it in setListener opens
        // only if it is made visible again.
        titleBarManager.getTitle_bar_choose().setVisibility(View.GONE);
        titleBarManager.getTitle_bar_choose_tv().setText("筛选");


        mListView = (XListView) findViewById(R.id.car_market);


        mAdapter = new CarOrderMarketAdapter(CarOrderMarketListActivity.this, orderMarketInfos);
        mListView.setAdapter(mAdapter);
        // Load-more stays off until a reply reports nextFlag.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        car_market_top_layout = (LinearLayout) findViewById(R.id.car_market_top_layout);

        car_market_top_line_start = (TextView) findViewById(R.id.car_market_top_line_start);
        car_market_top_line_end = (TextView) findViewById(R.id.car_market_top_line_end);
        car_market_top_price = (TextView) findViewById(R.id.car_market_top_price);
        car_market_top_change = (TextView) findViewById(R.id.car_market_top_change);

        car_market_top_start_layout = (RelativeLayout) findViewById(R.id.car_market_top_start_layout);
        car_market_top_end_layout = (RelativeLayout) findViewById(R.id.car_market_top_end_layout);

        startInfo = new CountryInfo(0, 0, 0);
        endInfo = new CountryInfo(0, 0, 0);

        initDefaultLine();

        // Needed for onEventMainThread to receive events; onDestroy unregisters before the
        // activity goes away.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Requests the line list with a progress dialog and takes CommonUtil.getDefaultLine of
     * mail_lines, copying its start and destination codes into the ids and its names into the
     * labels. The first page is requested only when mail_lines is present; with no default line it
     * still loads, using the 0 to 0 route.
     */
    public void initDefaultLine(){
        ProLineList protocol = new ProLineList();
        NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProLineList.ProLineListResp d = (ProLineList.ProLineListResp) protocol.resp;
                if (null != d.data && null != d.data.mail_lines){
                    LineInfo defaultLine = CommonUtil.getDefaultLine(d.data.mail_lines);
                    if ( null != defaultLine) {
                        startInfo.id = defaultLine.ml_start_code;
                        endInfo.id = defaultLine.ml_desti_code;

                        // Recovers picker indices from the ids so a later swap or dialog cancel
                        // starts from this route. The scan never breaks early, so if a cid appears
                        // in two places the last match wins; only city cids are compared, not
                        // province pids.
                        for (int k = 0; k<provinces.size(); k++){
                            for (int j = 0; j < provinces.get(k).cities.size(); j++) {
                                if (startInfo.id == provinces.get(k).cities.get(j).cid) {
                                    startInfo.country = k;
                                    startInfo.city = j;
                                }
                                if (endInfo.id == provinces.get(k).cities.get(j).cid) {
                                    endInfo.country = k;
                                    endInfo.city = j;
                                }
                            }
                        }

                        car_market_top_line_start.setText(defaultLine.ml_start_name);
                        car_market_top_line_end.setText(defaultLine.ml_desti_name);
                    }

                    // This path and the price button pass 1, while refresh, load-more and the swap
                    // pass -1; the value goes straight to requestASync and its meaning lies in
                    // NetworkUtil.
                    doTask(1);
                }
            }
        });
    }

    /**
     * Requests page mCurrentPage at the default limit for the current ids, sent as strings, and
     * appends the reply to orderMarketInfos. Callers clear the list first when they want a fresh
     * first page. Both list indicators stop on success and on failure.
     */
    private void doTask(int type) {
        ProOrderMarketList protocol = new ProOrderMarketList("" + startInfo.id, "" + endInfo.id, mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
        NetworkUtil.getInstance().requestASync(type, protocol, new PostAdapter() {
            @SuppressWarnings("unchecked")
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProOrderMarketList.ProOrderMarketListResp d = (ProOrderMarketList.ProOrderMarketListResp) protocol.resp;

                if (null != mListView){
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }

                // Missing data or missing page info shows the no-data toast and still notifies the
                // adapter, so a list the caller cleared shows as empty.
                if (null == d.data) {
                    showToastMsg("暂无数据");
                    mAdapter.notifyDataSetChanged();
                    return;
                }

                if (null == d.data.page) {
                    showToastMsg("暂无数据");
                    mAdapter.notifyDataSetChanged();
                    return;
                }

                ArrayList<OrderMarketInfo> orderMarketInfos_list = (ArrayList<OrderMarketInfo>) d.data.list;
                // The server's nextFlag alone decides whether load-more is offered after this
                // page.
                boolean isMore = d.data.page.nextFlag;

                // An empty page shows the toast but keeps the rows already loaded.
                if (null != orderMarketInfos_list && orderMarketInfos_list.size() != 0) {
                    orderMarketInfos.addAll(orderMarketInfos_list);
                } else {
                    showToastMsg("暂无数据");
                }

                if (isMore){
                    mListView.setPullLoadEnable(true);
                }else{
                    mListView.setPullLoadEnable(false);
                }

                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onExceptionWhileMainThread(BaseProtocol protocol) {
                super.onExceptionWhileMainThread(protocol);
                if (null != mListView){
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
                // A failed page is not counted, so the next load-more asks for it again.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
            }
        });
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Two checks before an order opens: incomplete info leads to the profile screen
                // and unauthorised info to the authorisation list, each only when the user taps
                // the dialog's button.
                if (!MuniuApplication.getInstance().isInfoCompelete()) {
                    Intent intent = new Intent(CarOrderMarketListActivity.this, CarMeInfoActivity.class);
                    MainShowDialog.ShowDialog(CarOrderMarketListActivity.this, "信息未审核", "个人信息未完善,请到相关公司审核信息", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CarOrderMarketListActivity.this.startActivity(intent);
                        }
                    });

                    return;
                }

                if (!MuniuApplication.getInstance().isInfoAuth()) {

                    Intent intent = new Intent(CarOrderMarketListActivity.this, CarAuthListActivity.class);
                    MainShowDialog.ShowDialog(CarOrderMarketListActivity.this, "提示信息", "请提交审核", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CarOrderMarketListActivity.this.startActivity(intent);
                        }
                    });

                    return;
                }

                if (null == orderMarketInfos || orderMarketInfos.size() < 1) {
                    return;
                }

                Intent intent = new Intent(CarOrderMarketListActivity.this, CarOrderMarketInfoActivity.class);
                Bundle bundle = new Bundle();
                // Positions count one row before the first order, so tapping position 1 opens
                // index 0.
                bundle.putSerializable("info", orderMarketInfos.get(position - 1));
                intent.putExtras(bundle);
                CarOrderMarketListActivity.this.startActivity(intent);
            }
        });

        titleBarManager.getTitle_bar_choose().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopupWindow(titleView);
            }
        });

        car_market_top_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isChange) {
                    return;
                }

                change();
            }
        });

        car_market_top_price.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Compares ids only, so the same city at both ends is rejected before any request;
                // otherwise the list restarts from page 1.
                if (startInfo.id == endInfo.id) {
                    showToastMsg("起始地和目的地不能相同");
                    return;
                }
                orderMarketInfos.clear();
                mCurrentPage = 1;
                doTask(1);
            }
        });


        car_market_top_start_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices reset to 0 before the picker opens; saving without touching the picker
                // makes the first province's first city the start, or the province itself when its
                // specialFlag is set.
                startInfo.city = 0;
                startInfo.country = 0;
                chooseLine(car_market_top_line_start, true);
            }
        });

        car_market_top_end_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                endInfo.city = 0;
                endInfo.country = 0;
                chooseLine(car_market_top_line_end, false);
            }
        });

    }

    /**
     * Builds a full-width drop-down under the given view with start, end and submit controls.
     * Start and end reuse chooseLine, writing their labels into the popup's own text views. Submit
     * closes the popup and empties the list without requesting a page. The transparent background
     * drawable lets a tap outside close the window.
     */
    private void initPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.company_market_pup, null);

        final PopupWindow mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(view, 0, 0);
        }

        final TextView start = (TextView) contentView.findViewById(R.id.pup_start);
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startInfo.city = 0;
                startInfo.country = 0;
                chooseLine(start, true);
            }
        });

        final TextView end = (TextView) contentView.findViewById(R.id.pup_end);
        end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                endInfo.city = 0;
                endInfo.country = 0;
                chooseLine(end, false);
            }
        });

        Button submit = (Button) contentView.findViewById(R.id.pup_sub);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                orderMarketInfos.clear();
            }
        });

    }

    /**
     * Opens the city picker for one end of the route. Its callbacks write each tapped province and
     * city index straight into startInfo or endInfo. Save turns those indices into an id and a
     * label: a province with specialFlag set uses its own pid and pname, otherwise the chosen
     * city's cid and cname, e.g. country 2 and city 3 give provinces[2].cities[3].cid. Nothing
     * reloads here; the price button does that.
     */
    private void chooseLine(final TextView textView, final boolean isStart) {
        View cityView = DialogUtil.ShowCityDialog(this, provinces, new OnCityItemClick() {
            @Override
            public void onCountryItemClicked(int country) {
                if (isStart) {
                    startInfo.country = country;
                } else {
                    endInfo.country = country;
                }
            }

            @Override
            public void onCityItemClicked(int city) {
                if (isStart) {
                    startInfo.city = city;
                } else {
                    endInfo.city = city;
                }
            }
        });

        MyAlertDialog mDialog = new MyAlertDialog(this).builder().setTitle("选择城市").setView(cityView).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the stored id, so the indices the picker moved are looked up from
                // it again and a later swap keeps the same city.
                CountryInfo info = isStart ? startInfo : endInfo;
                for (int k = 0; k < provinces.size(); k++) {
                    for (int j = 0; j < provinces.get(k).cities.size(); j++) {
                        if (info.id == provinces.get(k).cities.get(j).cid) {
                            info.country = k;
                            info.city = j;
                        }
                    }
                }
            }
        });

        mDialog.setPositiveButton("保存", new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isStart) {
                    AddressUtil.Province province = provinces.get(startInfo.country);
                    startInfo.id = (province.specialFlag ? province.pid : province.cities.get(startInfo.city).cid);
                    textView.setText(province.specialFlag ? province.pname : province.cities.get(startInfo.city).cname);
                } else {
                    AddressUtil.Province province = provinces.get(endInfo.country);
                    endInfo.id = (province.specialFlag ? province.pid : province.cities.get(endInfo.city).cid);
                    textView.setText(province.specialFlag ? province.pname : province.cities.get(endInfo.city).cname);
                }
            }
        });

        mDialog.show();

    }

    /**
     * Pull-to-refresh drops every loaded order and starts again from page 1.
     */
    @Override
    public void onRefresh() {
        orderMarketInfos.clear();
        mCurrentPage = 1;
        doTask(-1);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onExceptionWhileMainThread steps it back if the
        // request fails.
        mCurrentPage += 1;
        doTask(-1);
    }

    /**
     * 起点到终点互换
     */
    private void change() {
        // Set first so the click guard in setListener blocks a second swap until interpolatedTime
        // reaches 1.
        isChange = true;

        int country = startInfo.country;
        int city = startInfo.city;
        int id = startInfo.id;

        // The old start values are saved in locals before startInfo is replaced, then become the
        // new end. The ids copied here are overwritten mid-animation from the swapped indices.
        startInfo = new CountryInfo(endInfo.country, endInfo.city, endInfo.id);
        endInfo = new CountryInfo(country, city, id);

        // The layout's centre is the pivot passed to RotateAnimation.
        float xCenter = (float) (car_market_top_layout.getWidth() / 2.0);
        float yCenter = (float) (car_market_top_layout.getHeight() / 2.0);

        // 创建RotateAnimation对象
        RotateAnimation mRotateAnimation = new RotateAnimation(xCenter, yCenter, true);

        // 判断RotateAnimation对象不为空的话，就开始执行动画
        if (mRotateAnimation != null) {
            mRotateAnimation.setInterpolatedTimeListener(this);
            mRotateAnimation.setFillAfter(true);
            // The rows are dropped now and reloaded when the animation reports completion.
            orderMarketInfos.clear();
            car_market_top_layout.startAnimation(mRotateAnimation);
        }
    }

    /**
     * Animation callback. While the fraction is between 0.5 and 0.6 it rewrites both ids and
     * labels from the swapped indices, so the text changes partway through the turn; several
     * frames can land in that window, each writing the same values. At 1 it clears the guard and
     * the animation and reloads page 1 for the swapped route.
     */
    @Override
    public void interpolatedTime(float interpolatedTime) {

        if (interpolatedTime > 0.5f && interpolatedTime < 0.6) {
            AddressUtil.Province province = provinces.get(startInfo.country);
            startInfo.id = (province.specialFlag ? province.pid : province.cities.get(startInfo.city).cid);
            car_market_top_line_start.setText(province.specialFlag ? province.pname : province.cities.get(startInfo.city).cname);

            AddressUtil.Province province1 = provinces.get(endInfo.country);
            endInfo.id = (province1.specialFlag ? province1.pid : province1.cities.get(endInfo.city).cid);
            car_market_top_line_end.setText(province1.specialFlag ? province1.pname : province1.cities.get(endInfo.city).cname);
        }

        // 动画结束后重新加载数据
        if (interpolatedTime >= 1) {
            isChange = false;
            car_market_top_layout.clearAnimation();
            mCurrentPage = 1;
            orderMarketInfos.clear();
            doTask(-1);
        }
    }

    /**
     * Province index, city index and resolved id for one end of the route.
     */
    private class CountryInfo {
        public int country = 0;
        public int city = 0;
        public int id=0;

        public CountryInfo(int country, int city, int id){
            this.country = country;
            this.city = city;
            this.id = id;
        }
    }

    public static class TruckEvent{
        public String t_front_plate;
        public TruckEvent(String t_front_plate){
            this.t_front_plate = t_front_plate;
        }
    }

    /**
     * Event handled by onEventMainThread: the om_sid of the order to take out of the list.
     */
    public static class OrderMarketEvent{
        public String om_sid;
        public OrderMarketEvent(String om_sid){
            this.om_sid = om_sid;
        }
    }
}
