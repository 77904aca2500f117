/*
 * Lists certificate photos (CertInfo), each row with a name, a thumbnail loaded from
 * Contants.IMAGE_HOST plus the item's my_img path, and a tap-to-enlarge dialog. getView inflates a
 * fresh row on every call, ignoring convertView, records its ViewHolder in the public map keyed by
 * position, and passes it to bindView. The image path kept in the ImageView's tag decides whether
 * the thumbnail is loaded again.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.dialog.ImageLoadingDialog;
import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.util.Contants;
import com.cyrivel.muniu.util.image.ImageLoaderUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAdapter extends BaseAdapter {

	private List<CertInfo> lst;
	private Context ctx;
	/**
	 * Holds the latest holder for each position; an entry is replaced whenever that position is
	 * drawn again and is never removed here.
	 */
	public Map<Integer, ViewHolder> map = new HashMap<Integer, ViewHolder>();

	public PhotoAdapter(Context ctx, List<CertInfo> lst) {
		this.ctx = ctx;
		this.lst = lst;
	}

	@Override
	public int getCount() {
		if (lst == null) {
			return 0;
		}
		return lst.size();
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Because a new view is inflated on every call, views are never reused and each image tag
		// starts out null.
		holder = new ViewHolder();
		view = LayoutInflater.from(ctx).inflate(R.layout.photo_list_item, null);
		holder.photoImgIv = (ImageView) view.findViewById(R.id.photoImgIv);
		holder.photoNameTv = (TextView) view.findViewById(R.id.photoNameTv);
		holder.photoTxtIv = (TextView) view.findViewById(R.id.photoTxtIv);
		holder.photo_list_item_line = view
				.findViewById(R.id.photo_list_item_line);
		view.setTag(holder);
		map.put(position, holder);
		bindView(position, holder);
		return view;
	}

	private void bindView(final int pos, final ViewHolder holder) {
		final CertInfo info = lst.get(pos);
		holder.photoNameTv.setText(info.my_name);
		// An empty path clears the tag, which forces the load below and keeps the equals call from
		// running on an empty path.
		if (TextUtils.isEmpty(info.my_img)) {
			holder.photoImgIv.setTag(null);
		}
		Object tag = holder.photoImgIv.getTag();
		// The load is skipped only when the tag already holds the same non-empty path; on a
		// freshly inflated row the tag is null, so the image always loads.
		if (tag == null || !info.my_img.equals(tag)) {
			ImageLoaderUtils.loadBitmap(Contants.IMAGE_HOST + "/" + info.my_img,
					holder.photoImgIv, R.drawable.default_img_addpic);
		}
		holder.photoImgIv.setTag(info.my_img);

		if (!TextUtils.isEmpty(info.my_img)) {
			// The listener is attached only when a path exists; the check inside onClick repeats
			// it in case my_img is emptied later.
			holder.photoImgIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(info.my_img)) {
						return;
					}
					// The dialog receives a one-element URL array and is opened at index 0.
					String[] urls = { Contants.IMAGE_HOST + "/" + info.my_img
							+ "?p=0" };
					ImageLoadingDialog dialog = new ImageLoadingDialog(ctx,
							urls, 0);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
		}

		// Only the last row's divider is hidden; no branch restoring it is needed because every
		// row is freshly inflated with its default visibility.
		if (pos == (lst.size() - 1)) {
			holder.photo_list_item_line.setVisibility(View.INVISIBLE);
		}
	}

	public static class ViewHolder implements Serializable {
		public ImageView photoImgIv;
		public TextView photoNameTv;
		public TextView photoTxtIv;
		public View photo_list_item_line;
	}
}
