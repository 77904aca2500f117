/*
 * Gives each grid or list item a right and bottom gap sized by the divider drawable, and paints
 * the drawable into those gaps. getItemOffsets reserves the space and onDraw fills it. Both decide
 * edges with isLastRow and isLastColumn, which take an item's column as position % spanCount, so
 * each item is assumed to occupy one span.
 */
package com.cyrivel.muniu.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：用给定的 drawable 画在条目之间
 *
 * The drawable's intrinsic height is the gap between rows and its intrinsic width the gap between
 * columns (none when it has no width). There is no line below the last row or right of the last
 * column. With a non-grid layout manager every item is a row of its own.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable mDivider;

	public DividerGridItemDecoration(Context context, int drawableId) {
		mDivider = ContextCompat.getDrawable(context, drawableId);
	}

	private int getDividerHeight() {
		// Drawables with no intrinsic size report -1; clamping turns that into a zero gap instead
		// of a negative offset.
		return Math.max(0, mDivider.getIntrinsicHeight());
	}

	private int getDividerWidth() {
		return Math.max(0, mDivider.getIntrinsicWidth());
	}

	private int getSpanCount(RecyclerView parent) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			return ((GridLayoutManager) layoutManager).getSpanCount();
		}
		// Any other layout manager counts as one column, so every item is last in its row and gets
		// no right gap.
		return 1;
	}

	private boolean isLastRow(int position, int spanCount, int itemCount) {
		// The last row starts at itemCount minus the number of items in it. With 3 spans and 7
		// items, 6 % 3 = 0 gives start 6; with 8 items, 7 % 3 = 1 also gives start 6, so positions
		// 6 and 7.
		int lastRowStart = itemCount - ((itemCount - 1) % spanCount) - 1;
		return position >= lastRowStart;
	}

	private boolean isLastColumn(int position, int spanCount) {
		return (position + 1) % spanCount == 0;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Items being removed or not yet bound have no adapter position, so they get no gap.
		if (position == RecyclerView.NO_POSITION) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		int spanCount = getSpanCount(parent);
		int itemCount = state.getItemCount();
		int right = isLastColumn(position, spanCount) ? 0 : getDividerWidth();
		int bottom = isLastRow(position, spanCount, itemCount) ? 0 : getDividerHeight();
		outRect.set(0, 0, right, bottom);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int spanCount = getSpanCount(parent);
		int itemCount = state.getItemCount();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int dividerWidth = getDividerWidth();
			int dividerHeight = getDividerHeight();

			if (dividerHeight > 0 && !isLastRow(position, spanCount, itemCount)) {
				int left = child.getLeft() - params.leftMargin;
				// The horizontal line is stretched by the divider width so that it also covers the
				// crossing under the vertical gap to its right.
				int right = child.getRight() + params.rightMargin
						+ (isLastColumn(position, spanCount) ? 0 : dividerWidth);
				int top = child.getBottom() + params.bottomMargin;
				mDivider.setBounds(left, top, right, top + dividerHeight);
				mDivider.draw(c);
			}
			if (dividerWidth > 0 && !isLastColumn(position, spanCount)) {
				int top = child.getTop() - params.topMargin;
				int bottom = child.getBottom() + params.bottomMargin;
				int left = child.getRight() + params.rightMargin;
				mDivider.setBounds(left, top, left + dividerWidth, bottom);
				mDivider.draw(c);
			}
		}
	}
}
