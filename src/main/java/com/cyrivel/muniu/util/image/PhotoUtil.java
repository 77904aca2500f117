/*
 * Lets the user pick a photo from the gallery or take one with the camera, then shrinks, saves and
 * uploads it and shows the result in a PhotoAdapter row. choosePhoto starts the picker activity
 * with one of the two request codes. The caller must pass that activity's result, with the same
 * code, to processOnActivityResult. The camera path finds its image through the static mImageUri
 * that choosePhoto sets, so the two calls must come in that order. Both paths shrink, save and
 * upload the image, and the upload callbacks write the server path into the list entry and the
 * row's views.
 */
package com.cyrivel.muniu.util.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.adapter.PhotoAdapter;
import com.cyrivel.muniu.dialog.ActionSheetDialog;
import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.util.Contants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhotoUtil {

	/**
	 * Each code is passed to startActivityForResult by choosePhoto and selects the branch in
	 * processOnActivityResult.
	 */
	public final static int REQUEST_CODE_ALBUM = 100;// 相册选取返回码
	public final static int REQUEST_CODE_CAMERA = 200;// 拍照选取返回码
	private static PhotoUtil instance;
	public static String photoFileName = "photo.jpg";
	/**
	 * Set only by the camera item of choosePhoto and read back in the camera branch of
	 * processOnActivityResult; because it is static, a later camera request replaces it.
	 */
	public static Uri mImageUri;

	public static synchronized PhotoUtil getInstance(){
		if(instance==null)
			instance = new PhotoUtil();
		return instance;
	}

	public void choosePhoto(final Activity act) {
		new ActionSheetDialog(act).builder().setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The gallery is opened only while external storage is mounted; otherwise
						// only a toast is shown.
						if(StorageUtils.checkSDCard()){
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.putExtra("scale", true);
							/* 取得相片后返回本画面 */
							intent.putExtra("return-data", true);
							act.startActivityForResult(intent, REQUEST_CODE_ALBUM);
						} else {
							Toast.makeText(act, "没有找到图片浏览程序", Toast.LENGTH_SHORT).show();
						}
					}
				}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The capture goes to a fixed file path from StorageUtils. An old copy is
						// deleted first, so a file left from an earlier capture does not pass the
						// existence check in processOnActivityResult.
						File out = new File(StorageUtils.getPhotoFileUri());
						if(out.exists())
							out.delete();
						mImageUri = Uri.fromFile(out);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
						act.startActivityForResult(intent, REQUEST_CODE_CAMERA);
					}
				}).show();
	}

	// 压缩
	public static byte[] compressImage(Bitmap image) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality starts at 100 and drops by 10 while the output is over 300 KB. The size is
		// checked with integer division, so up to 307199 bytes still passes. Past quality 0 the
		// last output is kept, even when it is still over 300 KB.
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			if (options < 0)
				break;
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
		return baos.toByteArray();
	}

	/**
	 * Writes the bytes to a file named after the current time, to the second, in
	 * StorageUtils.YR_CAMERA_DIR and returns its full path. Two saves within the same second get
	 * the same name, and the later one overwrites the earlier.
	 */
	public static String saveToSDCard(byte[] data) throws IOException {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = format.format(date) + ".jpg";
		String fullpathname = StorageUtils.YR_CAMERA_DIR + filename;// 系统存储
		File file = new File(StorageUtils.YR_CAMERA_DIR);
		if (!file.exists())
			file.mkdir();
		File fullpath = new File(file, filename);
		FileOutputStream out = new FileOutputStream(fullpathname);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return fullpathname;
	}

	/**
	 * A negative adapterPosition is ignored. Otherwise the row's view holder is looked up in
	 * adapter.map and the same index is used for list, so both must refer to the same row. Result
	 * codes are never checked.
	 */
	public void processOnActivityResult(final Context context,final int requestCode,final Intent data, int adapterPosition, PhotoAdapter adapter,final List<CertInfo> list) {
		if(adapterPosition<0)
			return;
		PhotoAdapter.ViewHolder holder = adapter.map.get(adapterPosition);
		final ImageView imageView = holder.photoImgIv;
		final TextView textView = holder.photoTxtIv;
		final int index = adapterPosition;
		switch (requestCode) {
			// The camera app gives no data back, so the image is read from the file that
			// choosePhoto named; a missing file ends with a toast.
			case REQUEST_CODE_CAMERA:
				// 拍照
				if (mImageUri == null || !new File(mImageUri.getPath()).exists()) {
					Toast.makeText(context, "获取图片失败...", Toast.LENGTH_LONG).show();
					return;
				}
				// If shrinking or saving throws, the exception is dropped and path stays null, so
				// the line below falls back to uploading the original capture file.
				String path = null;
				try {
					byte[] bm_byte = compressImage(getimage(mImageUri.getPath())); // 压缩
					path = saveToSDCard(bm_byte);
				} catch (Exception e) {
				}
				path = TextUtils.isEmpty(path)?mImageUri.getPath():path;
				try {
					ImageUpLoader.upLoadFile(path, new ImageAdapter() {
						@Override
						public void onProgress(long uploadedSize, long totalSize) {
							super.onProgress(uploadedSize, totalSize);
						}

						@Override
						public void onProgressWhileMainThread(long uploadedSize, long totalSize) {
							if (textView.getVisibility() != View.VISIBLE)
								textView.setVisibility(View.VISIBLE);
							textView.setText("上传中...");
						}

						@Override
						public void onEndWhileMainThread(String path) {
							Log.e("gary", "path: " + path);
							// On success the returned server path is stored on the row's list
							// entry, loaded from Contants.IMAGE_HOST plus that path, and kept as
							// the image view's tag, and the status text is hidden.
							list.get(index).my_img = path;
							ImageLoaderUtils.loadBitmap(Contants.IMAGE_HOST + "/" + path, imageView);
							imageView.setTag(path);
							textView.setVisibility(View.GONE);
						}

						@Override
						public void onExceptionWhileMainThread(Exception e) {
							textView.setText("上传失败");
						}
					});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_ALBUM:
				// 相册
				if (data == null)
					return;
				Uri uri = data.getData();
				Bitmap bm_gallory = null;
				try {
					// 获取图片
					bm_gallory = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
					if (bm_gallory == null) {
						Toast.makeText(context, "获取图片失败", Toast.LENGTH_LONG).show();
						return;
					}
					// compressImage recycles bm_gallory, so the bitmap must not be used after this
					// line.
					byte[] bm_byte = compressImage(bm_gallory); // 压缩
					String albumPath = saveToSDCard(bm_byte);
					ImageUpLoader.upLoadFile(albumPath, new ImageAdapter() {
						@Override
						public void onProgressWhileMainThread(long uploadedSize, long totalSize) {
							Log.e("gary", "album onProgressWhileMainThread: " + (int) (uploadedSize * 1.0 / totalSize * 100));
							if (textView.getVisibility() != View.VISIBLE)
								textView.setVisibility(View.VISIBLE);
							textView.setText("上传中...");
						}

						@Override
						public void onEndWhileMainThread(String path) {
							Log.e("gary", "path: " + path);
							list.get(index).my_img = path;
							ImageLoaderUtils.loadBitmap(Contants.IMAGE_HOST + "/" + path, imageView);
							imageView.setTag(path);
							textView.setVisibility(View.GONE);
						}

						@Override
						public void onExceptionWhileMainThread(Exception e) {
							textView.setText("上传失败");
						}
					});
				} catch (IOException e2) {
					// Any IOException from loading, shrinking, saving or starting the upload is
					// only printed; no toast is shown.
					e2.printStackTrace();
				}
			break;
		}
	}

	/**
	 * Decodes the file twice. The first pass uses inJustDecodeBounds to read only the size. The
	 * second uses an inSampleSize that brings the long side near 480 for landscape or 800 for
	 * portrait. For example, 1920x1080 gives 1920/480 = 4, and 1080x1920 gives 1920/800 = 2 after
	 * truncation. A square image, one that already fits, or one whose size could not be read keeps
	 * a sample size of 1.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

}
