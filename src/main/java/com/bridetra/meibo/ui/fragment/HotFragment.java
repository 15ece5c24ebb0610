/*
 * Shows a paged grid of videos under a banner header, either the hot feed (categoryId -1) or one
 * category chosen through newInstance. onCreateView builds the header, adapter and empty view,
 * then calls requestData, which sends a banner request and a video request; the pull callbacks
 * call requestData again, with isPullDown choosing the request. The Volley listeners handle the
 * results: listener appends a page and advances curPage, Randomlistener prepends extra hot videos,
 * and bundelListener passes the parsed ad to initDate, which sizes the banner and sets its click.
 * Every callback touches views created in onCreateView, and requests are only sent from there or
 * from the pull callbacks.
 */
package com.bridetra.meibo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.pg.PG;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.model.adModel;
import com.bridetra.meibo.ui.CategoryActivity;
import com.bridetra.meibo.ui.VideoDetailActivity;
import com.bridetra.meibo.ui.adapter.GridViewAdapter;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.view.NetWorkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<HeaderGridView>, AdapterView.OnItemClickListener {

    /**
     * Built over list_data in onCreateView; listener appends to it and Randomlistener inserts at
     * its front.
     */
    GridViewAdapter adapter;
    View emptyView;
    List<Video> list_data;
    NetWorkImageView bundel_imageview;
    TextView tv_bundel_textview;
    /**
     * Set by bundelListener from each banner response, including to null when the response has no
     * ad.
     */
    private adModel adModel;
    /**
     * Banner heights for hot and category mode, computed once per view in onCreateView from the
     * screen width.
     */
    private int hotBannerHeight;
    private int categoryBannerHeight;

    @InjectView(R.id.video_grid)
    PullToRefreshHeaderGridView pullToRefreshGridView;

    private int curPage = 1; //记录当前请求的页数，默认为第一页
    private int categoryId = -1; //如果不是从栏目界面跳过来的，则其值默认为-1，否则为跳转过来的栏目id
    private int screenWidth;

    /**
     * Set by the pull callbacks; true makes requestData ask the hot feed for page -1 through
     * Randomlistener instead of the next page.
     */
    private boolean isPullDown = false;

    /**
     * Stores categoryId in the arguments, which the framework keeps across recreation; onCreate
     * reads it back. Pass -1 for the hot feed.
     */
    public static HotFragment newInstance(int categoryId) {
        HotFragment fragment = new HotFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments categoryId keeps its default -1, so the fragment shows the hot feed.
        if (bundle != null) {
            categoryId = bundle.getInt("categoryId", -1);
        }
    }

    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The refresh indicator stops before parsing, so it also ends when the page is empty.
            pullToRefreshGridView.onRefreshComplete();
            DebugUtils.d("debug",response.toString());

            if (response != null) {
                //转换成json对象后再解析
                List<Video> tmp = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), Video.class);

                // An empty page ends paging: on page 1 the empty view swaps its loading text for
                // the no-data text, and in every case pull-up is turned off by leaving only
                // PULL_FROM_START.
                if (tmp == null || tmp.isEmpty()) {
                    if (curPage == 1) {
                        tv_desc.setTextSize(32);
                        tv_desc.setText(R.string.txt_empty_data);
                    }

                    pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                	// List.remove(Object) drops only the first null entry the parser produced.
                	tmp.remove(null);
                    adapter.addAll(tmp);
                }
            }

            // Advances after every response, empty or not, so the next pull-up asks for the
            // following page; errorListener leaves curPage unchanged, so the same page is asked
            // for again.
            curPage++;
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only on page 1 does the loading text become the no-data text; later failures keep
            // the loaded videos and only show a toast.
            if (curPage == 1) {
                tv_desc.setTextSize(32);
                tv_desc.setText(R.string.txt_empty_data);
            }
            pullToRefreshGridView.onRefreshComplete();
            ShowUtils.showToast(R.string.request_fail_txt);
        }
    };

    private Response.Listener<JSONObject> bundelListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            DebugUtils.d("debug", response.toString());

            //转换成json对象后再解析
            adModel = JSON.parseObject(StringUtils.nullJsonString(response.getString("ad")), adModel.class);
            if (adModel != null) {
                initDate(adModel);
            }
        }
    };

    /**
     * Also the error listener of the pull-down request, so a failed pull-down still stops the
     * refresh indicator.
     */
    private Response.ErrorListener bundelErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            pullToRefreshGridView.onRefreshComplete();
        }
    };

    /**
     * Text inside the empty view: loading text at size 22, replaced by the no-data text at size
     * 32.
     */
    private TextView tv_desc;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        ButterKnife.inject(this, view);

        isPullDown = false;
        View headView = getActivity().getLayoutInflater().inflate(R.layout.bundel_category, container, false);

        HeaderGridView refreshableView = pullToRefreshGridView.getRefreshableView();
        // The header carries no data and isSelectable is false.
        refreshableView.addHeaderView(headView, null, false);
        bundel_imageview = (NetWorkImageView) headView.findViewById(R.id.bundel_imageview);
        tv_bundel_textview = (TextView) headView.findViewById(R.id.tv_bundel_textview);

        list_data = new ArrayList<Video>();
        screenWidth = ShowUtils.getScreenSize(getActivity()).widthPixels;

        // Height is screen width minus 12dp over a fixed ratio: with a 1080 px width and
        // dip2px(12) returning 36, the hot banner gets 1044 / 5.1294 = 203 px and the category
        // banner 1044 / 3.541 = 294 px after truncation.
        hotBannerHeight = (int) (((screenWidth - ShowUtils.dip2px(12)) / 5.1294F));
        categoryBannerHeight = (int) (((screenWidth - ShowUtils.dip2px(12)) / 3.541F));

        emptyView = inflater.inflate(R.layout.empty_view, null);
        tv_desc = (TextView) emptyView.findViewById(R.id.tv_desc);
        // While the adapter is empty the grid shows emptyView, so tv_desc is what the user sees
        // during the first load.
        pullToRefreshGridView.setEmptyView(emptyView);
        adapter = new GridViewAdapter(getActivity().getApplicationContext(), list_data);

        // BOTH allows pull-down for new videos and pull-up for the next page until listener
        // narrows it.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView.setAdapter(adapter);
        pullToRefreshGridView.setOnRefreshListener(this);
        pullToRefreshGridView.setOnItemClickListener(this);
        tv_desc.setText(R.string.progress);
        tv_desc.setTextSize(22);

        // Reset because this view starts with a new adapter over an empty list.
        curPage = 1;
        requestData();

        return view;
    }

    private void requestData() {
        // Each call refetches the banner before the video request.
        getBundelDate();
        if (categoryId == -1) {
            // Hot feed: pull-down asks for page -1 and prepends through Randomlistener; otherwise
            // curPage is fetched and appended.
            if (isPullDown) {
                executeRequest(VideoAPI.hotVideoRequest(MeiboApplication.getCacheUser().userId, -1, 10, Randomlistener, bundelErrorListener));
            } else {
                executeRequest(VideoAPI.hotVideoRequest(MeiboApplication.getCacheUser().userId, curPage, 10, listener, errorListener));

            }
        } else {
            // In category mode the pull direction is ignored: both pulls fetch curPage and append.
            executeRequest(VideoAPI.videoListByCategoryReq(categoryId, curPage, 10, listener, errorListener));
        }
    }

    private void getBundelDate() {
        if (categoryId == -1) {
            executeRequest(VideoAPI.bannerRequest(bundelListener, bundelErrorListener));
        } else {
            executeRequest(VideoAPI.bannerRequest(String.valueOf(categoryId), bundelListener, bundelErrorListener));
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
        isPullDown = true;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
        isPullDown = false;
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the grid position minus 2, skipping the positions ahead of the
        // first video; position 2 opens adapter item 0.
        Video video = adapter.getItem(position - 2);

        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        intent.putExtra("video", PG.convertParcelable(video));
        startActivity(intent);
    }

    /**
     * Each video is inserted at index 0, so a returned A, B, C ends up at the top as C, B, A.
     */
    private Response.Listener<JSONObject> Randomlistener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            if (response != null) {
                //转换成json对象后再解析
                List<Video> randomList = JSON.parseArray(StringUtils.nullJsonString(response.getString("videos")), Video.class);
                for (Video video : randomList) {
                    adapter.insert(video, 0);
                }
                // Runs only for a non-null response; failures go to bundelErrorListener, which
                // also ends the refresh.
                pullToRefreshGridView.onRefreshComplete();
            }

        }
    };

    /**
     * A non-empty picUrl shows the image at the current mode's banner height; otherwise the image
     * is hidden.
     */
    public void initDate(final adModel adModel) {

        if (adModel.getPicUrl() != null && !"".equals(adModel.getPicUrl())) {
            if (categoryId == -1) {
                bundel_imageview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hotBannerHeight));

            } else {
                bundel_imageview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, categoryBannerHeight));
            }
            bundel_imageview.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(adModel.getPicUrl(), bundel_imageview);
        } else {
            bundel_imageview.setVisibility(View.GONE);

        }
        // Hot feed hides the description and sets the click through bundelClick; category mode
        // shows a non-empty description and sets the same click inline.
        if (categoryId == -1) {
            bundelClick(adModel);
            tv_bundel_textview.setVisibility(View.GONE);


        } else {
            if (adModel.getDescription() != null && !"".equals(adModel.getDescription())) {
                tv_bundel_textview.setText(adModel.getDescription());
                tv_bundel_textview.setVisibility(View.VISIBLE);
            } else {
                tv_bundel_textview.setVisibility(View.GONE);
            }
            bundel_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CategoryActivity only when toShowType is non-empty, passing it as the
                    // string categoryId and the ad title as categoryName.
                    if (adModel.getToShowType() != null && !"".equals(adModel.getToShowType())) {
                        Intent intent = new Intent(getActivity(), CategoryActivity.class);
                        intent.putExtra("categoryId", adModel.getToShowType());
                        intent.putExtra("categoryName", adModel.getTitle());
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * The listener keeps the ad it was given, so the click target changes only when a later banner
     * response calls this again.
     */
    private void bundelClick(final adModel adModel) {
        bundel_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adModel.getToShowType() != null && !"".equals(adModel.getToShowType())) {
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    intent.putExtra("categoryId", adModel.getToShowType());
                    intent.putExtra("categoryName", adModel.getTitle());
                    startActivity(intent);
                }
            }
        });
    }

}
