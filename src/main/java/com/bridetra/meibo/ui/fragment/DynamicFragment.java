/*
 * Shows a paged list of messages from UserAPI.getMessageList, requested with type "3" and pageSize
 * items per page. Creating the view binds the widgets, attaches an adapter over a new list and
 * requests page one. Refresh repeats that request and load-more asks for the next page. The
 * first-page listener replaces the rows and chooses between the list and the no-data label, the
 * load-more listener appends, and one error listener serves both.
 */
package com.bridetra.meibo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.InteractMsgDetail;
import com.bridetra.meibo.ui.adapter.DynamicAdapter;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.bridetra.meibo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements XListView.IXListViewListener{
	
	@InjectView(R.id.xlistview)
	XListView xlistview;
	@InjectView(R.id.nodata_tv)
	TextView nodata_tv;
	
	DynamicAdapter adapter;
	
	List<InteractMsgDetail> list;
	
	/**
	 * page is the last page requested: getData resets it to 1 and onLoadMore pre-increments it, so
	 * pages run 1, 2, 3 and so on between refreshes.
	 */
	int page = 1;
	int pageSize = 10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic, null);
		// Injection must come before the next line, since xlistview stays null until the view
		// injector fills it.
		ButterKnife.inject(this, view);
		
		xlistview.setXListViewListener(this);
		list = new ArrayList<InteractMsgDetail>() ;
		adapter = new DynamicAdapter(getActivity(), list);
		xlistview.setAdapter(adapter);
		getData();
		return view;
	}
	
	private void  getData() {
		page = 1;
		xlistview.setPullLoadEnable(true);
		executeRequest(UserAPI.getMessageList("3", String.valueOf(page), pageSize+"", listener, errorListener));
	}
	public void  updateList() {
		adapter.notifyDataSetChanged();
	}

	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					System.out.println("====================="+ response.toJSONString());
					// The old rows are cleared first, so a refresh replaces the list instead of
					// appending to it.
					adapter.clear();
					List<InteractMsgDetail> messages = JSON.parseArray(StringUtils.nullJsonString(response.getString("msgs")), InteractMsgDetail.class);
					// A first page with fewer than pageSize items means no later page exists, so
					// load-more is turned off; for example, 7 messages against a pageSize of 10
					// disables it.
					if(messages.size() < pageSize){
						xlistview.setPullLoadEnable(false);
					}
				
					
					// An empty first page hides the list and shows nodata_tv in its place.
					if (messages.isEmpty()) {
						nodata_tv.setVisibility(View.VISIBLE);
						xlistview.setVisibility(View.GONE);
					}else{
						nodata_tv.setVisibility(View.GONE);
						xlistview.setVisibility(View.VISIBLE);
					}
					
					adapter.addAll(messages);
					xlistview.setRefreshTime(TimeUtils.getTime());
					xlistview.stopRefresh();
				}
			};
			
			private Response.Listener<JSONObject> loadMoreListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					System.out.println(response.toString());
					List<InteractMsgDetail> newMessages = JSON.parseArray(StringUtils.nullJsonString(response.getString("msgs")),InteractMsgDetail.class);
					// A null or empty page turns load-more off; otherwise the rows are appended
					// and stopLoadMore ends the pending load.
					if(newMessages == null || newMessages.size() ==0){
						xlistview.setPullLoadEnable(false);
					}else{
						adapter.addAll(newMessages);
						xlistview.stopLoadMore();
					}
				}
			};
			
			private Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DebugUtils.e("debug", error.getMessage());
					ShowUtils.showToast(R.string.request_fail_txt);
					xlistview.stopRefresh();
					xlistview.stopLoadMore();
					xlistview.setPullLoadEnable(false);

				}
			};

			@Override
			public void onRefresh() {
				getData();
				
			}

			@Override
			public void onLoadMore() {
				executeRequest(UserAPI.getMessageList("3", String.valueOf(++page), pageSize+"",loadMoreListener , errorListener));
				
			}
}
