/*
 * Keeps one view per adapter item and, on every layout, measures them all, places them left to
 * right shifted by mScrollX, and attaches only those crossing the visible width. Drags and flings
 * only move mScrollX and request a layout. onLayout clamps the offset, advances a fling by posting
 * further layouts, and ends the fling state. Data changes rebuild the item views through the
 * observer, offering each old view back at its index.
 */
package com.bridetra.meibo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its adapter's views side by side and scrolls them sideways by drag and fling.
 * Only the views on screen are its children, so getChildAt(0) is the first visible one, at
 * getFirstVisiblePosition(). The scroll states (touch scroll, fling, idle) go to the
 * OnScrollStateChangedListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollStateChangedListener {
		enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
		}

		void onScrollStateChanged(ScrollState scrollState);
	}

	private ListAdapter mAdapter;
	/** One view an item, made again from the adapter when its data changes. */
	private final List<View> mItems = new ArrayList<View>();
	/**
	 * Pixels scrolled from the first item's left edge; onLayout keeps it between 0 and the total
	 * item width minus the view width.
	 */
	private int mScrollX;
	private int mFirstPosition;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private OnScrollStateChangedListener mScrollListener;
	private OnScrollStateChangedListener.ScrollState mState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload();
		}

		@Override
		public void onInvalidated() {
			reload();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
				// distanceX is positive when the finger moves left, which moves the content toward
				// later items.
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
				// Velocity is negated so that a leftward fling grows mScrollX; the upper bound is
				// open because onLayout clamps at the right end.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
				requestLayout();
				return true;
			}
		});
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		mScrollListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		mItems.clear();
		// A new adapter starts at the left edge.
		mScrollX = 0;
		reload();
	}

	private void reload() {
		List<View> old = new ArrayList<View>(mItems);
		mItems.clear();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A view at the same index is passed back as convertView for reuse.
			mItems.add(mAdapter.getView(i, i < old.size() ? old.get(i) : null, this));
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		int total = 0;
		for (View item : mItems) {
			ViewGroup.LayoutParams params = item.getLayoutParams();
			// A fixed width in the layout params is used exactly; otherwise the item takes its own
			// width, while the height always fills the list.
			int widthSpec = params != null && params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			total += item.getMeasuredWidth();
		}
		// computeScrollOffset advances the fling to the current time and returns false once it has
		// finished.
		boolean flinging = mScroller.computeScrollOffset();
		if (flinging) {
			mScrollX = mScroller.getCurrX();
		}
		int max = Math.max(0, total - getWidth());
		// With items 1000 wide and a 400-wide view, max is 600; an offset of 650 becomes 600 and
		// the fling stops at that edge.
		if (mScrollX <= 0 || mScrollX >= max) {
			mScrollX = Math.max(0, Math.min(mScrollX, max));
			mScroller.forceFinished(true);
			flinging = false;
		}
		// Children are rebuilt on every pass, so only the items in view are attached.
		removeAllViewsInLayout();
		mFirstPosition = 0;
		int x = -mScrollX;
		for (int i = 0; i < mItems.size(); i++) {
			View item = mItems.get(i);
			int width = item.getMeasuredWidth();
			// Width 400, items 150 wide, offset 200: item 0 spans -200..-50 and is skipped, items
			// 1 to 3 start at -50, 100 and 250, and item 4 starts at 400 and is skipped, so the
			// first position is 1.
			if (x + width > 0 && x < getWidth()) {
				if (getChildCount() == 0) {
					mFirstPosition = i;
				}
				ViewGroup.LayoutParams params = item.getLayoutParams();
				addViewInLayout(item, -1, params != null ? params : generateDefaultLayoutParams(), true);
				item.layout(x, 0, x + width, height);
			}
			x += width;
		}
		invalidate();
		// Each fling frame posts another layout until the Scroller finishes or an edge is reached.
		if (flinging) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		} else if (mState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
			// A fling turns idle here, while a drag turns idle on the finger's release.
			setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGesture.onTouchEvent(event);
		int action = event.getActionMasked();
		// This resets only a drag; a release that started a fling has already moved the state to
		// SCROLL_STATE_FLING.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
			setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
		return handled;
	}

	private void setState(OnScrollStateChangedListener.ScrollState state) {
		// The listener hears only real changes, never a repeat of the same state.
		if (state != mState) {
			mState = state;
			if (mScrollListener != null) {
				mScrollListener.onScrollStateChanged(state);
			}
		}
	}
}
