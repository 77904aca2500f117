/*
 * Lists the company's saved addresses, fetched again in every onResume. An address added through
 * CompanyAddressInfoActivity therefore appears when the user comes back. Intent extras shape the
 * list: selectFlag turns tapping into picking, and loadFlag with start_line_id or end_line_id
 * narrows which addresses are shown. A pick is posted on EventBus as an AddressInfoEvent carrying
 * loadFlag, and the screen finishes.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.CompanyAdderssAdapter;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.entity.AddressInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyAddressList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CompanyAddressListActivity extends IBaseActivity implements View.OnClickListener {

    private XListView mListview;
    private Button company_add_address;
    private List<AddressInfo> addressList = new ArrayList<>();
    private CompanyAdderssAdapter mAdapter;
    private TitleBarManager titleBarManager;
    private View titleView;

    /**
     * When false, row taps are ignored and the screen is only for browsing and adding.
     */
    private boolean selectFlag;
    private boolean loadFlag;
    /**
     * Both ids default to -1, which means no filter. loadFlag decides which of the two applies.
     */
    private int start_line_id;
    private int end_line_id;

    @Override
    protected int setLayout() {
        return R.layout.company_add_address;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("地址管理");

        mListview = (XListView) findViewById(R.id.company_add_listview);
        mListview.setPullLoadEnable(false);
        mListview.setPullRefreshEnable(false);

        company_add_address = (Button) findViewById(R.id.company_add_address);
        selectFlag = getIntent().getBooleanExtra("selectFlag", false);
        loadFlag = getIntent().getBooleanExtra("loadFlag", false);
        start_line_id = getIntent().getIntExtra("start_line_id", -1);
        end_line_id = getIntent().getIntExtra("end_line_id", -1);

        mAdapter = new CompanyAdderssAdapter(this, addressList);
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!selectFlag) {
                    return;
                }
                // The entry is looked up by the row id rather than the position, so it depends on
                // the id the adapter reports for each row.
                AddressInfo info = addressList.get((int) id);
                AddressInfo.AddressInfoEvent infoEvent = new AddressInfo.AddressInfoEvent(loadFlag, info);
                EventBus.getDefault().post(infoEvent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on the first start and on every return, including after adding an address.
        doGetAddresses();
        super.onResume();
    }

    @Override
    protected void setListener() {
        company_add_address.setOnClickListener(this);
    }

    public void doGetAddresses() {
        ProCompanyAddressList proCompanyAddressList = new ProCompanyAddressList();
        NetworkUtil.getInstance().requestASyncDialog(proCompanyAddressList, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProCompanyAddressList.ProCompanyAddressListResp resp = (ProCompanyAddressList.ProCompanyAddressListResp) protocol.resp;
                // Cleared unconditionally, so a response without data or list leaves the screen
                // empty instead of stale.
                addressList.clear();
                if (resp.data != null && resp.data.address_list != null) {
                    int count = resp.data.address_list.size();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            AddressInfo info = resp.data.address_list.get(i);
                            // With loadFlag true and start_line_id 5, an address with city code 5
                            // or province code 5 is kept and one with codes 7/8 is dropped. With
                            // loadFlag true, start_line_id -1 and end_line_id 8, none of the three
                            // branches matches, so nothing is shown.
                            if (start_line_id != -1 && loadFlag && (start_line_id == info.coa_city_code || start_line_id == info.coa_prov_code)) {
                                addressList.add(info);
                            } else if (end_line_id != -1 && !loadFlag && (end_line_id == info.coa_city_code || end_line_id == info.coa_prov_code)) {
                                addressList.add(info);
                            } else if (start_line_id == -1 && end_line_id == -1) {
                                addressList.add(info);
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                super.onEndWhileMainThread(protocol);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.company_add_address) {
            startActivity(new Intent(this, CompanyAddressInfoActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
