package com.cyrivel.muniu.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 绕中心点的3D翻转动画（绕竖直轴）
 *
 * The view turns edge-on at the half-way point (interpolatedTime 0.5) and comes back facing the
 * viewer, never mirrored, so content swapped at that moment appears as the view turns back. Every
 * frame's time is passed to the InterpolatedTimeListener; the last one is 1.
 */
public class RotateAnimation extends Animation {

	private static final long DURATION = 800L;
	/** How far the view moves away at the half-way point. */
	private static final float DEPTH_Z = 310.0f;

	private final float centerX;
	private final float centerY;
	/** Turns the other way round when true. */
	private final boolean reverse;
	private Camera camera;
	private InterpolatedTimeListener listener;

	/**
	 * @param cx      旋转中心x（相对于视图）
	 * @param cy      旋转中心y（相对于视图）
	 * @param reverse 旋转方向
	 */
	public RotateAnimation(float cx, float cy, boolean reverse) {
		this.centerX = cx;
		this.centerY = cy;
		this.reverse = reverse;
		setDuration(DURATION);
		// Even pace, so frames fall evenly into the listeners' time windows.
		setInterpolator(new LinearInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}

		// 0 to 90 degrees in the first half, then -90 back to 0.
		float degrees = interpolatedTime <= 0.5f ? 180.0f * interpolatedTime : 180.0f * interpolatedTime - 180.0f;
		if (reverse) {
			degrees = -degrees;
		}
		float depth = (0.5f - Math.abs(interpolatedTime - 0.5f)) * DEPTH_Z;

		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, depth);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/**
	 * 动画每一帧的进度回调
	 */
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
}
