/*
 * Shows a pull-to-refresh list of video categories fetched in one request. Entries with level 1 to
 * 4 fill four fixed image slots in a list header, sized from the screen width, and every other
 * entry becomes a list row. The fragment inflates its layout, sets up the adapter and header, then
 * asks for the categories, and it repeats the same request on each pull-down. The response
 * listener clears the rows and passes the parsed entries to processData, which keeps the header
 * entries in header_map so that a click on a slot or a row opens CategoryActivity with that
 * category's id and name.
 */
package com.bridetra.meibo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.SquareData;
import com.bridetra.meibo.ui.CategoryActivity;
import com.bridetra.meibo.ui.adapter.SquareAdapter;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.NetWorkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.listview)
    PullToRefreshListView listview;

    SquareAdapter adapter;

    List<SquareData> listData;

    /**
     * Header entries keyed by level 1 to 4. An entry stays until a later response brings the same
     * level again, since nothing here clears the map.
     */
    Map<Integer, SquareData> header_map;

    /**
     * The four header slots, found in initListHeader; processData resizes them and loads their
     * images.
     */
    NetWorkImageView imgview1, imgview2, imgview3, imgview4;

    /**
     * Screen width in pixels, set in onCreateView before any response can arrive, and the base for
     * every slot height.
     */
    int screenWidth;

    private float[] categoryRatios = {2.025f, 0.786f, 1.617f, 1.617F};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        ButterKnife.inject(this, view);

        screenWidth = ShowUtils.getScreenSize(getActivity()).widthPixels;

        // init must run before the request, because the response listener uses the adapter, the
        // list and the header slots that init creates.
        init();

        requestVideoType();

        return view;
    }

    private void init() {
        listData = new ArrayList<SquareData>();
        header_map = new HashMap<Integer, SquareData>();
        adapter = new SquareAdapter(getActivity().getApplicationContext(), listData);

        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只允许下拉
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_square_header, null);
        initListHeader(header);
        // The header is added before setAdapter, because ListView before API 19 refuses
        // addHeaderView once an adapter is set.
        listview.getRefreshableView().addHeaderView(header);
        listview.setOnRefreshListener(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        listview.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null));// 空数据视图
    }

    /**
     * Each height is the screen width minus a dp margin, divided by a fixed ratio, and the cast
     * drops the fraction. For a 1080 px screen where dip2px(12) is 36 and dip2px(18) is 54, slot 1
     * is 1044 / 2.205 = 473. For slots 2 to 4, integer division first halves 1026 to 513; slot 2
     * is then 513 / 0.786 = 652, and slots 3 and 4 are 513 / 1.617 = 317.
     */
    private void processData(List<SquareData> list) {
        int img1_height = screenWidth - ShowUtils.dip2px(12);
        img1_height = (int) (img1_height / 2.205f);

        int img2_height = screenWidth - ShowUtils.dip2px(18);
        img2_height = (int) (img2_height / 2 / 0.786f);

        int img3_height = screenWidth - ShowUtils.dip2px(18);
        img3_height = (int) (img3_height / 2 / 1.617f);

        for (SquareData dataTmp : list) {

            // Levels 1 to 4 each take one header slot. A second entry with the same level replaces
            // the first in header_map and reloads the same slot. Any other level, including 0, is
            // appended as a list row.
            switch (dataTmp.level) {
                case 1:
                    header_map.put(1, dataTmp);
                    imgview1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, img1_height));
                    // The global ImageLoader loads the image asynchronously from a URL built from
                    // the entry id.
                    ImageLoader.getInstance().displayImage(ImgUrlUtils.getVideoTypeUrl(dataTmp.id, "c"),
                            imgview1);
                    break;
                case 2:
                    header_map.put(2, dataTmp);
                    imgview2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, img2_height));
                    ImageLoader.getInstance().displayImage(ImgUrlUtils.getVideoTypeUrl(dataTmp.id, "c"),
                            imgview2);
                    break;
                case 3:
                    header_map.put(3, dataTmp);
                    imgview3.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, img3_height));
                    ImageLoader.getInstance().displayImage(ImgUrlUtils.getVideoTypeUrl(dataTmp.id, "c"),
                            imgview3);
                    break;
                case 4:
                    header_map.put(4, dataTmp);
                    // Slot 4 reuses the slot 3 height, so the two slots come out the same size.
                    imgview4.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, img3_height));
                    ImageLoader.getInstance().displayImage(ImgUrlUtils.getVideoTypeUrl(dataTmp.id, "c"),
                            imgview4);
                    break;
                default:
                    adapter.add(dataTmp);
                    break;
            }

        }

    }

    private void requestVideoType() {
        // Success and failure go to the two listener fields below, and both of them close the
        // refresh indicator.
        executeRequest(VideoAPI.videoTypeRequest(1, 1, listener, errorListener));
    }

    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // The indicator is closed first, so it stops even when parsing fails below.
            listview.onRefreshComplete();
            // Rows are cleared before parsing, so a response with no types, or one that fails to
            // parse, leaves the list empty while the header slots keep their earlier images.
            adapter.clear();
            if (response != null)
                try {
                    // The types field is read as a JSON array string and mapped onto SquareData;
                    // any exception here is only printed.
                    List<SquareData> tmp = JSON.parseArray(response.getString("types"),
                            SquareData.class);

                    if (tmp != null) {
                        processData(tmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure only the indicator stops; the rows and header from the last success stay
            // on screen.
            listview.onRefreshComplete();
            error.printStackTrace();
        }
    };

    private void initListHeader(View header) {
        // The casts assume the header layout declares these four ids as NetWorkImageView.
        imgview1 = (NetWorkImageView) header.findViewById(R.id.square_img1);
        imgview2 = (NetWorkImageView) header.findViewById(R.id.square_img2);
        imgview3 = (NetWorkImageView) header.findViewById(R.id.square_img3);
        imgview4 = (NetWorkImageView) header.findViewById(R.id.square_img4);

        imgview1.setOnClickListener(this);
        imgview2.setOnClickListener(this);
        imgview3.setOnClickListener(this);
        imgview4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id of -1 and a null name are the defaults for a view id outside the four slots.
        int id = -1;
        String name = null;
        switch (view.getId()) {
            case R.id.square_img1:
                // A slot whose level has not come (no answer yet, or none in it) opens nothing.
                if (header_map.get(1) == null) return;
                id = header_map.get(1).id;
                name = header_map.get(1).type;
                break;
            case R.id.square_img2:
                if (header_map.get(2) == null) return;
                id = header_map.get(2).id;
                name = header_map.get(2).type;
                break;
            case R.id.square_img3:
                if (header_map.get(3) == null) return;
                id = header_map.get(3).id;
                name = header_map.get(3).type;
                break;
            case R.id.square_img4:
                if (header_map.get(4) == null) return;
                id = header_map.get(4).id;
                name = header_map.get(4).type;
                break;
            default:
                break;
        }
        gotoCategory(id, name);
    }

    /**
     * Starts CategoryActivity with the category id and name in the extras categoryId and
     * categoryName.
     */
    private void gotoCategory(int id, String name) {
        Intent intent = new Intent(getActivity(), CategoryActivity.class);
        intent.putExtra("categoryId", id);
        intent.putExtra("categoryName", name);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestVideoType();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run two ahead of adapter indices, so position 2 maps to adapter item 0.
        // Positions 0 and 1, and any position past the last row, open nothing. With 5 rows, only
        // positions 2 to 6 are accepted.
        int pos = position - 2;
        if (pos >= 0 && pos <= adapter.getCount() - 1)
            gotoCategory(adapter.getItem(position - 2).id,
                    adapter.getItem(position - 2).type);
    }

}
