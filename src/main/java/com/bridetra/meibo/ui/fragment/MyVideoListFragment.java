/*
 * Shows the given user's videos in a pull-to-refresh list, ten per page. getData requests page 1
 * and listener replaces the adapter's list. onLoadMore raises page and loadMoreListener appends
 * the next page. errorListener serves both kinds of request. A progress view serves as the empty
 * view until a reply arrives, and an empty result or a failure swaps in emptyView. Each full load
 * queues a delayed broadcast, and pausing releases the players held by MeiboApplication.
 */
package com.bridetra.meibo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.ui.adapter.PersonalPageVideoAdapter;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.bridetra.meibo.view.ChooseItemListview;
import com.bridetra.meibo.view.TextureVideoView;
import com.bridetra.meibo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的视频列表
 */
public class MyVideoListFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Filled by ButterKnife.inject in onCreateView, so it is null before that call and getData
     * cannot run earlier.
     */
    @InjectView(R.id.xlistview)
    ChooseItemListview xlistview;

    View emptyView;
    private Context context;
    private List<Video> videolist;
    private PersonalPageVideoAdapter adapter;

    private User user;

    View progressView;

    /**
     * Last requested page: getData resets it to 1 and onLoadMore increments it before each
     * request; a failed load-more takes it back.
     */
    private int page = 1;

    /**
     * user must be non-null, because getData reads user.getUserId() for every request; context is
     * only handed to the adapter.
     */
    public MyVideoListFragment(Context context, User user) {
        this.context = context;
        this.user = user;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myvideolist, null);
        // Injection has to come before any use of xlistview below.
        ButterKnife.inject(this, view);
        videolist = new ArrayList<Video>();
        adapter = new PersonalPageVideoAdapter(context, 0, videolist);
        xlistview.setXListViewListener(this);
        emptyView = inflater.inflate(R.layout.empty_view, null);
        progressView = inflater.inflate(R.layout.empty_progress_view, null);
        // The progress view shows while the list has no rows, so it covers the time until the
        // first reply.
        xlistview.setEmptyView(progressView);
        getData();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        for (TextureVideoView video_view : MeiboApplication.getMediaPlayer()) {
            if (video_view != null) {
                video_view.release();
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        // Example: after a full first page, page goes from 1 to 2 and page "2" is requested;
        // errorListener sets it back to 1 if that request fails.
        page++;
        executeRequest(VideoAPI.videoListRequest(user.getUserId(), String.valueOf(page), "0", loadMoreListener, errorListener));
    }

    Handler myHandler = new Handler();

    private void getData() {
        page = 1;
        // Pull-to-load is turned back on at each refresh, because the listener may have switched
        // it off after a short page.
        xlistview.setPullLoadEnable(true);
        executeRequest(VideoAPI.videoListRequest(user.getUserId(), "1", "0", listener, errorListener));
    }

    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Replaces videolist with the parsed first page; the raw videos value goes through
            // StringUtils.nullJsonString before parsing.
            videolist = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), Video.class);
            if (videolist == null || videolist.isEmpty()) {
                xlistview.setEmptyView(emptyView);
            }
            // Attaches the fragment's user to every video before the adapter sees it.
            for (Video v : videolist) {
                v.setUser(user);
            }
            // Ten counts as a full page: 7 videos turn load-more off, while 10 leave it on for
            // page 2.
            if (videolist.size() < 10) {
                xlistview.setPullLoadEnable(false);
            }

            // The adapter receives the fresh list and is set on the list again on each full load,
            // so earlier rows are replaced.
            adapter.setVideolist(videolist);
            xlistview.setAdapter(adapter);
            xlistview.setRefreshTime(TimeUtils.getTime());
            xlistview.stopRefresh();
            // Queues the delayed scroll-stop broadcast once the new rows are in place.
            sendPlayer();
        }
    };

    private Response.Listener<JSONObject> loadMoreListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            List<Video> morevideos = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), Video.class);
            xlistview.stopLoadMore();
            if (morevideos != null && morevideos.size() != 0) {
                for (Video v : morevideos) {
                    v.setUser(user);
                }
                // Appends to the list the adapter currently holds, then redraws.
                adapter.getVideolist().addAll(morevideos);
                adapter.notifyDataSetChanged();
            } else {
                // An empty or null page ends paging: a toast is shown and pull-to-load is
                // disabled.
                ShowUtils.showToast(R.string.txt_no_morevideo);
                xlistview.setPullLoadEnable(false);
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowUtils.showToast(R.string.request_fail_txt);
            // A failed load-more gives its page back, so the next one asks for that page again.
            if (page > 1) {
                page--;
            }
            // The list shows this view only when it has no rows, so a failed load-more leaves the
            // rows already loaded on screen.
            xlistview.setEmptyView(emptyView);
            // Both indicators are stopped because this listener serves refresh and load-more
            // alike.
            xlistview.stopRefresh();
            xlistview.stopLoadMore();

        }
    };

    // Broadcasts the scroll-stop action after 3 seconds
    private void sendPlayer() {
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("bridetra.meibo.scroll_stop");
                // After the 3-second delay getActivity may be null if the fragment is detached; in
                // that case the broadcast is skipped.
                Context mContext = getActivity();
                if (mContext != null){
                    mContext.sendBroadcast(intent);
                }

            }
        }, 3000);
    }
}
