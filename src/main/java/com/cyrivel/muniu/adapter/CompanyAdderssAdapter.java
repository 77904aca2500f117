/*
 * Backs the company address list screen. Each AddressInfo row shows a joined region line, the
 * address name and a delete control. Deleting opens a confirm dialog, and then doAddressDelete
 * sends a delete request through NetworkUtil with a progress dialog. When the reply's status is 1,
 * it shows a toast and asks the owning CompanyAddressListActivity to reload its addresses. The
 * adapter holds that activity rather than a plain Context so it can make the reload call.
 */
package com.cyrivel.muniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.company.CompanyAddressListActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.AddressInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyAddressDelete;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.List;

/**
 * 公司地址管理
 */
public class CompanyAdderssAdapter extends BaseAdapter {
	private CompanyAddressListActivity ctx;
	private List<AddressInfo> lst;

	public CompanyAdderssAdapter(CompanyAddressListActivity ctx, List<AddressInfo> lst) {
		this.ctx = ctx;
		this.lst = lst;
	}

	// ======================================================================
	// getView绘制
	// ======================================================================
	@Override
	public int getCount() {
		// A null list counts as empty.
		if (lst == null) {
			return 0;
		} else {
			return lst.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are found only when a row is first inflated and are reused from the tag
		// afterwards.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.company_address_list_item, null);
			viewHolder.address_item_area = (TextView) convertView.findViewById(R.id.address_item_area);
			viewHolder.address_item_address = (TextView) convertView.findViewById(R.id.address_item_address);
			viewHolder.address_item_del = (LinearLayout) convertView.findViewById(R.id.address_item_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(position, viewHolder);
		return convertView;
	}

	/**
	 * Any status other than 1 ends silently. The list therefore changes only after a reported
	 * success, and then by reloading from the activity rather than by removing the row locally.
	 */
	public void doAddressDelete(final CompanyAddressListActivity act,String addressSid){
		ProCompanyAddressDelete allAddressDelete = new ProCompanyAddressDelete(addressSid);
		NetworkUtil.getInstance().requestASyncDialog(allAddressDelete, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProCompanyAddressDelete.ProCompanyAddressDeleteResp resp = (ProCompanyAddressDelete.ProCompanyAddressDeleteResp) protocol.resp;
				if (resp.data.status == 1) {
					Toast.makeText(act, "操作成功", Toast.LENGTH_SHORT).show();
					act.doGetAddresses();
				}
			}			
		});
	}
	
	// ======================================================================
	// bindView方法
	// ======================================================================
	private void bindView(final int position, final ViewHolder viewHolder) {
		AddressInfo info = lst.get(position);
		// Province and city are joined as they are, while a null district or street adds nothing;
		// for example, province A, city B, no district and street C give ABC.
		String add = info.coa_prov_name + info.coa_city_name + (info.coa_district_name == null ? "" : info.coa_district_name) + (info.coa_street_name == null ? "" : info.coa_street_name);
		viewHolder.address_item_area.setText(add);
		viewHolder.address_item_address.setText(info.coa_name);
		viewHolder.address_item_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is read again when the tap happens, so the id sent is that of
				// whatever entry sits at this position at that moment.
				final AddressInfo info = lst.get(position);
				MainShowDialog.ShowDialog(ctx, "提示信息", "是否要删除该地址", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doAddressDelete(ctx, info.coa_sid);
					}
				});
			}
		});
		
	}

	/**
	 * Views found once per inflated row and reused when the row is recycled.
	 */
	class ViewHolder {
		TextView address_item_area;
		TextView address_item_address;
		LinearLayout address_item_del;
	}


}
