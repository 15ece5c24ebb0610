/*
 * Shows a paged list of users returned under the "friends" key for the user given to the
 * constructor, fetched twenty at a time through UserAPI.friendsListRequest. Creating the view
 * binds the list, attaches the adapter at once and requests page one. Refresh repeats that request
 * and load-more asks for the next page. The first-page listener swaps in the parsed list, while
 * the load-more listener appends to the adapter's list. The page field is shared by both paths and
 * by the error listener.
 */
package com.bridetra.meibo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.ui.adapter.PersonalPageFansAdapter;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.bridetra.meibo.view.xlistview.XListView;

import java.util.List;

public class FollowListFragment extends BaseFragment implements XListView.IXListViewListener{

	@InjectView(R.id.xlistview)
	XListView xlistview;
	
	private Context context;
	
	private User user;
	private PersonalPageFansAdapter adapter;
	
	private List<User> userlist;
	
	/**
	 * page is the last page requested: getData sets it to 1 and onLoadMore pre-increments it
	 * before each request.
	 */
	private int page;
	
	public FollowListFragment(Context context, User user) {
		super();
		this.context = context;
		this.user = user;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_followlist, null);
		ButterKnife.inject(this, view);
		xlistview.setXListViewListener(this);
		adapter = new PersonalPageFansAdapter(context, 0, userlist);
		xlistview.setAdapter(adapter);
		getData();
		return view;
	}
	
	@Override
	public void onRefresh() {
		getData();

	}
	
	@Override
	public void onLoadMore() {
		
		executeRequest(UserAPI.friendsListRequest(user.getUserId() , String.valueOf(++page), "20" ,loadMoreListener , errorListener));

	}

	/**
	 * Refresh restarts at page 1 and re-enables load-more, since a short or empty earlier page may
	 * have turned it off.
	 */
	private void getData() {
		page = 1;
		xlistview.setPullLoadEnable(true);
		executeRequest(UserAPI.friendsListRequest(user.getUserId() , "1", "20" ,listener , errorListener));
	}

	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			userlist = JSON.parseArray(StringUtils.nullJsonString(response.getString("friends")), User.class);
			adapter.setUserlist(userlist);
			adapter.notifyDataSetChanged();
			// A first page shorter than the requested 20, say 12 users, means there is nothing
			// more, so load-more is switched off.
			if(userlist.size() < 20){
				xlistview.setPullLoadEnable(false);
			}
			xlistview.setRefreshTime(TimeUtils.getTime());
			xlistview.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			List<User> newusers = JSON.parseArray(StringUtils.nullJsonString(response.getString("friends")),
					User.class);
			// A null or empty page ends paging with a toast and disables load-more. Otherwise the
			// users are appended and the pending load is stopped.
			if (newusers == null || newusers.size() == 0) {
				ShowUtils.showToast(R.string.txt_no_morefans);
				xlistview.setPullLoadEnable(false);
			} else {
				adapter.getUserlist().addAll(newusers);
				adapter.notifyDataSetChanged();
				xlistview.stopLoadMore();
			}
		}
	};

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
