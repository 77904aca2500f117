/*
 * Fills a list with blocked entries, each row showing a name, a creation time and a logo, and lets
 * the user remove an entry. getView inflates or reuses a row and hands its holder to bindView,
 * which fills the fields and wires the remove action. Removal goes through a confirmation dialog,
 * then an asynchronous ProUserBlackDelete request. When the response reports a positive count, the
 * hosting CarBlackListActivity drops the row by its bl_sid. The Context given to the constructor
 * is cast to Activity and to CarBlackListActivity, so it must be that activity.
 */
package com.cyrivel.muniu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.driver.CarBlackListActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.BlackUserInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserBlackDelete;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImagePathUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CarBlackAdapter extends BaseAdapter {
	private ArrayList<BlackUserInfo> infos;
	private Context ctx;

	public CarBlackAdapter(Context context, ArrayList<BlackUserInfo> infos) {
		this.ctx = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list instead of failing.
		if (infos == null) {
			return 0;
		}
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so an id follows the slot, not a particular entry.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and has its views looked up; a recycled row brings its
		// holder back through the view tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(ctx).inflate(
					R.layout.car_black_list_item, null);
			holder.resonTv = (TextView) view.findViewById(R.id.resonTv);
			holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
			holder.headIv = (ImageView) view.findViewById(R.id.headIv);
			holder.createTimeTv = (TextView) view
					.findViewById(R.id.createTimeTv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, holder);
		return view;
	}

	private void bindView(int position, ViewHolder holder) {
		final BlackUserInfo blackUserInfo = infos.get(position);
		holder.nameTv.setText(blackUserInfo.bl_obj_name);
		holder.createTimeTv.setText(blackUserInfo.create_time);
		// The listener is replaced on every bind, so a recycled row always acts on the entry it
		// now shows.
		holder.resonTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainShowDialog.ShowDialog((Activity) ctx, "黑名单移除提示",
						"将物流公司从黑名单移除吗？", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The same id goes to the server and later to the activity, so the
								// row removed locally is the one deleted remotely.
								final String bl_sid = blackUserInfo.bl_sid;
								ProUserBlackDelete protocol = new ProUserBlackDelete(
										bl_sid);
								NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter() {

									@Override
									public void onEndWhileMainThread(BaseProtocol protocol) {
										// A count below 1 means the server removed nothing: the row stays.
										ProUserBlackDelete.ProUserBlackDeleteResp r = (ProUserBlackDelete.ProUserBlackDeleteResp) protocol.resp;
										if (r.data == null || r.data.count < 1) return;
										Toast.makeText(ctx, "移除成功", Toast.LENGTH_SHORT).show();
										((CarBlackListActivity)ctx).remoreOne(bl_sid);
										super.onEndWhileMainThread(protocol);
									}
									
								});
							}
						});
			}
		});
		// The logo is looked up by bl_obj_id, while removal uses bl_sid.
		ImageLoaderUtils.loadBitmap(
				ImagePathUtil.getCompanyImage(blackUserInfo.bl_obj_id),
				holder.headIv);
	}

	class ViewHolder {
		TextView nameTv;
		TextView createTimeTv;
		TextView resonTv;
		ImageView headIv;
	}

	/**
	 * time is in seconds: 3600 becomes 3,600,000 ms, and the pattern keeps only the date and the
	 * hour.
	 */
	private String changeTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH");
		return format.format(new Date(time * 1000));
	}
}
