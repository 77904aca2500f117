/*
 * Image-loading listener that sets a MulitPointTouchListener's zoom flag from the load result:
 * true when loading completes and false when it fails. The started and cancelled events only call
 * the superclass. With the no-argument constructor, or a null listener, the flag is never touched.
 */
package com.cyrivel.muniu.util.image;

import android.graphics.Bitmap;
import android.view.View;

import com.cyrivel.muniu.util.MulitPointTouchListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 自定义图片加载监听类，根据图片加载结果设置图片是否可以缩放与移动
 * 
 *
 */
public class MyImageListener extends SimpleImageLoadingListener{
	
	private MulitPointTouchListener touchListener;
	
	
	public MyImageListener() {
		super();
	}


	public MyImageListener(MulitPointTouchListener touchListener) {
		super();
		this.touchListener = touchListener;
	}


	@Override
	public void onLoadingStarted(String imageUri, View view) {
		super.onLoadingStarted(imageUri, view);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
		if (touchListener!=null) {
			//图片加载失败的时候，将可缩放与移动的标志置为false
			touchListener.setCanZoom(false);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		if (touchListener!=null) {
			//图片加载成功的时候，将可缩放与移动的标志置为true
			touchListener.setCanZoom(true);
		}
	}

	/**
	 * A cancelled load leaves the zoom flag as it was.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		super.onLoadingCancelled(imageUri, view);
	}

}
