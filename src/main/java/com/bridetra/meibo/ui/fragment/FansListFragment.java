/*
 * Shows a paged list of one user's fans, fetched through UserAPI.fansListRequest for the user
 * given to the constructor. Creating the view binds the list, builds the adapter and requests page
 * one. Refresh repeats that request and load-more asks for the next page. The first-page listener
 * passes the parsed list to the adapter and attaches it to the list view, while the load-more
 * listener appends to the adapter's list. The page field is shared by both paths and by the error
 * listener.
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

public class FansListFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private Context context;

	private User user;
	private PersonalPageFansAdapter adapter;
	@InjectView(R.id.xlistview)
	XListView xlistview;
	private List<User> userlist;

	/**
	 * page is the last page requested: getData sets it to 1 and onLoadMore pre-increments it
	 * before building the request.
	 */
	private int page;

	public FansListFragment(Context context, User user) {
		super();
		this.context = context;
		this.user = user;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fanslist, null);
		ButterKnife.inject(this, view);
		xlistview.setXListViewListener(this);
		// The adapter is not attached here; the first-page listener attaches it once data arrives.
		adapter = new PersonalPageFansAdapter(context, 0, userlist);

		getData();
		return view;
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
		executeRequest(UserAPI.fansListRequest(user.getUserId(),
				String.valueOf(++page), loadMoreListener, errorListener));
	}

	private void getData() {
		page = 1;
		xlistview.setPullLoadEnable(true);
		executeRequest(UserAPI.fansListRequest(user.getUserId(), "1", listener,
				errorListener));
	}

	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// The parsed "funs" array becomes the new userlist and is passed to the adapter before
			// the adapter is attached.
			userlist = JSON.parseArray(
					StringUtils.nullJsonString(response.getString("funs")),
					User.class);
			adapter.setUserlist(userlist);
			xlistview.setAdapter(adapter);
			// A first page shorter than the 20 that fansListRequest asks for is taken as the only page.
			if (userlist.size() < 20) {
				xlistview.setPullLoadEnable(false);
			}
			xlistview.setRefreshTime(TimeUtils.getTime());
			xlistview.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			List<User> newusers = JSON.parseArray(
					StringUtils.nullJsonString(response.getString("funs")),
					User.class);
			// A null or empty page ends paging: a toast says there are no more fans and load-more
			// is disabled. Otherwise the rows are appended and the pending load is stopped.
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
