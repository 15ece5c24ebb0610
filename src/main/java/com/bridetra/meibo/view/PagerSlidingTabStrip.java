/*
 * Draws a row of equal-width text tabs for a ViewPager, with a sliding underline beneath them.
 * setViewPager must be called after the pager has its adapter, because it builds the tabs from the
 * adapter's current count and titles. The pager listener and onDraw share mPosition and mOffset:
 * each scroll event updates them and invalidates, and the next draw reads them.
 */
package com.bridetra.meibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.meibo.R;

/**
 * The tabs over a ViewPager: one tab a page, titled by the adapter's getPageTitle, sharing the
 * width; a tap selects its page, and an indicator line under the tabs follows the paging. The
 * strip listens to the pager itself and passes the events on to setOnPageChangeListener's
 * listener.
 */
public class PagerSlidingTabStrip extends LinearLayout {
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegate;
	private int mPosition;
	private float mOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default when it has no background, so without this the
		// indicator would never be painted.
		setWillNotDraw(false);
		mIndicatorPaint.setColor(getResources().getColor(R.color.accent));
		// Converts 3dp to pixels, truncating; at density 1.5 this gives 4 pixels.
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any listener already on the pager, so other code must register through
		// this strip's setOnPageChangeListener to keep receiving page events.
		pager.setOnPageChangeListener(new PageListener());
		// Clears the tabs of an earlier pager so that a second call does not add duplicates.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			// A final copy lets each click listener keep its own tab's index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the strip's width equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Highlights the starting page before any page event arrives.
		select(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
	}

	private void select(int position) {
		mPosition = position;
		// Puts the indicator fully under the selected tab until the next scroll event.
		mOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.accent : R.color.text_dark));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is null when mPosition is past the last tab, for example before any tabs exist.
		View tab = getChildAt(mPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = getChildAt(mPosition + 1);
		if (next != null) {
			// Moves both edges toward the next tab by the scroll fraction. If tab 0 spans 0–120,
			// tab 1 spans 120–240 and the offset is 0.25, the bar spans 30–150.
			left += (next.getLeft() - left) * mOffset;
			right += (next.getRight() - right) * mOffset;
		}
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a scroll, position is the left page and positionOffset is the fraction moved
			// toward the next page.
			mPosition = position;
			mOffset = positionOffset;
			invalidate();
			if (mDelegate != null) {
				mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			if (mDelegate != null) {
				mDelegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegate != null) {
				mDelegate.onPageScrollStateChanged(state);
			}
		}
	}
}
