/*
 * Draws nothing until setCenterRect supplies a rectangle. After that it dims the rest of the view
 * with four filled bands and strokes the rectangle's outline; the paints are built once in the
 * constructor.
 */
package com.cyrivel.muniu.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍照取景遮罩：中间矩形透明，其余部分变暗，矩形边缘画一圈细线
 */
public class MaskView extends View {

	private static final int MASK_COLOR = 0x99000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;

	private Rect centerRect;
	private Paint maskPaint;
	private Paint framePaint;

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint = new Paint();
		maskPaint.setColor(MASK_COLOR);
		maskPaint.setStyle(Paint.Style.FILL);
		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setColor(FRAME_COLOR);
		framePaint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp converted to pixels, so a screen of density 3 gets a 6 px line.
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 设置中间透明区域（本控件坐标）
	 */
	public void setCenterRect(Rect rect) {
		// The view keeps the caller's Rect by reference, so later edits to it show on the next
		// redraw.
		centerRect = rect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (centerRect == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// Above, below, left and right of the clear rectangle.
		canvas.drawRect(0, 0, width, centerRect.top, maskPaint);
		// The top and bottom bands span the full width, while the side bands cover only the
		// rectangle's height, so no area is darkened twice.
		canvas.drawRect(0, centerRect.bottom, width, height, maskPaint);
		canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom, maskPaint);
		canvas.drawRect(centerRect.right, centerRect.top, width, centerRect.bottom, maskPaint);
		// Android centres a stroke on the edge, so half of the frame line lies inside the clear
		// area.
		canvas.drawRect(centerRect, framePaint);
	}
}
