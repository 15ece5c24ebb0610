/*
 * Shows or hides a plain text label above or below the refreshable view. It differs from the
 * library's PullToRefreshBase in two ways: nothing slides or animates, and a refresh starts once
 * the finger has travelled 60dp, not once the pulled loading header is fully shown.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small working replacement of the pull-to-refresh library's base view (the library is not
 * served by any registry): it holds the refreshable view, and a drag past the start or the end
 * of that view, as the mode permits, shows a loading label and calls the refresh listener until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE_DP = 60;

	T mRefreshableView;
	final FrameLayout mRefreshableViewWrapper;
	final TextView mStartLabel;
	final TextView mEndLabel;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private Mode mPulling;
	private float mDownY;
	private final int mTouchSlop;
	private final float mPullDistance;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		mStartLabel = label(context);
		mEndLabel = label(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addStartLabel(mStartLabel);
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mEndLabel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private static TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Places the label shown while pulling from the start; above the refreshable view here. */
	protected void addStartLabel(TextView label) {
		addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		mStartLabel.setVisibility(GONE);
		mEndLabel.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh runs, every touch is left to the refreshable view, so the list can still
		// be scrolled; the library by default holds those touches while refreshing unless
		// scrolling while refreshing is enabled.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && mMode.permitsStart() && isReadyForPullStart()) {
				mPulling = Mode.PULL_FROM_START;
			} else if (dy < -mTouchSlop && mMode.permitsEnd() && isReadyForPullEnd()) {
				mPulling = Mode.PULL_FROM_END;
			}
			break;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When nothing under the finger takes the touch (an empty list's empty view), the drag
		// comes here alone and is watched here.
		if (mPulling == null && !onInterceptTouchEvent(event)) {
			return event.getActionMasked() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED && !mRefreshing;
		}
		if (mRefreshing) {
			return false;
		}
		float distance = Math.abs(event.getY() - mDownY);
		TextView label = mPulling == Mode.PULL_FROM_START ? mStartLabel : mEndLabel;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			label.setVisibility(VISIBLE);
			label.setText(distance >= mPullDistance ? "松开刷新" : mPulling == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载");
			return true;
		case MotionEvent.ACTION_UP:
			if (distance >= mPullDistance) {
				refresh(mPulling);
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		}
		return true;
	}

	private void refresh(Mode from) {
		mRefreshing = true;
		TextView label = from == Mode.PULL_FROM_START ? mStartLabel : mEndLabel;
		label.setVisibility(VISIBLE);
		label.setText("正在刷新…");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
