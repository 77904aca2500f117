package com.cyrivel.muniu.customView.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cyrivel.muniu.customView.wheelcity.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮选择控件
 *
 * The current item sits in the middle band, with the neighbouring items above and below. Dragging
 * or flinging turns the wheel; the current item follows the item nearest the middle, and every
 * change is reported to the changing listeners at once, also while the wheel is still turning.
 * When the wheel is let go it settles on the current item.
 *
 * Item views come from the adapter, are laid out here without being attached, and are drawn onto
 * this view's canvas.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	/** Item height used to size an empty wheel. */
	private static final int DEF_ITEM_HEIGHT_DP = 36;
	private static final int SCROLL_DURATION = 300;

	private static final int LINE_COLOR = 0xFFD0D0D0;
	private static final int[] SHADOW_COLORS = new int[] { 0xEEFFFFFF, 0x00FFFFFF };

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int itemHeight = 0;
	private WheelViewAdapter viewAdapter;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	/** Never attached; it only gives the adapter a parent to inflate item layouts against. */
	private LinearLayout itemsParent;
	private SparseArray<View> itemViews = new SparseArray<View>();
	private List<View> recycledViews = new LinkedList<View>();

	/** Pixels by which the items are drawn below their resting place. */
	private int scrollingOffset = 0;
	private Scroller scroller;
	private int lastScrollY;
	/** True from a touch until the wheel has settled. */
	private boolean isScrollingPerformed;
	private boolean justifying;
	private boolean touching;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private Paint linePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
	}

	/**
	 * 设置可见条目数，决定高度为 wrap_content 时的滚轮高度；小于1时按默认的5个
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/**
	 * 设置适配器。当前条目不变，调用者随后用 setCurrentItem 选择条目
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		recycledViews.clear();
		itemHeight = 0;
		stopScrolling();
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中条目；条目变化时通知监听。超出范围的位置被忽略
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			stopScrolling();
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, index);
			invalidate();
		}
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(0);
			view = viewAdapter.getItem(index, convertView, itemsParent);
			if (view != null) {
				itemViews.put(index, view);
			}
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		if (getItemsCount() > 0) {
			View view = getItemView(0);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
				if (itemHeight > 0) {
					return itemHeight;
				}
			}
		}
		return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			width = Math.max(getDesiredWidth(), getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			int items = visibleItems > 0 ? visibleItems : DEF_VISIBLE_ITEMS;
			height = getItemHeight() * items + getPaddingTop() + getPaddingBottom();
			height = Math.max(height, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	private int getDesiredWidth() {
		int width = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			View view = getItemView(i);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, view.getMeasuredWidth());
			}
		}
		return width + getPaddingLeft() + getPaddingRight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int centerTop = (getHeight() - h) / 2;
		if (getItemsCount() > 0) {
			drawItems(canvas, h, centerTop);
		}

		int width = getWidth();
		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + h, width, getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
	}

	private void drawItems(Canvas canvas, int h, int centerTop) {
		int count = getItemsCount();
		int half = getHeight() / (2 * h) + 2;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);

		// Views of items that went out of sight are handed back to the adapter for reuse.
		for (int k = itemViews.size() - 1; k >= 0; k--) {
			int index = itemViews.keyAt(k);
			if (index < first || index > last) {
				recycledViews.add(itemViews.valueAt(k));
				itemViews.removeAt(k);
			}
		}

		int left = getPaddingLeft();
		int width = getWidth() - left - getPaddingRight();
		for (int i = first; i <= last; i++) {
			View view = getItemView(i);
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(left, centerTop + (i - currentItem) * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scroller.forceFinished(true);
			justifying = false;
			touching = true;
			isScrollingPerformed = true;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				postInvalidateOnAnimation();
			} else {
				startJustify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels (down when positive) and makes the item nearest the middle
	 * the current one. Past either end the wheel goes at most half an item further.
	 *
	 * @return true when the wheel is pulled past an end
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return true;
		}
		int h = getItemHeight();
		scrollingOffset += delta;

		int pos = currentItem - Math.round((float) scrollingOffset / h);
		pos = Math.max(0, Math.min(count - 1, pos));
		scrollingOffset -= (currentItem - pos) * h;
		boolean atEnd = false;
		if (pos == 0 && scrollingOffset > 0) {
			scrollingOffset = Math.min(scrollingOffset, h / 2);
			atEnd = true;
		}
		if (pos == count - 1 && scrollingOffset < 0) {
			scrollingOffset = Math.max(scrollingOffset, -h / 2);
			atEnd = true;
		}

		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, pos);
		}
		invalidate();
		return atEnd;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0 && doScroll(delta) && !justifying) {
				// A fling stops at the end of the list.
				scroller.forceFinished(true);
			}
			postInvalidateOnAnimation();
		} else if (isScrollingPerformed && !touching) {
			if (!justifying && scrollingOffset != 0) {
				startJustify();
			} else {
				stopScrolling();
			}
		}
	}

	/**
	 * Turns the wheel back so the current item rests in the middle.
	 */
	private void startJustify() {
		if (scrollingOffset == 0) {
			stopScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
		postInvalidateOnAnimation();
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		scrollingOffset = 0;
		isScrollingPerformed = false;
		justifying = false;
	}
}
