/*
 * Binds each User in a list set from outside to a recycled row: a new row is inflated once and its
 * views injected into a ViewHolder kept in the row's tag, then every call fills avatar, name, last
 * message, relative time and unread badge from the user. setList only swaps the reference and does
 * not notify, so a caller that changes the data must call notifyDataSetChanged itself.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.util.DateDiffUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The letter contacts (004-012): avatar, nickname, the last letter, its time and the count of
 * unread letters from that user, shown only when there are some.
 */
public class PrivateListAdapter extends BaseAdapter {

	private Context mContext;
	private List<User> list;

	public PrivateListAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<User> list) {
		this.list = list;
	}

	public List<User> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setList is
		// called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_private_list, null);
			holder = new ViewHolder();
			// Injection fills the holder's annotated fields once per new row; reused rows get the
			// same holder back from the tag.
			ButterKnife.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = list.get(position);
		// getUserImgUrl builds the same path for any ImgType, so only the user id picks the
		// avatar.
		ImageLoader.getInstance().displayImage(ImgUrlUtils.getUserImgUrl(user.getUserId(), ImgUrlUtils.ImgType.Other),
				holder.icon, MeiboApplication.getImageShowOption(1));
		holder.name.setText(user.getNickName());
		holder.message.setText(user.getLastMessage());
		// An empty time sets "" rather than leaving a recycled row's old text; a parsable time
		// becomes a phrase such as "5分钟前".
		holder.time.setText(TextUtils.isEmpty(user.getTime()) ? "" : new DateDiffUtils(user.getTime()).getFormattedTime());
		// The badge shows only for a non-empty count other than "0": "3" is visible, while "0", ""
		// or null hide it.
		boolean unread = !TextUtils.isEmpty(user.getCount()) && !"0".equals(user.getCount());
		holder.count.setText(user.getCount());
		holder.count.setVisibility(unread ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		@InjectView(R.id.letter_user_icon)
		CircleImageView icon;
		@InjectView(R.id.letter_user_name)
		TextView name;
		@InjectView(R.id.letter_message)
		TextView message;
		@InjectView(R.id.letter_time)
		TextView time;
		@InjectView(R.id.count)
		TextView count;
	}
}
