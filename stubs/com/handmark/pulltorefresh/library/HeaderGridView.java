package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement of a grid with header rows (part of the pull-to-refresh library as
 * the app uses it): each header spans the grid's width and takes one row, i.e. numColumns
 * positions, ahead of the adapter's items.
 */
public class HeaderGridView extends GridView {
	private final List<Header> mHeaders = new ArrayList<Header>();
	private HeaderAdapter mAdapter;

	private static class Header {
		FrameLayout container;
		Object data;
		boolean selectable;
	}

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view, Object data, boolean isSelectable) {
		Header header = new Header();
		header.container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		header.container.addView(view);
		header.data = data;
		header.selectable = isSelectable;
		mHeaders.add(header);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAdapter != null && getNumColumns() > 0 && mAdapter.columns != getNumColumns()) {
			mAdapter.columns = getNumColumns();
			mAdapter.notifyDataSetChanged();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		final ListAdapter wrapped;
		int columns = Math.max(1, getNumColumns());

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerPositions() {
			return mHeaders.size() * columns;
		}

		@Override
		public int getCount() {
			return headerPositions() + wrapped.getCount();
		}

		/** Empty while the wrapped adapter is, as a list's header adapter: the empty view then shows. */
		@Override
		public boolean isEmpty() {
			return wrapped.isEmpty();
		}

		@Override
		public Object getItem(int position) {
			if (position < headerPositions()) {
				return position % columns == 0 ? mHeaders.get(position / columns).data : null;
			}
			return wrapped.getItem(position - headerPositions());
		}

		@Override
		public long getItemId(int position) {
			return position < headerPositions() ? -1 : wrapped.getItemId(position - headerPositions());
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < headerPositions()) {
				return position % columns == 0 && mHeaders.get(position / columns).selectable;
			}
			return wrapped.isEnabled(position - headerPositions());
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerPositions() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: wrapped.getItemViewType(position - headerPositions());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerPositions()) {
				return wrapped.getView(position - headerPositions(), convertView, parent);
			}
			final FrameLayout container = mHeaders.get(position / columns).container;
			if (position % columns == 0) {
				return container;
			}
			// the rest of the header's row: empty cells as tall as the header
			View filler = new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), container.getMeasuredHeight());
				}
			};
			filler.setVisibility(INVISIBLE);
			return filler;
		}
	}
}
