/*
 * Form for adding a company address. Tapping the area field opens ProvinceListActivity. The chosen
 * area comes back as an AddrEvent on EventBus, which fills the four region codes and the area
 * label. The title-bar save button validates the input, sends ProCompanyAddressAdd and closes the
 * screen when the server returns an id. The event subscription spans init to onDestroy, so a
 * selection made while the picker is in front is still received.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.together.ProvinceListActivity;
import com.cyrivel.muniu.entity.AddressInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyAddressAdd;
import com.cyrivel.muniu.event.AddrEvent;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

public class CompanyAddressInfoActivity extends IBaseActivity implements View.OnClickListener {

    private TextView company_address_area;
    private TextView company_address_address;

    private TitleBarManager titleBarManager;
    private View titleView;
    private AddressInfo companyAddress = new AddressInfo();

    /**
     * All four codes stay 0 until an AddrEvent arrives. saveAddress checks only the street code to
     * detect that.
     */
    int coa_prov_code;      // 省级行政编码
    int coa_city_code;      // 市级行政编码
    int coa_district_code;  // 县级行政编码
    int coa_street_code;    // 乡镇级行政编码

    @Override
    protected int setLayout() {
        return R.layout.company_address_info;
    }

    @Override
    protected void init() {
        // Registered before the picker can be opened, so the AddrEvent posted by the picker screen
        // reaches this activity while it is in the background.
        EventBus.getDefault().register(this);
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("地址管理");
        titleBarManager.getTitle_bar_choose().setVisibility(View.VISIBLE);
        titleBarManager.getTitle_bar_choose_tv().setText("保存");

        company_address_area = (TextView) findViewById(R.id.company_address_area);
        company_address_address = (TextView) findViewById(R.id.company_address_address);
    }

    @Override
    protected void setListener() {
        company_address_area.setOnClickListener(this);
        titleBarManager.getTitle_bar_choose_tv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    private void saveAddress() {
        String coa_address = company_address_address.getText().toString().trim();

        // A zero street code blocks saving even when the other codes are set. For example, an
        // event with townId 0 and cityId 5 still triggers the choose-area toast.
        if (coa_street_code == 0) {
            showToastMsg("请选择所在区域");
            return;
        }
        // The detail text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(coa_address)) {
            showToastMsg("请输入详细地址");
            return;
        }
        final ProCompanyAddressAdd proCompanyAddressAdd = new ProCompanyAddressAdd(coa_prov_code, coa_city_code, coa_district_code, coa_street_code, coa_address);
        NetworkUtil.getInstance().requestASyncDialog(proCompanyAddressAdd, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProCompanyAddressAdd.ProCompanyAddressAddResp resp = (ProCompanyAddressAdd.ProCompanyAddressAddResp) protocol.resp;
                if (resp.data == null) {
                    return;
                }
                // Success requires a non-empty coa_sid. With no data or an empty id the callback
                // returns silently and the screen stays open.
                if (TextUtils.isEmpty(resp.data.coa_sid)) {
                    return;
                }
                showToastMsg("添加常用地址成功");
                // Closing returns to the previous screen. CompanyAddressListActivity refetches in
                // onResume, so a new address shows up there.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.company_address_area) {
            startActivity(new Intent(this, ProvinceListActivity.class));
        }
    }

    public void onEventMainThread(AddrEvent addrEvent) {
        coa_prov_code = addrEvent.provinceId;
        coa_city_code = addrEvent.cityId;
        coa_district_code = addrEvent.countyId;
        coa_street_code = addrEvent.townId;
        // Each event overwrites all four codes, so the latest selection always wins.
        company_address_area.setText("" + addrEvent.name);
    }
}
