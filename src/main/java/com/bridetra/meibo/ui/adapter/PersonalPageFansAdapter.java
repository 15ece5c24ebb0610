/*
 * Lists users with an avatar, nickname, signature and a follow toggle. Each row is backed by a
 * ViewHolder that also receives the Volley reply to its own follow or unfollow request. getView
 * binds a user to the holder, which sets the button's visibility and look from the logged-in user
 * and the application's shared set of followed ids. A tap sends an add or remove request, marks
 * the holder pending and disables the button. A success flips the follow state and updates the
 * shared set, while an error only re-enables the button.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.pg.PG;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.PersonalPageActivity;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalPageFansAdapter extends ArrayAdapter<User> {
	private Context context;
	/**
	 * Holds the list object passed to the constructor; setUserlist replaces only this reference,
	 * which getCount and getView read.
	 */
	private List<User> userlist;

	public PersonalPageFansAdapter(Context context, int textViewResourceId,
			List<User> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.userlist = objects;
	}

	@Override
	public int getCount() {
		// A null list becomes an empty one here, which gives a count of 0.
		if (userlist == null) {
			userlist = new ArrayList<User>();
		}
		return userlist.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because && binds tighter than ||, a fresh row is inflated for a null view or for a
		// pending holder showing another user, while a pending holder for the same user is reused.
		ViewHolder holder;
		// A row whose follow request is pending keeps its user until the reply, so another user
		// gets a new row.
		if (convertView == null || ((ViewHolder) convertView.getTag()).pending
				&& ((ViewHolder) convertView.getTag()).user != userlist.get(position)) {
			convertView = View.inflate(context, R.layout.include_userinfo_view,
					null);
			holder = new ViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebinding a reused row here also resets the follow button's visibility and background
		// for the new user.
		holder.updateUser(userlist.get(position));
		holder.user_name.setText(userlist.get(position).getNickName());
		holder.user_sign.setText(userlist.get(position).getSignature());
		String iconUrl = ImgUrlUtils.getUserImgUrl(userlist.get(position)
				.getUserId(), ImgUrlUtils.ImgType.Other);
		ImageLoader.getInstance().displayImage(iconUrl, holder.user_icon,
				MeiboApplication.getImageShowOption(1));
		return convertView;
	}

	public List<User> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<User> userlist) {
		this.userlist = userlist;
	}

	static class ViewHolder implements Response.Listener<JSONObject>, Response.ErrorListener {
		@InjectView(R.id.user_sign)
		TextView user_sign;
		@InjectView(R.id.user_add_follow)
		Button user_add_follow;
		@InjectView(R.id.user_icon)
		CircleImageView user_icon;
		@InjectView(R.id.user_name)
		TextView user_name;
		@InjectView(R.id.user_name_sign)
		LinearLayout user_name_sign;

		private User user;
		/**
		 * Whether the shown user is followed; it is set from the shared id set on each bind and
		 * inverted by a successful reply.
		 */
		private boolean haveFollow = false;
		/** A follow or unfollow request of this row awaits its reply. */
		private boolean pending;
		private Context context;

		public ViewHolder(Context context, View view) {
			this.context = context;
			ButterKnife.inject(this, view);
		}

		public void updateUser(User user) {
			this.user = user;
			haveFollow();
		}

		@OnClick({ R.id.user_icon, R.id.user_add_follow, R.id.user_name_sign })
		public void handleClick(View view) {
			switch (view.getId()) {
			case R.id.user_icon:
			case R.id.user_name_sign:
				Intent i = new Intent(context, PersonalPageActivity.class);
				i.putExtra("userId", user.getUserId());
				i.putExtra("user", PG.convertParcelable(user));
				context.startActivity(i);
				break;
			case R.id.user_add_follow:
				// Only a logged-in tap sends a request; the button then stays disabled and pending
				// stays true until onResponse or onErrorResponse runs.
				if (ShowUtils.isLogin(context)) {
					user_add_follow.setEnabled(false);
					pending = true;
					// 已关注则取消关注，否则加关注
					if (haveFollow) {
						// The holder is both the success and the error listener, so the reply
						// updates this row's own state.
						RequestManager.addRequest(UserAPI.followOrCancleRequest(
								user.getUserId(), "remove", this, this));
					} else {
						RequestManager.addRequest(UserAPI.followOrCancleRequest(
								user.getUserId(), "add", this, this));
					}
				}
				break;
			}
		}

		private void haveFollow() {
			// Hides the follow button when no user is set or the row shows the logged-in user;
			// otherwise the background shows remove for a followed id and add for any other id.
			if (user == null
					|| user.getUserId().equals(
							MeiboApplication.getCacheUser().userId)) {
				user_add_follow.setVisibility(View.GONE);
			} else {
				user_add_follow.setVisibility(View.VISIBLE);
				if (MeiboApplication.getInstance().getUserFriendId()
						.contains(user.getUserId())) {
					haveFollow = true;
					user_add_follow
							.setBackgroundResource(R.drawable.btn_remove_follow);
				} else {
					haveFollow = false;
					user_add_follow
							.setBackgroundResource(R.drawable.btn_add_follow);
				}
			}
		}

		@Override
		public void onResponse(JSONObject response) {
			ShowUtils.showToast("操作成功");
			pending = false;
			user_add_follow.setEnabled(true);
			// The response body is not read; a success simply inverts haveFollow, so a followed
			// user becomes unfollowed and its id leaves the shared set.
			if (haveFollow) {
				haveFollow = false;
				MeiboApplication.getInstance().getUserFriendId()
						.remove(user.getUserId());
				user_add_follow
						.setBackgroundResource(R.drawable.btn_add_follow);
			} else {
				haveFollow = true;
				MeiboApplication.getInstance().getUserFriendId()
						.add(user.getUserId());
				user_add_follow
						.setBackgroundResource(R.drawable.btn_remove_follow);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowUtils.showToast("操作失败");
			// On failure the follow state, the button background and the shared set all stay as
			// they were.
			pending = false;
			user_add_follow.setEnabled(true);
		}
	}

}
