/*
 * Runs a full-screen camera screen that previews through a SurfaceView, captures one JPEG and
 * saves it under StorageUtils.YR_CAMERA_DIR. It then shows a rotated, cropped and recompressed
 * copy, which the user confirms or retakes. SurfaceCallback opens and configures the camera when
 * the surface appears and releases it when the surface goes. Captures start from the on-screen
 * button or the hardware camera key and finish in MyPictureCallback. hasClickCamera gates
 * capturing and decides whether cancel retakes or leaves, and filePath carries the saved file from
 * saveToSDCard to the confirm result.
 */
package com.cyrivel.muniu.activity.together;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.customView.MaskView;
import com.cyrivel.muniu.util.DisplayUtil;
import com.cyrivel.muniu.util.MulitPointTouchListener;
import com.cyrivel.muniu.util.image.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CameraActivity extends Activity implements View.OnClickListener {

	private SurfaceView surfaceView;
	private SurfaceHolder sufaceHolder;

	private Camera camera;
	private Camera.Parameters parameters = null;
	Bundle bundle = null;

	private int sw, sh;
	/**
	 * Path of the last saved capture; empty until saveToSDCard runs, and handed back as the "path"
	 * extra on confirm.
	 */
	private String filePath = "";

	private ImageView iv;
	private RelativeLayout cutLayout;

	private View layout;
	/**
	 * True from a capture request until cancel; blocks further captures and makes cancel return to
	 * the preview instead of finishing.
	 */
	private boolean hasClickCamera = false;
	private boolean isNeedCut;
	private Button cancelBtn, confirmBtn, cameraBtn, cameraSelfBtn;
	private Bitmap resizedBitmap;
	private Bitmap orgBitmap;
	/**
	 * True while the back camera is in use; selects the angle table in getPreviewDegree and
	 * whether rotaingImageView mirrors.
	 */
	private boolean isBehind = true;
	private boolean isCanChange = false;
	/**
	 * Last angle computed by getPreviewDegree and later read by rotaingImageView; static, so all
	 * instances of this activity share it.
	 */
	private static int degree;
	private MaskView maskView;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera_activity);

		// False when the caller sets no "needCut" extra, in which case the crop layout never
		// appears.
		isNeedCut = getIntent().getBooleanExtra("needCut", false);
		layout = findViewById(R.id.buttonLayout);

		cancelBtn = (Button) findViewById(R.id.cancelbtn);
		confirmBtn = (Button) findViewById(R.id.confirmbtn);

		cameraBtn = (Button) findViewById(R.id.takepicture);
		cameraSelfBtn = (Button) findViewById(R.id.changebtn);
		// The switch-camera button starts hidden, and every later visibility call in this class
		// also sets it to GONE.
		cameraSelfBtn.setVisibility(View.GONE);

		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		cutLayout = (RelativeLayout) findViewById(R.id.camera_layout);
		iv = (ImageView) findViewById(R.id.scalePic);
		MulitPointTouchListener mulitpopintListener = new MulitPointTouchListener(iv);
		iv.setOnTouchListener(mulitpopintListener);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		sufaceHolder = surfaceView.getHolder();
		// Push buffers are what the camera preview needs on older Android versions; newer ones
		// ignore this setting.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sw = this.getResources().getDisplayMetrics().widthPixels;
		sh = this.getResources().getDisplayMetrics().heightPixels;
		// Fixes the surface buffer at 176x144; the view scales that buffer to its own layout size.
		surfaceView.getHolder().setFixedSize(176, 144);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		cameraSelfBtn.setVisibility(View.GONE);
		maskView = (MaskView) findViewById(R.id.maskView);
		// The mask frames the middle of the screen, 80% of its width and 70% of its height.
		Rect rect = createCenterScreenRect();
		maskView.setCenterRect(rect);

	}

	public void btnOnclick(View v) {
		// hasClickCamera stays true from the tap until cancel restarts the preview, so a second tap
		// does not start another capture while one is running.
		if (camera != null && !hasClickCamera) {
			switch (v.getId()) {
			case R.id.takepicture:
				hasClickCamera = true;
				// Only the JPEG callback is given, with the shutter and raw callbacks null, so the
				// result arrives in MyPictureCallback.
				camera.takePicture(null, null, new MyPictureCallback());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Names the file from the current time to the second (pattern yyyyMMddHHmmss plus .jpg), so
	 * two captures in the same second write the same path. filePath is set before the file is
	 * opened, so it already holds the new path even when writing throws.
	 */
	public void saveToSDCard(byte[] data) throws IOException {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = format.format(date) + ".jpg";
		filePath = StorageUtils.YR_CAMERA_DIR + fileName;

		File filePath = new File(StorageUtils.YR_CAMERA_DIR);
		// mkdir creates only the last directory level, so the parent directory has to exist
		// already.
		if (!filePath.exists()) {
			filePath.mkdir();
		}
		File file = new File(filePath, fileName);
		// Opens the field this.filePath, the string built above, not the local File that shares
		// its name.
		FileOutputStream fos = new FileOutputStream(this.filePath);
		fos.write(data);
		fos.close();
	}

	/**
	 * Releases the current camera, then opens the first camera facing the requested way and starts
	 * its preview on the same holder. Returns at once on devices with one camera or none. Only the
	 * back camera gets the continuous-video focus mode. After an IOException the loop goes on to
	 * later cameras.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void changeCamera(boolean front) {
		CameraInfo info = new CameraInfo();
		int numCameras = Camera.getNumberOfCameras();
		if (numCameras <= 1) {

			return;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		for (int j = 0; j < numCameras; j++) {
			Camera.getCameraInfo(j, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT && front) {
				// Set before getPreviewDegree below, which reads isBehind to pick its angle.
				isBehind = false;
				camera = Camera.open(j);
				try {
					camera.setPreviewDisplay(sufaceHolder);
					camera.setDisplayOrientation(getPreviewDegree(this));
					camera.startPreview();
					break;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (info.facing == CameraInfo.CAMERA_FACING_BACK && !front) {
				isBehind = true;
				camera = Camera.open(j);
				try {
					camera.setPreviewDisplay(sufaceHolder);
					camera.setDisplayOrientation(getPreviewDegree(this));
					Camera.Parameters param = camera.getParameters();
					if (param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
						param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					}
					camera.setParameters(param);
					camera.startPreview();
					break;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Ties the camera's lifetime to the preview surface, opening it on creation and releasing it
	 * on destruction.
	 */
	private final class SurfaceCallback implements Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// No camera when surfaceCreated could not open one: there is nothing to set up.
			if (camera == null) {
				return;
			}
			parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setPreviewFrameRate(5);
			parameters.setPictureSize(width, height);
			parameters.setJpegQuality(90);
			try {
				// Reattaches the preview to the holder after the surface changes size or format.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A new surface always starts on the back camera, because Camera.open() with no id
			// opens the first back-facing camera.
			isBehind = true;
			try {
				// Camera.open() returns null when there is no back camera; the next call then
				// throws, and the catch below only logs it.
				camera = Camera.open();
				camera.setPreviewDisplay(sufaceHolder);
				camera.setDisplayOrientation(getPreviewDegree(CameraActivity.this));

				Camera.Parameters param = camera.getParameters();
				// Only a focus mode the camera supports, or setParameters throws.
				if (param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}

				// sort picture sizes from largest to smallest area
				List<Size> sizes = param.getSupportedPictureSizes();
				Collections.sort(sizes, new Comparator<Size>() {

					@Override
					public int compare(Size lhs, Size rhs) {
						// Sorts by area difference, largest first: with lhs 4000x3000 (12000000)
						// and rhs 1920x1080 (2073600) the result is negative, so 4000x3000 comes
						// first.
						return rhs.width * rhs.height - lhs.width * lhs.height;
					}
				});
				// With more than four sizes the third largest is used, else the largest; areas
				// 12M, 8M, 5M, 3M, 2M pick the 5M size. An empty list throws on get(0) and lands
				// in the catch.
				if (sizes.size() > 4) {
					param.setPictureSize(sizes.get(2).width, sizes.get(2).height);
				} else {
					param.setPictureSize(sizes.get(0).width, sizes.get(0).height);
				}
				camera.setParameters(param);

				maskView.setVisibility(View.VISIBLE);
				camera.startPreview();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.release();
				// Leaving camera null makes the capture paths and surfaceChanged skip their work
				// until surfaceCreated opens the camera again.
				camera = null;
			}

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down that reaches the activity reveals the button layout, and every event is
		// reported as consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			layout.setVisibility(View.VISIBLE);
			break;
		}
		return true;
	}

	/**
	 * Decodes the saved file at one eighth of its width and height, keeps the middle 70% of the
	 * width and 80% of the height, rotates by angle, and overwrites the same file with the
	 * recompressed JPEG. It returns a fresh decode of that file. A 4000x3000 photo decodes to
	 * 500x375, is cropped from x=75, y=37 to 350x300, and ends up 300x350 after a 90-degree turn.
	 */
	public Bitmap rotaingImageView(int angle, String path) {
		Matrix matrix = new Matrix();
		if (!isBehind) {
			matrix.postRotate(angle);
			matrix.postScale(1, -1);// 镜像上下翻转
		} else {
			matrix.postRotate(angle);
		}
		long ts = System.currentTimeMillis();

		Options options = new Options();
		options.inSampleSize = 8;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		// The matrix is applied to the cropped region, so the crop offsets refer to the unrotated
		// decoded image.
		Bitmap cropped = Bitmap.createBitmap(bmp, (int) (bmp.getWidth() * 0.15), (int) (bmp.getHeight() * 0.1),
				(int) (bmp.getWidth() * 0.7), (int) (bmp.getHeight() * 0.8), matrix, true);

		byte[] bitmapnewData = compressImage(cropped);
		try {
			FileOutputStream out = new FileOutputStream(path, false); // 不追加,改写
			out.write(bitmapnewData);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		// compressImage has already recycled cropped, so the caller gets a new decode of the
		// rewritten file.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Encodes at quality 100; while the output is over 1000 KB it re-encodes at 100, 90, 80 and so
	 * on. Recycles myBitmap before returning, so callers must not use it afterwards.
	 */
	private byte[] compressImage(final Bitmap myBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Integer division: 1024999 bytes counts as 1000 KB and stops the loop, while 1025024
		// counts as 1001 and loops again.
		while (baos.toByteArray().length / 1024 > 1000) { // 循环判断如果压缩后图片是否大于1000kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			myBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10; // 每次都减少10
		}

		if (myBitmap != null && !myBitmap.isRecycled()) {
			myBitmap.recycle();
		}

		return baos.toByteArray();
	}

	private final class MyPictureCallback implements PictureCallback {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@SuppressLint("NewApi")
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				bundle = new Bundle();
				bundle.putByteArray("bytes", data); // 将图片字节数据保存在bundle当中
				saveToSDCard(data); // 保存图片到sd卡中
				// saveToSDCard sets filePath before opening the file, so it is non-empty here
				// whenever saving returned normally.
				if (!TextUtils.isEmpty(filePath)) {
					surfaceView.setVisibility(View.GONE);
					maskView.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
					if (isNeedCut) {
						cutLayout.setVisibility(View.VISIBLE);
					}
					// Full-size decode that gates the preview update below; cancel or onDestroy
					// recycle it.
					orgBitmap = BitmapFactory.decodeFile(filePath);
					if (null != orgBitmap) {
						// degree is the angle left by the most recent getPreviewDegree call, made
						// when the preview started.
						iv.setImageBitmap(rotaingImageView(degree, filePath));
						// Sizes the image view to 80% of the screen width and 70% of its height.
						int width = (int) ((DisplayUtil.getScreenMetrics(CameraActivity.this).x) * 0.8);
						int height = (int) ((DisplayUtil.getScreenMetrics(CameraActivity.this).y) * 0.7);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
						iv.setLayoutParams(params);
						confirmBtn.setVisibility(View.VISIBLE);
						cameraBtn.setVisibility(View.GONE);
						cameraSelfBtn.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(CameraActivity.this, "扩展存储设备未安装", Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (Exception e) {
				// Any exception, including a failed write, ends the screen with the same toast.
				Toast.makeText(CameraActivity.this, "扩展存储设备未安装", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
			// The hardware camera key starts the same capture as the button and uses the same
			// hasClickCamera guard.
			if (camera != null && !hasClickCamera) {
				if (event.getRepeatCount() == 0) { // 只有在刚按下时才处理，长按不处理
					hasClickCamera = true;
					camera.takePicture(null, null, new MyPictureCallback());
				}
			}
			break;
		}
		// Returns the superclass result, also after a capture has started.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps the display rotation to a preview angle for setDisplayOrientation, with separate values
	 * for the front camera. Portrait (ROTATION_0) gives 90 for both cameras, and ROTATION_90 gives
	 * 0 for the back camera and 180 for the front. Also stores the result in the static degree.
	 */
	public int getPreviewDegree(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		degree = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			if (isBehind) {
				degree = 0;
			} else {
				degree = 180;
			}
			break;
		case Surface.ROTATION_180:
			if (isBehind) {
				degree = 270;
			} else {
				degree = 90;
			}

			break;
		case Surface.ROTATION_270:
			if (isBehind) {
				degree = 180;
			} else {
				degree = 0;
			}

			break;
		}
		return degree;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelbtn:
			// After a capture, cancel means retake; before one, it closes the screen without a
			// result.
			if (hasClickCamera) {
				iv.setVisibility(View.GONE);
				cutLayout.setVisibility(View.GONE);
				confirmBtn.setVisibility(View.GONE);
				cameraBtn.setVisibility(View.VISIBLE);
				iv.setImageBitmap(null);
				surfaceView.setVisibility(View.VISIBLE);
				hasClickCamera = false;
				if (isCanChange) {
					cameraSelfBtn.setVisibility(View.GONE);
				}
				if (orgBitmap != null && !orgBitmap.isRecycled()) {
					orgBitmap.recycle();
					orgBitmap = null;
				}
				// takePicture stops the preview, so it has to be restarted here. If hiding the
				// preview destroyed the surface, the camera was released and surfaceCreated opens
				// it again and starts the preview once the surface is back.
				if (camera != null) {
					camera.startPreview();
				}
			} else {
				finish();
			}
			break;
		case R.id.changebtn:
			break;
		// Returns RESULT_OK with "path" pointing at the file rewritten by rotaingImageView.
		case R.id.confirmbtn:
			Intent intent = new Intent();
			intent.putExtra("path", filePath);
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes bitmap as a PNG named avatar plus the timestamp, replacing any file of that name, and
	 * points filePath at it. Recycles bitmap afterwards, so callers must not use it again.
	 */
	public void saveMyBitmap(Bitmap bitmap) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = "avatar" + format.format(date) + ".png";
		filePath = StorageUtils.YR_CAMERA_DIR + fileName;

		File f = new File(filePath);
		try {
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			if (fOut != null) {
				fOut.flush();
				fOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
			resizedBitmap.recycle();
			resizedBitmap = null;
			System.gc();
		}
		// Cancel may already have recycled and cleared orgBitmap, so both conditions are checked.
		if (orgBitmap != null && !orgBitmap.isRecycled()) {
			orgBitmap.recycle();
			orgBitmap = null;
		}

	}

	/**
	 * Insets 10% of the width on each side and 15% of the height at top and bottom; a 1080x1920
	 * screen gives Rect(108, 288, 972, 1632).
	 */
	private Rect createCenterScreenRect() {
		int left = (int) (DisplayUtil.getScreenMetrics(this).x * 0.1);
		int top = (int) (DisplayUtil.getScreenMetrics(this).y * 0.15);
		int right = (int) (DisplayUtil.getScreenMetrics(this).x * 0.9);
		int bottom = (int) (DisplayUtil.getScreenMetrics(this).y * 0.85);
		return new Rect(left, top, right, bottom);
	}
}
