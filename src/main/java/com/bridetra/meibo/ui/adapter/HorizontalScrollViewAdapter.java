/*
 * Shows each path in the list as a full-height ImageView 96dp wide, decoding the file again at
 * reduced size on every getView call. Recycled views are reused, but their size, padding and image
 * are set again for each position.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridetra.meibo.R;
import com.bridetra.meibo.util.ShowUtils;

import java.util.List;

/**
 * The cover choices of SettCoverActivity: one square thumbnail a frame file; its padding shows
 * the view's background, which MyHorizontalScrollView uses as the choice indicator. A missing
 * frame shows the default preview.
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mPaths;

	public HorizontalScrollViewAdapter(Context context, List<String> paths) {
		mContext = context;
		mPaths = paths;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView != null ? (ImageView) convertView : new ImageView(mContext);
		// This is set on recycled views too, so every cell gets the same size whatever row it came
		// from.
		view.setLayoutParams(new ViewGroup.LayoutParams(ShowUtils.dip2px(96), ViewGroup.LayoutParams.MATCH_PARENT));
		int padding = ShowUtils.dip2px(3);
		view.setPadding(padding, padding, padding, padding);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// cropToPadding keeps the CENTER_CROP image inside the 3dp padding, so the background
		// stays visible as a border.
		view.setCropToPadding(true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 keeps a quarter of the width and height: a 1280x720 frame loads as
		// 320x180.
		options.inSampleSize = 4;
		Bitmap frame = BitmapFactory.decodeFile(mPaths.get(position), options);
		if (frame != null) {
			view.setImageBitmap(frame);
		} else {
			view.setImageResource(R.drawable.default_preview);
		}
		return view;
	}
}
