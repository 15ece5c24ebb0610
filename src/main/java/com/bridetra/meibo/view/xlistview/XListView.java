package com.bridetra.meibo.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.meibo.R;

/**
 * A ListView that refreshes when pulled down and loads more at its end. Its own first header
 * shows "下拉刷新", "松开刷新" once pulled past its height, then "正在刷新" and calls onRefresh
 * when let go; stopRefresh closes it. Its footer, shown while setPullLoadEnable(true), calls
 * onLoadMore when tapped, when pulled up past its height (setIsPullLoadMore) or when a scroll
 * stops at the end (setAutoLoadEnable); stopLoadMore ends it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** The header follows the finger at this fraction of its way. */
	private static final float PULL_RATIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final View mHeaderContainer;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final int mHeaderHeight;
	private final View mFooter;
	private final TextView mFooterHint;
	private boolean mPullRefresh = true;
	private boolean mRefreshing;
	private boolean mPullLoad;
	private boolean mPullLoadMore = true;
	private boolean mAutoLoad;
	private boolean mLoading;
	private float mLastY = -1;
	private int mFooterPull;
	/** A parentless empty view that setEmptyView put beside the list. */
	private View mAddedEmptyView;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(header, null, false);
		mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	/** Shows or hides the footer; while hidden nothing loads more. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterHint.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			mLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setIsPullLoadMore(boolean enable) {
		mPullLoadMore = enable;
	}

	public void setAutoLoadEnable(boolean enable) {
		mAutoLoad = enable;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * An empty view that has no parent, as the callers inflate it, is put into the list's parent
	 * right after the list, with the list's layout params, so that it shows in the list's place
	 * while the list is empty. A later one replaces it there.
	 */
	@Override
	public void setEmptyView(View emptyView) {
		if (mAddedEmptyView != null && mAddedEmptyView != emptyView) {
			ViewGroup oldParent = (ViewGroup) mAddedEmptyView.getParent();
			if (oldParent != null) {
				oldParent.removeView(mAddedEmptyView);
			}
			mAddedEmptyView = null;
		}
		ViewGroup parent = (ViewGroup) getParent();
		if (emptyView != null && emptyView.getParent() == null && parent != null) {
			parent.addView(emptyView, parent.indexOfChild(this) + 1, getLayoutParams());
			mAddedEmptyView = emptyView;
		}
		super.setEmptyView(emptyView);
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
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int shown = mHeaderContainer.getLayoutParams().height;
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (shown > 0 || deltaY > 0)) {
				setHeaderHeight(Math.max(0, (int) (shown + deltaY / PULL_RATIO)));
				mHeaderHint.setText(mHeaderContainer.getLayoutParams().height > mHeaderHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			} else if (mPullLoad && mPullLoadMore && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				mFooterPull = Math.max(0, (int) (mFooterPull - deltaY / PULL_RATIO));
				mFooter.setPadding(0, 0, 0, mFooterPull);
				mFooterHint.setText(mFooterPull > mFooterHint.getHeight()
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && mHeaderContainer.getLayoutParams().height > 0) {
				if (mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
					mRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				boolean load = mFooterPull > mFooterHint.getHeight();
				mFooterPull = 0;
				mFooter.setPadding(0, 0, 0, 0);
				if (load) {
					startLoadMore();
				} else {
					mFooterHint.setText(R.string.xlistview_footer_hint_normal);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		mHeaderContainer.getLayoutParams().height = height;
		mHeaderContainer.requestLayout();
		if (height == 0) {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void startLoadMore() {
		if (mPullLoad && !mLoading) {
			mLoading = true;
			mFooterHint.setText(R.string.xlistview_footer_hint_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoad && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
