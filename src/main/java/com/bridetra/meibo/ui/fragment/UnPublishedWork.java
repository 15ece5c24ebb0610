/*
 * Lists the current user's videos from the not-normal video request in an XListView, five per
 * page, with pull-down to reload page 1 and pull-up to append the next page. getData and
 * onLoadMore share the page counter and the error listener: a refresh resets page to 1, each
 * load-more raises it first, and a failed load-more lowers it again. A long press on a row with
 * status "2" offers deletion. The deletion is sent only when the video's author matches the cached
 * user, and the row is removed on a success status. A progress view serves as the empty view until
 * the first response or failure swaps in the empty-data view.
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
import com.bridetra.meibo.model.videos;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.adapter.CollectionAdapter;
import com.bridetra.meibo.util.CacheUserUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.bridetra.meibo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class UnPublishedWork extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Shown when the list has no rows after a response or a failure.
     */
    View emptyView;

    /**
     * Empty view during the first load, replaced by emptyView once a response finds no data or a
     * request fails.
     */
    View progressView;

    @InjectView(R.id.lv_unpublished_works)
    XListView lv_unpublished_works;

    private CollectionAdapter adapter;

    /**
     * Taken from the cached user when the view is built, and sent with every page request.
     */
    private String userId;

    /**
     * 1-based page last requested.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uncoversucceed, null);
        ButterKnife.inject(this, view);
        userId = MeiboApplication.getCacheUser().userId;
        emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
        progressView = inflater.inflate(R.layout.empty_progress_view, null);
        lv_unpublished_works.setEmptyView(progressView);
        adapter = new CollectionAdapter(getActivity());
        lv_unpublished_works.setXListViewListener(this);
        // Pull-up stays on until a response shows there is no further page.
        lv_unpublished_works.setPullLoadEnable(true);
        lv_unpublished_works.setIsPullLoadMore(true);
        lv_unpublished_works.setAdapter(adapter);
        // The first page is requested only after the adapter and the listener are in place, since
        // the response listener fills that adapter.
        getData();
        lv_unpublished_works.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Holds the row last long-pressed, so the dialog and the removal callbacks act on it;
            // a later long press replaces it.
            private videos item;

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                item = (videos) parent.getAdapter().getItem(position);
                // Only rows with status 2 offer deletion; any other row ignores the long press.
                if (item.getStatus().equals("2")) {
                    new AlertDialog(getActivity()).builder().setMsg("确定删除该视频吗？")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The removal is sent only when the video's author id equals
                                    // the cached user's id; otherwise nothing is sent.
                                    if (item.getAuthorId().equals(CacheUserUtils.getUserInfo().userId)) {
                                        removeVideo(item.getId() + "");
                                    }
                                }
                                private void removeVideo(String videoId) {
                                    RequestManager.addRequest(VideoAPI.removeVideoRequest(
                                            videoId,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    // A missing exeStatus is reported as code 0, status
                                                    // 1 removes the row, and any other value is shown in
                                                    // the toast. The value is trimmed first, so " 1 "
                                                    // also counts as success.
                                                    if (response.getString("exeStatus") == null) {
                                                        ShowUtils.showToast("删除失败!错误码为:0");
                                                    } else if ("1".equals(response.getString("exeStatus").trim())) {
                                                        ShowUtils.showToast(R.string.txt_clear_success);
                                                        // The row is removed locally, so the list updates
                                                        // without reloading the page.
                                                        adapter.remove(item);
                                                        adapter.notifyDataSetChanged();
                                                    } else {
                                                        ShowUtils.showToast("清除失败!错误码为:" + response.getString("exeStatus").trim());
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    ShowUtils.showToast(R.string.request_fail_txt);
                                                }
                                            }));
                                }
                            })
                            .setPositiveButton("取消", null).show();
                }
                // Returning false leaves the long press unconsumed, whether or not the dialog
                // opened.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getData() {
        // Refresh always restarts from page 1, with a page size of 5.
        page = 1;
        executeRequest(VideoAPI.notNomalVideoRequest(
                userId,
                String.valueOf(page),
                String.valueOf(5),
                normallistener,
                errorListener));
    }

    private Response.Listener<JSONObject> normallistener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.i("NOMTAG", response.toString());
            // Rows are cleared and pull-up is re-enabled before parsing, so a refresh replaces the
            // list instead of adding to it.
            adapter.clear();
            lv_unpublished_works.setPullLoadEnable(true);// 设置可以上拉
            // nullJsonString is applied to the videos field before parsing. A null or empty result
            // shows the no-more toast and switches to the empty-data view.
            List<videos> nomParseArray = JSON.parseArray(
                    StringUtils.nullJsonString(response.getString("videos")),
                    videos.class);
            if (nomParseArray == null || nomParseArray.isEmpty()) {
                ShowUtils.showToast(R.string.txt_nomore_comment);
                lv_unpublished_works.setEmptyView(emptyView);// 空数据视图
            }
            if (nomParseArray == null) {
                nomParseArray = new ArrayList<videos>();
            }
            // A page with fewer than 5 videos is the last one, so pull-up is turned off; for
            // example, 3 videos give a single page and no load-more.
            if (nomParseArray.size() < 5) {
                lv_unpublished_works.setPullLoadEnable(false);// 不允许上拉
            }
            for (videos video : nomParseArray) {
                // Only statuses 0, 1 and 2 are listed, and any other video is skipped. A skipped
                // video also makes the empty-data view the list's empty view, which appears only
                // if no row gets added.
                if (video.getStatus().equals("0") || video.getStatus().equals("1") || video.getStatus().equals("2")) {
                    adapter.add(video);
                } else {
                    lv_unpublished_works.setEmptyView(emptyView);// 空数据视图
                }
            }
            adapter.notifyDataSetChanged();
            lv_unpublished_works.setRefreshTime(TimeUtils.getTime());
            // Ends the pull-down indicator; load-more is ended by its own listener.
            lv_unpublished_works.stopRefresh();
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowUtils.showToast(R.string.request_fail_txt);
            lv_unpublished_works.setEmptyView(emptyView);// 空数据视图
            // A failed load-more gives its page back, so the next one asks for that page again.
            if (page > 1) {
                page--;
            }
            // This listener is shared by refresh and load-more, so any failure ends both.
            lv_unpublished_works.stopRefresh();
            lv_unpublished_works.stopLoadMore();
        }
    };

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request is built, so from page 1 this asks for page 2. The
        // error listener lowers it again on failure.
        executeRequest(VideoAPI.notNomalVideoRequest(
                userId,
                String.valueOf(++page),
                String.valueOf(5),
                loadMoreListener,
                errorListener));
    }

    private Response.Listener<JSONObject> loadMoreListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            List<videos> morevideos = JSON
                    .parseArray(
                            StringUtils
                                    .nullJsonString(response
                                            .getString("videos")),
                            videos.class);
            // An empty page turns pull-up off and returns without adding rows.
            if (morevideos == null || morevideos.size() == 0) {
                ShowUtils.showToast(R.string.txt_no_morevideo);
                lv_unpublished_works.setPullLoadEnable(false);// 设置不能上拉
                return;
            }
            // New videos are appended after the existing rows, without the status filter used on
            // refresh.
            for (videos v : morevideos) {
                adapter.add(v);
            }
            adapter.notifyDataSetChanged();
            lv_unpublished_works.stopLoadMore();

        }
    };
}
