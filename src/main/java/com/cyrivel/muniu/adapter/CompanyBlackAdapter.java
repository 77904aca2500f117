/*
 * Lists drivers on the company's blacklist, showing each one's name, the time they were added and
 * an avatar loaded from a path built from their id. Rows are inflated once, cached in a ViewHolder
 * tag and rebound every time, with a new click listener on the remove text so it always acts on
 * the current row. Removing goes through a confirm dialog, then a ProUserBlackDelete request with
 * a progress dialog. On success, the main thread shows a toast and tells the hosting
 * CompanyBlackListActivity to drop the entry by bl_sid. The context must therefore be that
 * activity, both for the dialog's Activity cast and for the removal call.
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
import com.cyrivel.muniu.activity.company.CompanyBlackListActivity;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.entity.BlackUserInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProUserBlackDelete;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;
import com.cyrivel.muniu.util.image.ImagePathUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;

public class CompanyBlackAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<BlackUserInfo> infos;

	public CompanyBlackAdapter(Context ctx, ArrayList<BlackUserInfo> infos) {
		this.ctx = ctx;
		this.infos = infos;
	}


	// ======================================================================
	// getView绘制
	// ======================================================================
	@Override
	public int getCount() {
		// A null list counts as empty.
		if (infos == null) {
			return 0;
		} else {
			return infos.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and searched; a recycled row takes its holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.car_black_list_item, null);
			viewHolder.resonTv = (TextView) convertView.findViewById(R.id.resonTv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			viewHolder.headIv = (ImageView) convertView.findViewById(R.id.headIv);
			viewHolder.createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindView(position, viewHolder);

		return convertView;
	}


	// ======================================================================
	// bindView方法
	// ======================================================================
	private void bindView(int position, final ViewHolder viewHolder) {
		
		final BlackUserInfo blackUserInfo = infos.get(position);
		
		viewHolder.nameTv.setText(blackUserInfo.bl_obj_name);
		viewHolder.createTimeTv.setText(blackUserInfo.create_time);
		
		// The avatar is requested again on every bind, keyed by the driver's bl_obj_id, so a
		// recycled row asks for its current driver's image.
		ImageLoaderUtils.loadBitmap(ImagePathUtil.getUserImage(blackUserInfo.bl_obj_id), viewHolder.headIv);
		
		
		viewHolder.resonTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MainShowDialog.ShowDialog((Activity)ctx, "黑名单移除提示", "将司机从黑名单移除吗？", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// This id is used both for the request and, in the reply, to remove the
						// matching entry from the activity's list.
						final String bl_sid = blackUserInfo.bl_sid;

						ProUserBlackDelete userBlackDelete = new ProUserBlackDelete(bl_sid);
						NetworkUtil.getInstance().requestASyncDialog(
								userBlackDelete, new PostAdapter(){
									
									@Override
									public void onEndWhileMainThread(
											BaseProtocol protocol) {
										
										// A count below 1 means the server removed nothing: the
										// row stays. Otherwise the toast shows and the row is
										// removed by bl_sid before the base handler runs.
										ProUserBlackDelete.ProUserBlackDeleteResp r = (ProUserBlackDelete.ProUserBlackDeleteResp) protocol.resp;
										if (r.data == null || r.data.count < 1) return;
										Toast.makeText(ctx, "移除成功", Toast.LENGTH_SHORT).show();

										((CompanyBlackListActivity)ctx).remoreOne(bl_sid);
										
										
										// The base handler runs only after a successful removal,
										// because the early return above skips it.
										super.onEndWhileMainThread(protocol);
									};
									
								});
						
					}
				});
				
				
			}
		});
		
	}

	/**
	 * Views found once per inflated row and reused when the row is recycled.
	 */
	class ViewHolder {
		ImageView headIv;
		TextView nameTv;
		TextView resonTv;
		TextView createTimeTv;
	}
}
