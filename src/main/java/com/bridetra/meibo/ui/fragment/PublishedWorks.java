/*
 * Lists the cached user's published videos with pull-to-refresh and paged loading, and lets a long
 * press delete one. getData requests page 1, and listener rebuilds the adapter from the reply.
 * onLoadMore pre-increments page, and loadMoreListener appends the next page. errorListener serves
 * both requests and undoes a failed page step. Deleting asks for confirmation and checks that the
 * video's author is the cached user. It then calls the remove API and drops the row once the
 * server reports success.
 */
package com.bridetra.meibo.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.adapter.SharecollectionAdapter;
import com.bridetra.meibo.util.CacheUserUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.bridetra.meibo.view.xlistview.XListView;

import java.util.List;

public class PublishedWorks extends BaseFragment implements XListView.IXListViewListener {

	@InjectView(R.id.lv_published_works)
	XListView lv_published_works;

	private SharecollectionAdapter adapter;
	private String userId;
	/**
	 * The page last requested: getData sets it to 1, and onLoadMore raises it before sending.
	 */
	private int page;
	View progressView;
	View emptyView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coversucceed, null);
		ButterKnife.inject(this,view);
		
		// Every list request uses this id, read once from the cached user when the view is
		// created.
		userId = MeiboApplication.getCacheUser().userId;
		emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
		progressView = inflater.inflate(R.layout.empty_progress_view, null);
		// The progress view fills the list until it has rows; a failure or an empty first page
		// swaps in emptyView.
		lv_published_works.setEmptyView(progressView);
		adapter = new SharecollectionAdapter(getActivity());
		lv_published_works.setAdapter(adapter);

        getData();
		lv_published_works.setXListViewListener(this);
		lv_published_works.setPullLoadEnable(true);
		lv_published_works.setIsPullLoadMore(true);
		
		lv_published_works.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Holds the last long-pressed video; the dialog and the delete reply read it at the
			// moment they run, not at the moment of the press.
			private Video item;

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				item = (Video)parent.getAdapter().getItem(position);
				
				// The dialog asks "Delete this video?". The confirm label is wired to the negative
				// button and the cancel label to the positive one, which has no listener.
				new AlertDialog(getActivity()).builder().setMsg("确定删除该视频吗？").setNegativeButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Deletion goes ahead only when the video's author id equals the cached
						// user's id; otherwise tapping confirm does nothing.
						if(item.getAuthorId().equals(CacheUserUtils.getUserInfo().userId)){
							removeVideo(item.getId()+"");
						}
					}
					private void removeVideo(String videoId) {
						RequestManager.addRequest(VideoAPI.removeVideoRequest(videoId, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								
								// exeStatus decides the outcome: a missing value toasts code 0,
								// "1" after trimming removes the row, and any other value is shown
								// as the error code, so " 2 " shows 2.
								if(response.getString("exeStatus")==null){
									ShowUtils.showToast("删除失败!错误码为:0");
								}else if("1".equals(response.getString("exeStatus").trim())){
									ShowUtils.showToast(R.string.txt_clear_success);
									adapter.remove(item);
									adapter.notifyDataSetChanged();
									
								}else{
									ShowUtils.showToast("清除失败!错误码为:"+response.getString("exeStatus").trim());
								}
							}
						}, new Response.ErrorListener(){

							@Override
							public void onErrorResponse(VolleyError error) {
								ShowUtils.showToast(R.string.request_fail_txt);
								
							}}));
						
					}
										
				}).setPositiveButton("取消", null).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	/**
	 * Refresh path: resets page to 1 and routes the reply to listener, which replaces every row.
	 */
	private void getData() {
		page =1 ;
		executeRequest(VideoAPI.videoListRequest(userId,String.valueOf(page),String.valueOf(0), listener, errorListener));
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Load-more has already advanced page, so only a failed first page shows emptyView; a
			// failed load-more gives its page back, so the next one asks for that page again.
			if (page == 1){
				lv_published_works.setEmptyView(emptyView);
			} else {
				page--;
			}
			ShowUtils.showToast(R.string.request_fail_txt);
			lv_published_works.stopRefresh();
			lv_published_works.stopLoadMore();

		}
	};


	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){
        @Override
        public void onResponse(JSONObject response){
            Log.i("TAG", response.toString());
            // Old rows are cleared first because this reply holds page 1 in full.
            adapter.clear();

        	// Pull-to-load is re-enabled before the size check, so a refresh can reopen paging
        	// that a short page had closed.
        	lv_published_works.setPullLoadEnable(true);
        	List< com.bridetra.meibo.model.Video> parseArray = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), com.bridetra.meibo.model.Video.class);
        	// The emptyView swap applies only to the first page, while any empty result also shows
        	// a toast.
        	if (page == 1 && parseArray.isEmpty()){
				lv_published_works.setEmptyView(emptyView);
			}
        	if (parseArray.isEmpty()){
				ShowUtils.showToast(R.string.txt_nomore_comment);
			}
        	// Fewer than ten videos means there is no further page: 4 videos disable load-more, 10
        	// keep it on.
        	if (parseArray.size() < 10){
				lv_published_works.setPullLoadEnable(false);
			}

        	for(com.bridetra.meibo.model.Video video : parseArray){
				adapter.add(video);
			}
        	adapter.notifyDataSetChanged();
        	lv_published_works.setRefreshTime(TimeUtils.getTime());
			lv_published_works.stopRefresh();
        }
    };



	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
		// The pre-increment sends the new value: from page 1, page "2" is requested and page stays
		// 2 unless errorListener lowers it.
		executeRequest(VideoAPI.videoListRequest(userId,String.valueOf(++page),String.valueOf(0), loadMoreListener, errorListener));
	}
	
	private Response.Listener<JSONObject> loadMoreListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			List<Video> morevideos = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), Video.class);
			// A non-empty page is appended and the load-more indicator stops. An empty or null
			// page instead shows a toast and disables pull-to-load.
			if (morevideos != null && morevideos.size() != 0) {
				for (Video v : morevideos) {
					adapter.add(v);
				}
				adapter.notifyDataSetChanged();
				lv_published_works.stopLoadMore();
			} else {
				ShowUtils.showToast(R.string.txt_no_morevideo);
				lv_published_works.setPullLoadEnable(false);
			}
		}
	};
	
}
