package com.cyrivel.muniu.util.image;

import android.content.Context;
import android.os.Environment;

import com.cyrivel.muniu.util.log.Logger;

import java.io.File;

/**
 * Provides application storage paths
 */
public class StorageUtils {

	/** 文件根目录 **/
	private static final String YR_CACHE_DIR = "com.youran";
	/**
	 * Evaluated once at class load; later changes in storage do not update it.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/** 照相存放见 **/
	public static final String YR_CAMERA_DIR = SD_PATH + File.separator +YR_CACHE_DIR+ File.separator;

	private static final String BASE_IMAGE_CACHE = StorageUtils.SD_PATH
			+ File.separator + YR_CACHE_DIR +File.separator+"cache/images";

	/**
	 * Returns the image cache directory: on the SD card when it is mounted,
	 * otherwise the Universal Image Loader cache directory.
	 *
	 * @param context
	 *            Application context
	 * @return Cache {@link File directory}
	 */
	public static File getCacheDirectory(Context context) {
		// Uses the folder on external storage when it is mounted, otherwise the Universal Image
		// Loader cache directory.
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			return new File(BASE_IMAGE_CACHE);
		}else{
			return new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context).getPath());
		}
	}

	public static boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when storage is not mounted. Every capture reuses the same tmp.png path.
	 */
	public static String getPhotoFileUri() {
		if (checkSDCard()) {
			File tmpDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), YR_CACHE_DIR);
			if (!tmpDir.exists()) {
				if (!tmpDir.mkdirs()) {
					// A failure here is only logged, and the path is still returned.
					Logger.e("getPhotoFileUri", YR_CACHE_DIR , "failed to create directory");
				}
			}
			File picPath = new File(tmpDir.getPath()+ File.separator + "tmp.png");
			return picPath.getPath();
		}
		return null;
	}
}
