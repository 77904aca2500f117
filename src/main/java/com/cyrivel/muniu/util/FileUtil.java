/*
 * Creates a file for a camera picture in the shared Pictures folder, and turns a picked image's
 * Uri back into a file path. Both return null when the storage or the media query cannot give an
 * answer.
 */
package com.cyrivel.muniu.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

	/**
	 * 创建拍照用的图片文件，放在公共图片目录下。Returns null when external storage is not mounted.
	 */
	public static File createImageFile() throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// When the folder is missing and mkdirs cannot create it, this is treated the same as
		// unmounted storage.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		// createTempFile adds characters after the timestamp prefix, so two pictures taken in the
		// same second still get distinct names.
		return File.createTempFile(name, ".jpg", dir);
	}

	/**
	 * Uri 转文件路径：file:// 直接取路径，content:// 从媒体库查询 DATA 列。
	 */
	public static String getUriPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
