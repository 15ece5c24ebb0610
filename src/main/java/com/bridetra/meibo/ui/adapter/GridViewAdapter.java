/*
 * Feeds a grid of Video items, one recycled item_gridvideo cell per position. getView inflates a
 * cell and its ViewHolder only once, keeps the holder in the view's tag, and on each bind builds
 * the preview and author avatar URLs, sizes the preview, starts both image loads through the
 * shared ImageLoader, and fills in the play count and description.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.bridetra.meibo.view.NetWorkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter<Video> {

    Context mContext;
    RequestQueue mQueue;

    public GridViewAdapter(Context context, List<Video> objects) {
        super(context, 0, objects);
        mContext = context;
        mQueue = RequestManager.getRequestQueue();
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
        ViewHolder holder;

        // A recycled cell already carries its holder as its tag, so ButterKnife binding happens
        // only after a fresh inflate.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridvideo, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Video video = getItem(position);

        String imgUrl = ImgUrlUtils.getVideoImgUrl(video.getAuthorId(),
                video.getId() + "", ImgUrlUtils.ImgType.S, video.getType(), video.getSourceAuthorId(),
                video.getSourceVideoId() + "");
        String usrImg = ImgUrlUtils.getUserImgUrl(video.getAuthorId(), ImgUrlUtils.ImgType.Other);

        // Preview height is half of what remains of the screen width after 18 dp is taken off; for
        // example, on a 1080-px-wide screen where dip2px(18) gives 54, the height is (1080 - 54) /
        // 2 = 513 px.
        int imgWidth = ((ShowUtils.getScreenSize(mContext)).widthPixels - ShowUtils.dip2px(18.0F)) / 2;

        holder.playNum.setText(video.getExtData().playCnt);
        // Layout params are replaced on every bind, so a recycled cell's preview is resized to the
        // current screen width each time.
        holder.previewImg.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, imgWidth));
        // The preview and the avatar use different display option sets from MeiboApplication,
        // index 0 and index 1.
        ImageLoader.getInstance().displayImage(imgUrl, holder.previewImg,
                MeiboApplication.getImageShowOption(0));
        // 显示url头像
        ImageLoader.getInstance().displayImage(usrImg, holder.userIconImg,
                MeiboApplication.getImageShowOption(1));

        holder.descTv.setText(video.getDes());
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.usericon)
        CircleImageView userIconImg;
        @InjectView(R.id.preview_img)
        NetWorkImageView previewImg;
        @InjectView(R.id.video_desc)
        TextView descTv;
        @InjectView(R.id.playnum)
        TextView playNum;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
