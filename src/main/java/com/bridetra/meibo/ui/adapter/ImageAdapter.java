package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridetra.meibo.model.ImageProperty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The thumbnail strip of VideoSeekBar: one cell an ImageProperty, as wide as it says and as high
 * as the strip. A cell without a url is an empty spacer; a frame not written yet shows black
 * until the seek bar's refresh finds it.
 */
public class ImageAdapter extends BaseAdapter {
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnFail(android.R.color.black).cacheInMemory(false).cacheOnDisk(false).build();

	private final Context mContext;
	private final List<ImageProperty> mList;

	public ImageAdapter(Context context, List<ImageProperty> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageProperty property = mList.get(position);
		ImageView view = convertView != null ? (ImageView) convertView : new ImageView(mContext);
		view.setLayoutParams(new ViewGroup.LayoutParams(property.width, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (property.url == null) {
			view.setImageDrawable(null);
		} else {
			ImageLoader.getInstance().displayImage(property.url, view, OPTIONS);
		}
		return view;
	}
}
