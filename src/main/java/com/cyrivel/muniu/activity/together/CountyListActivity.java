/*
 * Shows the counties of one city, fetched from the server with the city id from the starting
 * intent, and opens a town list for the county the user taps. The chosen county is kept in
 * selectedCounty, which the saved-instance bundle carries across recreation. When the town list
 * returns with result code 100, the county is added to that result and both are passed back to
 * this screen's caller before it closes. The caller therefore gets the town list's data plus a
 * "county" extra.
 */
package com.cyrivel.muniu.activity.together;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.entity.AreaInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProAddressList;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.List;

/**
 * 区县
 */
public class CountyListActivity extends IBaseActivity implements
        View.OnClickListener {

    private View titleView;
    private ListView listView;
    private TitleBarManager titleBarManager;
    private BaseAdapter mAdapter;

    /**
     * Set on each list tap before the town list opens and null until then; onActivityResult reads
     * it to add the county to the returned data.
     */
    private AreaInfo selectedCounty = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen may be recreated while the next list is open; the choice comes back with it.
        if (savedInstanceState != null) {
            selectedCounty = (AreaInfo) savedInstanceState.getSerializable("selectedCounty");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back; a null choice is stored as null.
        outState.putSerializable("selectedCounty", selectedCounty);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the town list (request code 0) with result code 100 is passed on; any
        // other result leaves this screen open.
        if (requestCode == 0 && resultCode == 100) {
            // Example: if a county was tapped, the caller gets the town list's extras plus
            // "county", with result code 100 kept as is.
            if (selectedCounty != null) {
                data.putExtra("county", selectedCounty);
            }
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setLayout() {
        return R.layout.county_list;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.listview);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("区县列表");

        // A missing extra reads as 0, and 0 closes the screen at once without sending a request.
        int cityid = getIntent().getIntExtra("cityid", 0);
        if (cityid == 0) {
            finish();
            return;
        }
        // The request takes the city id as a string, so 310 becomes "310".
        ProAddressList p = new ProAddressList(cityid + "");
        NetworkUtil.getInstance().requestASyncDialog(p, new PostAdapter() {

            @Override
            public void onEndWhileMainThread(BaseProtocol iProtocol) {

                // Runs on the main thread once the response arrives; the list is final so the
                // click handler below can index into it.
                final List<AreaInfo> countyList = ((ProAddressList.ProAddressListResp) iProtocol.resp).data.areas;
                if (countyList == null || countyList.size() < 1) {
                    finish();
                }

                mAdapter = new MyAdapter(CountyListActivity.this, countyList);

                listView.setAdapter(mAdapter);

                listView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // getItemId returns the position, so id is the tapped row index;
                                // the third row gives 2.
                                int c_code = (int) id;
                                selectedCounty = countyList.get(c_code);
                                // An exception while reading a_code sets the code to 0, and a code
                                // of 0 ends the tap without opening the town list.
                                try {
                                    c_code = countyList.get(c_code).a_code;
                                } catch (Exception e) {
                                    c_code = 0;
                                }
                                if(c_code == 0)
                                    return;
                                Intent intent = new Intent(CountyListActivity.this,
                                        TownListActivity.class);
                                intent.putExtra("countyid", c_code);
                                // Request code 0 matches the check in onActivityResult.
                                startActivityForResult(intent, 0);
                            }
                        });
            }
        });
    }

    @Override
    protected void setListener() {

    }

    /**
     * Adapter over the fetched counties; each row shows the county's a_name, and each row id is
     * its position.
     */
    class MyAdapter extends BaseAdapter {

        private Context ctx;
        private List<AreaInfo> countyList;

        public MyAdapter(Context ctx, List<AreaInfo> countyList) {
            this.ctx = ctx;
            this.countyList = countyList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            if (countyList == null)
                return 0;
            return countyList.size();
        }

        @Override
        public Object getItem(int position) {
            return countyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no view to recycle; the ViewHolder tag keeps
            // its TextView, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(
                        R.layout.county_list_item, null);
                holder.countyNameTv = (TextView) convertView
                        .findViewById(R.id.countyNameTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.countyNameTv.setText(countyList.get(position).a_name);
            return convertView;
        }
    }

    class ViewHolder {
        TextView countyNameTv;
    }

}
