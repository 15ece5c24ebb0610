/*
 * Lists the given user's videos, ten per page, using "1" as the third argument of
 * videoListRequest. getData loads page 1 through listener, which replaces the adapter's list.
 * onLoadMore raises page and loadMoreListener appends. errorListener serves both requests and
 * rolls page back. The list is hidden along with the fragment. After a full load a scroll-stop
 * broadcast is queued, but only if the fragment is visible. Pausing releases every player held by
 * MeiboApplication.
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
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.bridetra.meibo.view.ChooseItemListview;
import com.bridetra.meibo.view.TextureVideoView;
import com.bridetra.meibo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转载视频列表
 */
public class RedirectListFragment extends BaseFragment implements XListView.IXListViewListener {

    @InjectView(R.id.xlistview)
    ChooseItemListview xlistview;
    View emptyView;
    private Context context;
    private List<Video> videolist;
    private PersonalPageVideoAdapter adapter;

    private User user;

    private int page = 1;
    View progressView;




    /**
     * user must be non-null, because every request reads user.getUserId(); context is only handed
     * to the adapter.
     */
    public RedirectListFragment(Context context, User user) {
        this.context = context;
        this.user = user;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redirectlist, null);
        ButterKnife.inject(this, view);
        videolist = new ArrayList<Video>();
        adapter = new PersonalPageVideoAdapter(context, 0, videolist);
        xlistview.setXListViewListener(this);
        emptyView = inflater.inflate(R.layout.empty_view, null);
        progressView =inflater.inflate(R.layout.empty_progress_view,null);
        // The progress view covers the list until the first reply gives it rows or swaps in
        // emptyView.
        xlistview.setEmptyView(progressView);
        getData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        DebugUtils.d("debug",hidden+"___");
        super.onHiddenChanged(hidden);
        // The list's visibility follows the fragment's hidden state: GONE while hidden, VISIBLE
        // when shown again.
        if(hidden){
            xlistview.setVisibility(View.GONE);
        }else{
            xlistview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Releases every non-null player registered in the application before the fragment pauses.
        for (TextureVideoView video_view : MeiboApplication.getMediaPlayer()) {
            if (video_view != null) {
                video_view.release();
            }
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        // ++page sends the raised value: after page 1, page "2" is requested, and errorListener
        // lowers page again if that request fails.
        executeRequest(VideoAPI.videoListRequest(user.getUserId(), String.valueOf(++page), "1", loadMoreListener, errorListener));
    }

    private Handler myHandler = new Handler();

    private void getData() {
        page = 1;
        // Pull-to-load is re-enabled at each refresh, because a short page may have turned it off.
        xlistview.setPullLoadEnable(true);
        executeRequest(VideoAPI.videoListRequest(user.getUserId(), "1", "1", listener, errorListener));
    }

    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            videolist = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), Video.class);

            // emptyView is set on every full load, but the list shows it only when the adapter has
            // no rows, so a non-empty page stays visible.
            xlistview.setEmptyView(emptyView);
            // Attaches the fragment's user to each video before the adapter receives it.
            for (Video v : videolist) {
                v.setUser(user);
            }
            // Ten counts as a full page: 6 videos turn load-more off, while 10 leave it on.
            if (videolist.size() < 10) {
                xlistview.setPullLoadEnable(false);
            }

            // The adapter receives the fresh list and is set again, replacing earlier rows.
            adapter.setVideolist(videolist);
            xlistview.setAdapter(adapter);
            xlistview.setRefreshTime(TimeUtils.getTime());
            xlistview.stopRefresh();
            sendPlayer();
        }
    };

    private Response.Listener<JSONObject> loadMoreListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            List<Video> morevideos = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), Video.class);
            // The load-more indicator stops before the reply is checked, so it ends whether or not
            // videos came back.
            xlistview.stopLoadMore();
            if (morevideos != null && morevideos.size() != 0) {
                for (Video v : morevideos) {
                    v.setUser(user);
                }
                // Appends to the adapter's current list, then redraws.
                adapter.getVideolist().addAll(morevideos);
                adapter.notifyDataSetChanged();
            } else {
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
            // A failed load-more leaves existing rows on screen, since the empty view shows only
            // when there are no rows.
            xlistview.setEmptyView(emptyView);
            xlistview.stopRefresh();
            xlistview.stopLoadMore();

        }
    };

    // Broadcasts the scroll-stop action after 3 seconds, only while this fragment is shown
    private void sendPlayer() {
        // A hidden fragment, or one not currently visible, queues no broadcast, so only the list
        // on screen signals scroll-stop.
        if (isHidden()) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("bridetra.meibo.scroll_stop");
                // getActivity may be null after the 3-second delay if the fragment is detached, in
                // which case nothing is sent.
                Context mContext = getActivity();
                if (mContext != null){
                    mContext.sendBroadcast(intent);
                }

            }
        }, 3000);
    }
}
