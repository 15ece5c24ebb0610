/*
 * Shows SquareData rows using ArrayAdapter's own storage: the list passed in becomes the adapter's
 * data and getItem reads from it. getView binds each row's category image and name through a
 * holder kept in the row's tag.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.model.SquareData;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The square's category rows below its header: the category's image and name.
 */
public class SquareAdapter extends ArrayAdapter<SquareData> {

	private Context mContext;

	public SquareAdapter(Context context, List<SquareData> objects) {
		// The resource id 0 is never inflated because getView is overridden and inflates
		// item_square itself.
		super(context, 0, objects);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_square, null);
			holder = new ViewHolder();
			// Injection happens once per new row; a reused row's views come back through its tag.
			ButterKnife.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SquareData data = getItem(position);
		// The URL comes from the category id and size "c", so id 7 gives <base>type/7_c.jpg.
		ImageLoader.getInstance().displayImage(ImgUrlUtils.getVideoTypeUrl(data.id, "c"), holder.image,
				MeiboApplication.getImageShowOption(4));
		holder.name.setText(data.type);
		return convertView;
	}

	static class ViewHolder {
		@InjectView(R.id.square_item_img)
		ImageView image;
		@InjectView(R.id.square_item_name)
		TextView name;
	}
}
