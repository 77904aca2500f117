/*
 * Turns touches on one ImageView into its image matrix: one finger moves the picture, and two
 * fingers scale it about their midpoint. Each gesture stores the matrix at its start in
 * savedMatrix. Every move rebuilds matrix from that copy plus the total change so far, so the
 * steps do not pile up, and the result is set on the view after every event.
 */
package com.cyrivel.muniu.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片触摸监听：单指拖动，双指缩放。The ImageView switches to a MATRIX scale type on the first
 * touch, starting from the matrix it shows at that moment.
 */
public class MulitPointTouchListener implements View.OnTouchListener {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private ImageView imageView;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	/**
	 * 是否可以缩放与移动；MyImageListener turns it off while the picture failed to load.
	 */
	private boolean canZoom = true;

	public MulitPointTouchListener(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setCanZoom(boolean canZoom) {
		this.canZoom = canZoom;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!canZoom) {
			return false;
		}
		// Masking drops the pointer index bits, so a second finger arrives as ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
				matrix.set(imageView.getImageMatrix());
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
			}
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 px are ignored, which keeps newDist / oldDist from dividing
			// by a tiny distance; the gesture then stays a drag.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger stops all movement until a finger goes down again.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// For example, fingers 100 px apart at the start and 200 px apart now give a
					// scale of 2 about mid.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		imageView.setImageMatrix(matrix);
		return true;
	}

	/** 两指间距 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 两指中点 */
	private void midPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}
}
