package com.cyrivel.muniu.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyrivel.muniu.R;
import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;

/**
 * 图片加载工具类
 * 
 * 
 */
public class ImageLoaderUtils {

	/**
	 * 从本地SD卡 加载本地图片。
	 * 
	 * @param path
	 * @param iv
	 * @param default_bmp
	 */
	public static void loadBitmapFromSD(String path, ImageView iv,
			int default_bmp) {
		// An empty path returns without touching the view, so no placeholder is set either.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		ImageLoader.getInstance().displayImage("file://" + path, iv,
				initDisplayOptions(default_bmp));
	}

	/**
	 * 从网络加载图片
	 * 
	 * @param url
	 * @param iv
	 * @param default_bmp
	 */
	public static void loadBitmap(String url, ImageView iv, int default_bmp) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageLoader.getInstance().displayImage(url, iv,
				initDisplayOptions(default_bmp));
	}

	/**
	 * 从网络加载图片(使用默认默认图片)
	 * 
	 * @param url
	 * @param iv
	 */
	public static void loadBitmap(String url, ImageView iv) {
		// Uses list_user_img as the loading, empty and failure image.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageLoader.getInstance().displayImage(url, iv,
				initDisplayOptions(R.drawable.list_user_img));
	}
	/**
	 * 从网络加载图片(指定默认默认图片,自定宽高)
	 * @param url
	 * @param imageView
	 * @param defResid
	 * @param width
	 * @param height
	 */
	public static void loadBitmap(String url, final ImageView imageView,
			final int defResid, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Displays into the view, decoded toward width x height. The load is bound to the view, so
		// a later load into the same (recycled) view replaces it; defResid shows while loading, for
		// an empty URI and on failure.
		ImageSize imageSize = new ImageSize(width,height);
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
				initDisplayOptions(defResid), imageSize, null, null);
	}

	/**
	 * 加载工程中的图片
	 * 
	 * @param res_id
	 * @param iv
	 */
	public static void loadBitmapFromDrawable(int res_id, ImageView iv) {
		ImageLoader.getInstance().displayImage("drawable://" + res_id, iv);
	}

	/**
	 * 加载通讯录图片
	 * 
	 * @param contact_id
	 * @param iv
	 */
	public static void loadBitmapFromContact(String contact_id, ImageView iv) {
		// The contact id is appended with no empty check, unlike the other loaders here.
		ImageLoader.getInstance().displayImage(
				"content://com.android.contacts/contacts/" + contact_id, iv);
	}

	/**
	 * 加载通讯录图片
	 * 
	 * @param contact_id
	 * @param iv
	 */
	public static void loadBitmapFromContact(String contact_id, ImageView iv,
			int default_bmp) {
		ImageLoader.getInstance().displayImage(
				"content://com.android.contacts/contacts/" + contact_id, iv,
				initDisplayOptions(default_bmp));
	}

	/**
	 * Must run once, before any other method here uses ImageLoader.getInstance(). Up to five
	 * loader threads run one step below normal priority and take tasks in FIFO order. Only one
	 * size per URI is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// 加载配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)// 2 Mb
				.memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.diskCache(
						new BaseDiskCache(cacheDir) {
						})
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		// 初始化配置
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 生成显示选项，加载中、地址为空及加载失败时显示指定图片
	 * 
	 * @param res_id
	 *            资源文件id
	 */

	public static DisplayImageOptions initDisplayOptions(int res_id) {
		// The same res_id is shown while loading, for an empty URI and on failure. RGB_565 uses 2
		// bytes per pixel instead of 4 with ARGB_8888: a 480x800 image takes 768,000 bytes instead
		// of 1,536,000.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(res_id).showImageForEmptyUri(res_id)
				.showImageOnFail(res_id)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

		return options;
	}

}
