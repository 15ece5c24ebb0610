/*
 * Draws the side menu from an array of MenuTab values. The row at position 4 is an activity
 * banner, and every other position is an icon-and-label row with a count badge. Each position is
 * its own view type, so a recycled view only comes back to the position it was made for, and a
 * banner view is never treated as a standard row. The banner reads its image and link from the
 * ACTIVITY shared preferences on every bind and opens the link in WebViewActivity when tapped.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bridetra.meibo.R;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.ui.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuAdapter extends ArrayAdapter<MenuTab> {

	private Context mContext;

	/**
	 * Both are overwritten on each bind of the banner and read again inside its click listener at
	 * the moment of the tap.
	 */
	private String activity_icon;
	private String activity_url;

	public MenuAdapter(Context context, MenuTab[] objects) {
		super(context, 0, objects);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int pos = getItemViewType(position);
		if (convertView == null) {
			// Only standard rows carry a ViewHolder tag; the banner layout is used without one, so
			// holder stays null at position 4.
			if (pos != 4) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_menulist, null);
				holder = new ViewHolder();
				ButterKnife.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_activity, null);
			}
		} else {
			if (pos != 4) {
				holder = (ViewHolder) convertView.getTag();
			}
		}

		MenuTab menuTab = getItem(position);
		if (pos != 4) {
			// A positive count shows in the badge, so 3 shows as "3"; zero or less hides the badge
			// with GONE.
			if (menuTab.getNumber() > 0) {
				holder.hint_tv.setVisibility(View.VISIBLE);
				holder.hint_tv.setText(menuTab.getNumber() + "");
				System.out.println("position:" + position + "---VISIBLE"
						+ "menuTab.getNumber()---" + menuTab.getNumber());
			} else {
				System.out.println("position:" + position + "-----GONE"
						+ "menuTab.getNumber()---" + menuTab.getNumber());
				holder.hint_tv.setVisibility(View.GONE);
			}

			holder.iv.setImageResource(menuTab.getIconResId());
			holder.tv.setText(menuTab.getTextId());
		} else {
			SharedPreferences sp = mContext.getSharedPreferences("ACTIVITY",
					Context.MODE_PRIVATE);
			activity_icon = sp.getString("activity_icon", null);
			activity_url = sp.getString("activity_url", null);
			final ImageView iv_image_view = (ImageView) convertView
					.findViewById(R.id.iv_image_view);
			ImageLoader.getInstance().displayImage(activity_icon,
					iv_image_view);
			// A missing or empty image key hides the banner, and in that case no click listener is
			// set.
			if (activity_icon == null || activity_icon.equals("")) {
				iv_image_view.setVisibility(View.GONE);
			} else {
				iv_image_view.setVisibility(View.VISIBLE);
				iv_image_view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap does nothing without a network connection; with one, the stored
						// activity_url is passed to WebViewActivity under the extra "url".
						if (HttpUtilsRequest.isNetworkAvailable(mContext)) {
							if (!activity_icon.equals("")) {
								Intent intent = new Intent(mContext,
										WebViewActivity.class);
								intent.putExtra("url", activity_url);
								mContext.startActivity(intent);
							}
						}

					}
				});
			}
		}
		return convertView;
	}
	@Override
	public int getViewTypeCount() {
		// Because the view type equals the position, positions must stay within 0..4 to match
		// these five types.
		return 5;		
	}
	
	@Override
	public int getItemViewType(int position) {		
		return position;
	}
	class ViewHolder {
		@InjectView(R.id.menu_tab_tv)
		TextView tv; 
		@InjectView(R.id.hint_tv)
		TextView hint_tv;
		@InjectView(R.id.menu_tab_right_icon)
		ImageView arrow_iv;
		@InjectView(R.id.menu_tab_icon)
		ImageView iv;
	}

}
