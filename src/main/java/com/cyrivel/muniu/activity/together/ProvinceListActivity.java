/*
 * Lists every province from AddressUtil and, on a tap, remembers that province and opens
 * CityListActivity for its pid with request code 0. When a result with code 100 comes back,
 * onActivityResult takes the town, county and city extras from it and joins them with the
 * remembered province into one address string. It shows that string in a toast, posts an AddrEvent
 * on the default EventBus with the four codes, the string and the start flag, and then closes.
 * selectedProvince is the only state carried across this round trip.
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
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.entity.AreaInfo;
import com.cyrivel.muniu.event.AddrEvent;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.TitleBarManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProvinceListActivity extends IBaseActivity implements View.OnClickListener {

    private View titleView;
    private ListView listView;
    private TitleBarManager titleBarManager;
    TextView selectedTv;
    private BaseAdapter mAdapter;
    /**
     * Saved when a row is tapped because the returned result carries no province. onActivityResult
     * reads it from here; the instance state keeps it when the screen is recreated.
     */
    private AddressUtil.Province selectedProvince = null;
    /**
     * Read from the "start" extra, false when it is absent, and passed unchanged into the posted
     * AddrEvent.
     */
    private boolean isStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen may be recreated while the next list is open; the choice comes back with it.
        if (savedInstanceState != null) {
            selectedProvince = (AddressUtil.Province) savedInstanceState.getSerializable("selectedProvince");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedProvince", selectedProvince);
    }

    @Override
    protected int setLayout() {
        return R.layout.province_list;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        selectedTv = (TextView) findViewById(R.id.selectedTv);
        listView = (ListView) findViewById(R.id.listview);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("省份列表");
        isStart = getIntent().getBooleanExtra("start", false);
        // Final so the click listener can read it. The adapter holds this same list, so a row
        // position indexes straight into it.
        final List<AddressUtil.Province> plist = AddressUtil.getInstance().getAllProvinces();
        mAdapter = new MyAdapter(this, plist);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the position, so the id cast back to int is the row index.
                // Tapping the third row gives id 2 and plist.get(2).
                int i = (int) id;
                selectedProvince = plist.get(i);
                int pid = plist.get(i).pid;

                Intent intent = new Intent(ProvinceListActivity.this, CityListActivity.class);
                intent.putExtra("provinceid", pid);
                // Request code 0 is the value onActivityResult matches on.
                startActivityForResult(intent, 0);

            }
        });
    }

    class MyAdapter extends BaseAdapter {

        private List<AddressUtil.Province> provinceList;
        private Context ctx;

        public MyAdapter(Context ctx, List<AddressUtil.Province> provinceList) {
            this.ctx = ctx;
            this.provinceList = provinceList;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of failing.
            if (provinceList == null) {
                return 0;
            }
            return provinceList.size();
        }

        @Override
        public Object getItem(int position) {
            return provinceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, which onItemClick relies on to index plist.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the holder kept in its tag, so findViewById runs once per
            // inflated row and not on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.province_list_item, null);
                holder.provinceNameTv = (TextView) convertView.findViewById(R.id.provinceNameTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.provinceNameTv.setText(provinceList.get(position).pname);

            return convertView;
        }

    }

    class ViewHolder {

        TextView provinceNameTv;

    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Only result code 100 for request 0 is handled. Any other code leaves this screen open
        // with nothing posted.
        if (request == 0 && result == 100) {
            AreaInfo town = (AreaInfo) data.getSerializableExtra("town");
            AreaInfo county = (AreaInfo) data.getSerializableExtra("county");
            AddressUtil.City city = (AddressUtil.City) data.getSerializableExtra("city");
            AddressUtil.Province province = selectedProvince;
            // The parts are joined with no separators, in order province, city, county, town.
            String addr = province.pname + city.cname + county.a_name + town.a_name;
            Toast.makeText(this, "您选择的是：" + addr, Toast.LENGTH_SHORT).show();

            // The constructor takes the codes in order town, county, city, province, followed by
            // the text and the start flag.
            EventBus.getDefault().post(new AddrEvent(town.a_code, county.a_code, city.cid, province.pid, addr, isStart));

            finish();
        }

    }
}
