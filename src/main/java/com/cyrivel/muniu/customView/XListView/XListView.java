/*
 * A ListView whose header grows as the user pulls down at the top, with the pull tracked in
 * onTouchEvent and updateHeaderHeight. Releasing past mHeaderViewHeight sets mPullRefreshing and
 * calls onRefresh. resetHeaderHeight then starts a Scroller, and computeScroll copies the
 * Scroller's position into the header height each frame. Load-more starts from a footer tap or
 * from scrolling to rest on the last row. The caller ends either operation with stopRefresh or
 * stopLoadMore, and until then the flags block a second start.
 */
package com.cyrivel.muniu.customView.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.cyrivel.muniu.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 *
 * The header row is always the first row (added here, even with pull refresh off), so item
 * positions run one ahead of the data: position 1 is element 0. The footer row is added in
 * setAdapter and only shows while load-more is enabled. Neither row is selectable.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Pull distance is divided by this, so the header follows the finger at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	/**
	 * -1 marks that no move is being tracked. It is reset on release, so the next gesture does not
	 * measure from a stale position.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderHintView;
	private ProgressBar mHeaderProgressBar;
	/** Height the header must be pulled past to refresh; also the height it keeps while refreshing. */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterViewContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		// The view listens to its own scrolling, which is how onScrollStateChanged can start
		// load-more.
		super.setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The full height comes from the content view's layout params, so the header layout must
		// give that view a fixed pixel height.
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// The header starts collapsed. A pull changes the height of the header row itself, and the
		// content inside keeps its size.
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterViewContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the header and before the adapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许加载更多；关闭时底部行不显示
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterViewContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Clearing any pending load lets a re-enabled footer show its idle hint rather than
			// the loading one.
			mPullLoading = false;
			setFooterLoading(false);
			mFooterViewContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新，头部收回
	 */
	public void stopRefresh() {
		// The call has no effect unless a pull refresh is running, so repeated calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// mPullRefreshing is already false here, so resetHeaderHeight scrolls the header down
			// to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// This blocks a second onLoadMore while one is pending. Only stopLoadMore or
		// setPullLoadEnable(true) clears mPullLoading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHintView.setText(loading ? "正在加载..." : "查看更多");
	}

	private void setHeaderState(int state) {
		// updateHeaderHeight calls this on every move, so an unchanged state skips the view
		// updates.
		if (state == mHeaderState) {
			return;
		}
		mHeaderState = state;
		mHeaderProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHeaderHintView.setText("松开刷新数据");
		} else if (state == STATE_REFRESHING) {
			mHeaderHintView.setText("正在加载...");
		} else {
			mHeaderHintView.setText("下拉刷新");
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		// The height is clamped at 0, so pushing up past collapsed leaves the header collapsed.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RADIO. For example, a 90 px finger move adds 50 px of
		// header.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// While a refresh runs, the state stays REFRESHING however far the header is pulled.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its first row while the header height changes.
		setSelection(0);
	}

	/**
	 * Scrolls the header back: to its full height while refreshing, otherwise out of sight.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height is left where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		// The Scroller's y runs from the current height to finalHeight. For example, with a 100 px
		// header, refreshing at 150 px animates from 150 to 100 over 400 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A pull acts only while the first row is visible. It opens a collapsed header only on
			// a downward move, but follows any move once the header is partly open, so pushing
			// back up shrinks it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header is released beyond its full height and no
				// refresh is running. In every case the header then animates to its resting
				// height.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// ListView still gets every event, so ordinary list scrolling goes on alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setHeaderVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the footer by scrolling loads the next page, as a tap on the footer does.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer rows, so the last position is the footer.
			// startLoadMore ignores the call when load-more is off or already running.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called from the touch handler when a released pull starts a refresh. The header stays
		 * open until stopRefresh is called.
		 */
		public void onRefresh();

		/**
		 * Called when the footer is tapped or the list comes to rest on it. The footer shows
		 * loading until stopLoadMore is called.
		 */
		public void onLoadMore();
	}
}
