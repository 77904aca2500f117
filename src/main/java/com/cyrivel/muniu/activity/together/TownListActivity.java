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

public class TownListActivity extends IBaseActivity implements View.OnClickListener {

    private View titleView;
    private ListView listView;
    private TitleBarManager titleBarManager;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int setLayout() {
        return R.layout.town_list;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.listview);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("乡镇列表");

        // An absent extra reads as 0, which ends the screen at once with no result set.
        final int countyid = getIntent().getIntExtra("countyid", 0);
        if (countyid == 0) {
            finish();
            return;
        }

        // The county id is sent as its decimal string; for example 1203 becomes "1203".
        ProAddressList req = new ProAddressList("" + countyid);
        NetworkUtil.getInstance().requestASyncDialog(req, new PostAdapter() {

            @Override
            public void onEndWhileMainThread(BaseProtocol p) {
                ProAddressList.ProAddressListResp result = (ProAddressList.ProAddressListResp) p.resp;
                // A null response leaves the list empty and the screen open.
                if (result == null) {
                    return;
                }
                // Final so the click listener can index it. The adapter shows the same list, so
                // positions line up.
                final List<AreaInfo> clist = result.data.areas;
                if (clist == null || clist.size() < 1) {
                    finish();
                }

                mAdapter = new MyAdapter(TownListActivity.this, clist);
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // getItemId returns the position, so the id is the index into clist.
                        int position = (int) id;

                        AreaInfo area = clist.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("town", area);

                        // Code 100 is the same value ProvinceListActivity tests for in its result
                        // handler.
                        setResult(100, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onExceptionWhileMainThread(BaseProtocol p) {
                // On failure the county itself is returned in the "town" slot: its code is
                // countyid and its name is empty, so an address built from it ends with the county
                // name.
                AreaInfo county = new AreaInfo();
                county.a_code = countyid;
                county.a_name = "";

                Intent intent = new Intent();
                intent.putExtra("town", county);
                setResult(100, intent);
                finish();
                super.onExceptionWhileMainThread(p);
            }

        });

    }

    class MyAdapter extends BaseAdapter {

        private List<AreaInfo> townList;
        private Context ctx;

        public MyAdapter(Context ctx, List<AreaInfo> townList) {
            this.ctx = ctx;
            this.townList = townList;
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            if (townList == null) {
                return 0;
            }
            return townList.size();
        }

        @Override
        public Object getItem(int position) {
            return townList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, which the click listener relies on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.town_list_item, null);
                holder.townNameTv = (TextView) convertView.findViewById(R.id.townNameTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.townNameTv.setText(townList.get(position).a_name);

            return convertView;
        }

    }

    class ViewHolder {

        TextView townNameTv;

    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {

    }

}
