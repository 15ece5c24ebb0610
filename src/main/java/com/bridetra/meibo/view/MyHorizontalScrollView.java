package com.bridetra.meibo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of the adapter's views in the horizontal LinearLayout that the layout gives as the only
 * child. The view at the left edge is the current one: it is reported when the data is set and
 * whenever scrolling changes it; a tapped view is reported to the item listener. Before each
 * report every view's background (the indicator) is set back to white.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private LinearLayout mContainer;
	private CurrentImageChangeListener mChangeListener;
	private OnItemClickListener mClickListener;
	private int mCurrent;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
		mChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mClickListener = listener;
	}

	public void initDatas(Adapter adapter) {
		mContainer = (LinearLayout) getChildAt(0);
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final View item = adapter.getView(i, null, mContainer);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearIndicators();
					if (mClickListener != null) {
						mClickListener.onClick(item, position);
					}
				}
			});
			mContainer.addView(item);
		}
		mCurrent = -1;
		changeCurrent(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mContainer != null && mContainer.getChildCount() > 0) {
			int itemWidth = mContainer.getChildAt(0).getWidth();
			if (itemWidth > 0) {
				changeCurrent(Math.min((l + itemWidth / 2) / itemWidth, mContainer.getChildCount() - 1));
			}
		}
	}

	private void changeCurrent(int position) {
		if (position != mCurrent && position < mContainer.getChildCount()) {
			mCurrent = position;
			clearIndicators();
			if (mChangeListener != null) {
				mChangeListener.onCurrentImgChanged(position, mContainer.getChildAt(position));
			}
		}
	}

	private void clearIndicators() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
		}
	}
}
