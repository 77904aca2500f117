/*
 * Backs a Gallery with one full-screen image per URL. An item's position is its index in urls and
 * doubles as its id, and each image is loaded through ImageLoaderUtils.
 */
package com.cyrivel.muniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cyrivel.muniu.util.image.ImageLoaderUtils;

/**
 * 查看大图：每页一张铺满的图片
 */
public class GalleryFullAdapter extends BaseAdapter {

	private Context context;
	private String[] urls;

	public GalleryFullAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so layout params and scale type are set only when a
		// new ImageView is created.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// The image is loaded again on every bind, because a recycled view still shows the image
		// of the position it last held.
		ImageLoaderUtils.loadBitmap(urls[position], imageView);
		return imageView;
	}
}
