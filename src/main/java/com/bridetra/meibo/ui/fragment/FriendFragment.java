/*
 * Shows a paged list of videos from VideoAPI.friendVideosRequest, loaded only when the user is
 * logged in. onCreate registers two broadcast receivers on the activity and onDestroy unregisters
 * them: one clears the list on logout, the other reloads it after a successful login. Creating the
 * view binds the widgets, sets the empty view and single-choice mode, and loads page one only when
 * logged in. The login button either reloads or opens LoginActivity. Refresh restarts at page one,
 * load-more asks for the next page, and onPause releases every player in the application's media
 * player list.
 */
package com.bridetra.meibo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.ui.LoginActivity;
import com.bridetra.meibo.ui.adapter.FriendVideoListAdapter;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.bridetra.meibo.view.ChooseItemListview;
import com.bridetra.meibo.view.TextureVideoView;
import com.bridetra.meibo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment implements XListView.IXListViewListener {

	@InjectView(R.id.xlistview)
	ChooseItemListview xlistview;
	@InjectView(R.id.btn_login)
	Button btn_login;

	@InjectView(R.id.empty_view)
	LinearLayout emptyView;

	private FriendVideoListAdapter adapter;
	private List<Video> videolist;

	/**
	 * page is the last page asked for; getData sets it to 1 and onLoadMore pre-increments it.
	 */
	private int page = 1;
	private LoginoutReceive loginoutReceive;
	private LoginReceive loginReceive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginoutReceive = new LoginoutReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("bridetra.meibo.loginout");
		// The receivers are registered on the activity in onCreate and unregistered in onDestroy,
		// so they last for the fragment's whole life and not just its view's.
		getActivity().registerReceiver(loginoutReceive, filter);
		loginReceive = new LoginReceive();
		filter = new IntentFilter();
		filter.addAction("bridetra.meibo.loginsucc");
		filter.addAction("bridetra.meibo.loginfail");
		getActivity().registerReceiver(loginReceive, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend, null);
		ButterKnife.inject(this, view);
		xlistview.setEmptyView(emptyView);
		videolist = new ArrayList<Video>();
		// The adapter is built here but attached to the list only when page one arrives in the
		// first-page listener.
		adapter = new FriendVideoListAdapter(getActivity(), 0);
		adapter.setVideolist(videolist);
		xlistview.setXListViewListener(this);
		xlistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Without a login no request is made and the button keeps the background from the layout;
		// the friend drawable marks the logged-in state.
		if (MeiboApplication.getInstance().isLogin()) {
			btn_login.setBackgroundResource(R.drawable.friend);
			getData();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(loginoutReceive);
		getActivity().unregisterReceiver(loginReceive);
	}

	@OnClick(R.id.btn_login)
	public void handleClick() {
		if (MeiboApplication.getInstance().isLogin()) {
			getData();
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		getData();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		DebugUtils.d("player", "friend onhidden");
	}

	@Override
	public void onPause() {
		DebugUtils.d("player", "friend onpause");
		// Every non-null player in the application's shared list is released before the fragment
		// pauses, so no video keeps playing while it is paused.
		for (TextureVideoView video_view : MeiboApplication.getMediaPlayer()) {
			if (video_view != null) {
				video_view.release();
			}
		}
		super.onPause();
	}

	@Override
	public void onLoadMore() {
		// There is no short-page check. Paging stops only when a page comes back empty.
		executeRequest(VideoAPI.friendVideosRequest(String.valueOf(++page), loadMoreListener, errorListener));
	}

	private void getData() {
		page = 1;
		xlistview.setPullLoadEnable(true);
		executeRequest(VideoAPI.friendVideosRequest(String.valueOf(page), listener, errorListener));
	}

	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// The page-one videos replace videolist and go to the adapter, which is then attached
			// to the list.
			videolist = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), Video.class);
			adapter.setVideolist(videolist);
			xlistview.setAdapter(adapter);
			xlistview.setRefreshTime(TimeUtils.getTime());
			xlistview.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			List<Video> morevideos = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")),
					Video.class);
			if (morevideos == null || morevideos.size() == 0) {
				ShowUtils.showToast(R.string.txt_no_morevideo);
				xlistview.setPullLoadEnable(false);
			} else {
				adapter.getVideolist().addAll(morevideos);
				adapter.notifyDataSetChanged();
				xlistview.stopLoadMore();
			}
		}
	};

	class LoginoutReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter null check skips the clear when no view has been created yet. Otherwise
			// both the fragment's list and the adapter's list are emptied, and the button shows
			// the login drawable.
			if (adapter != null) {
				videolist.clear();
				adapter.getVideolist().clear();
				adapter.notifyDataSetChanged();
				btn_login.setBackgroundResource(R.drawable.login);
			}
		}

	}

	class LoginReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A failed login does nothing; only the success action reloads page one and switches
			// the button to the friend drawable.
			if (action.equals("bridetra.meibo.loginfail")) {

			} else if (action.equals("bridetra.meibo.loginsucc")) {
				getData();
				btn_login.setBackgroundResource(R.drawable.friend);
			}

		}

	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowUtils.showToast(R.string.request_fail_txt);
			xlistview.stopRefresh();
			// A failed load-more gives its page back, so the next one asks for that page again.
			if (page > 1) {
				page--;
			}
			xlistview.stopLoadMore();

		}
	};
}
