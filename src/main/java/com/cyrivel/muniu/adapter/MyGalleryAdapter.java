/*
 * Feeds a Gallery with full-size ad images from a list of ProAllConfig.MainAd. Each image is
 * fetched from its img URL through the shared ImageLoader, and tapping it opens that ad's url
 * through CommonUtil.openLink. A null list counts as zero items.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.entity.protocol.ProAllConfig;
import com.cyrivel.muniu.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGalleryAdapter extends BaseAdapter {

	private List<ProAllConfig.MainAd> list;
	LayoutInflater inflater;
	private Context ctx;
	private int screenW;
	private float rate;
	DisplayImageOptions options;

	public MyGalleryAdapter(Context ctx, List<ProAllConfig.MainAd> list) {
		this.ctx = ctx;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
		this.screenW = ctx.getResources().getDisplayMetrics().widthPixels;
		// Ratio of the screen width to a 720-pixel baseline; for example, a 1080-pixel-wide screen
		// gives 1.5.
		this.rate = (float) screenW / 720F;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;

		if (imageView == null) {
			// Passing parent with false applies the parent's layout parameters without attaching
			// the view; the Gallery adds it itself.
			imageView = (ImageView) inflater.inflate(
					R.layout.car_home_gallery_item, parent, false);
			// These Gallery.LayoutParams replace whatever the layout file set, so each image fills
			// its gallery cell.
			Gallery.LayoutParams lp = new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(lp);

		}
		ImageLoader.getInstance().displayImage(list.get(position).img,
				imageView, options);
		// A fresh listener is set on every bind so that a recycled view opens the link for its
		// current position, not the one it was created for.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.openLink(ctx, list.get(position).url);
			}
		});
		return imageView;
	}

}
