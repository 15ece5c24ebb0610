/*
 * Builds one list row per Video, showing the author's icon and name, a square video view with its
 * cover, the description, a relative time, and comment and flower counts. Each row gets a fresh
 * ViewHolder, which injects its views, stores the shared list and the row position, and sets the
 * follow and flower controls from the app's friend id set and the video's isFlower flag. Clicks
 * route through handleClick by view id into navigation, follow or flower network requests, or a
 * share sheet. The network callbacks write their results back into the shared Video objects and
 * the app-wide friend id set, so rows built later show the new state. setVideolist must be called
 * before the list asks for getCount.
 */
package com.bridetra.meibo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.pg.PG;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.PersonalPageActivity;
import com.bridetra.meibo.ui.ShareActivity;
import com.bridetra.meibo.ui.VideoDetailActivity;
import com.bridetra.meibo.util.DateDiffUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.MeiboShare;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.bridetra.meibo.view.ThemedButton;
import com.bridetra.meibo.view.ThemedVideoView;
import com.bridetra.meibo.view.iosdialog.ActionSheetDialog;
import com.bridetra.meibo.view.iosdialog.SheetDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendVideoListAdapter extends ArrayAdapter<Video> {

    /**
     * Row data lives here, not in the ArrayAdapter's own storage; getCount and getView read only
     * this list.
     */
    private List<Video> videolist;
    private Context context;
    public FragmentActivity activity;

    /**
     * textViewResourceId goes only to the superclass; rows are inflated from
     * listitem_video_with_user in getView.
     */
    public FriendVideoListAdapter(FragmentActivity act, int textViewResourceId) {
        super(act, textViewResourceId);
        context = act;
        activity = act;
    }

    @Override
    public int getCount() {
        // Returns the size of the list given to setVideolist, so that list must be set first;
        // items added through ArrayAdapter's own methods are not counted.
        return videolist.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are built on every call, and convertView is not used, so each
        // holder starts with both flags false until updateVideo sets them.
        View view = View.inflate(context, R.layout.listitem_video_with_user, null);
        ViewHolder holder = new ViewHolder(activity, context, view);
        // Must run after the holder's constructor has injected the views, because havePraise
        // writes to user_add_follow and video_heart.
        holder.updateVideo(videolist, position);
        // Makes the video area square: on a screen 1080 pixels wide the view becomes 1080 pixels
        // tall.
        holder.videoview.getLayoutParams().height = ShowUtils.getScreenSize(context).widthPixels;
        // 对视频信息进行赋值
        holder.videoview.setVideo(videolist.get(position));
        holder.videoview.setThirdPartId(videolist.get(position).getThirdPartyId());
        // The cover URL is built here at large size from the author, video, type and source ids,
        // and is applied only after the default background, so it replaces that background.
        String coverBG = ImgUrlUtils.getVideoImgUrl(videolist.get(position).getAuthorId(),
                videolist.get(position).getId() + "",
                ImgUrlUtils.ImgType.L,videolist.get(position).getType(),
                videolist.get(position).getSourceAuthorId(),
                videolist.get(position).getSourceVideoId() + "");

        // 显示发布者的头像 (by the author's id, which a video without its user still has)
        String iconUrl = ImgUrlUtils.getUserImgUrl(videolist.get(position).getAuthorId(), ImgUrlUtils.ImgType.Other);
        // The icon URL comes from getAuthorId rather than from the User object, so an icon is
        // requested even when getUser is null.
        ImageLoader.getInstance().displayImage(iconUrl, holder.user_icon, MeiboApplication.getImageShowOption(1));
        // With no User attached, the name view keeps whatever text the layout gives it.
        if (videolist.get(position).getUser() != null) {
            holder.user_name.setText(videolist.get(position).getUser().getNickName());
        }
        // The update time is turned into a relative label by DateDiffUtils.
        DateDiffUtils diffUtils = new DateDiffUtils(videolist.get(position).getUpdateTime());
        holder.video_time.setText(diffUtils.getFormattedTime());
        // 显示封面内容// 直播默认为此封面

        holder.videoview.setBackgroundResource(R.drawable.default_preview);

        // 替换更加正式的封面
        holder.videoview.setCoverBg(coverBG);

        // 显示描述信息
        holder.video_desc.setText(videolist.get(position).getDes());

        // 显示评论数及点赞数
        holder.video_comment.setText(videolist.get(position).getExtData().commentCnt);
        // Both counts are stored as Strings and shown as they are; praiseListener later parses
        // flowerCnt as an integer.
        holder.video_heart.setText(videolist.get(position).getExtData().flowerCnt);
        holder.video_share.setText(R.string.txt_share);
        return view;

    }

    public List<Video> getVideolist() {
        return videolist;
    }

    /**
     * Keeps the caller's list reference, so changes the holders make to its Video objects stay
     * visible to this adapter.
     */
    public void setVideolist(List<Video> videolist) {
        this.videolist = videolist;
    }

    /**
     * Holds one row's injected views together with the shared list, the row position and two flags
     * that mirror the current follow and flower state.
     */
    static class ViewHolder {
        @InjectView(R.id.video_share)
        ThemedButton video_share;
        @InjectView(R.id.user_add_follow)
        Button user_add_follow;
        @InjectView(R.id.user_icon)
        CircleImageView user_icon;
        @InjectView(R.id.videoview_playbtn)
        ImageView videoview_playbtn;
        @InjectView(R.id.videoview)
        ThemedVideoView videoview;
        @InjectView(R.id.video_time)
        TextView video_time;
        @InjectView(R.id.videodesc)
        TextView video_desc;
        @InjectView(R.id.video_comment)
        ThemedButton video_comment;
        @InjectView(R.id.user_name)
        TextView user_name;
        @InjectView(R.id.video_heart)
        ThemedButton video_heart;
        Context context;
        /**
         * haveFollow picks "add" or "remove" for the next follow request, and havePraise picks "1"
         * or "-1" for the next flower request; each flag flips only in a success callback.
         */
        boolean haveFollow;
        boolean havePraise;
        List<Video> videolist;
        private FragmentActivity activity;
        int position;

        public ViewHolder(Activity act, Context context, View view) {
            this.context = context;
            // Runs the generated injector, which fills the annotated fields and sends the listed
            // views' clicks to handleClick.
            ButterKnife.inject(this, view);
        }

        public void updateVideo(List<Video> videolist, int position) {
            this.videolist = videolist;
            this.position = position;
            // The list and position must be stored before this call, because havePraise reads the
            // Video at that position.
            havePraise();
        }
        
        // 监听事件
        private Response.Listener<JSONObject> followListener = new Response.Listener<JSONObject>() {
            // On a successful follow request, the button is enabled again and the flag flipped.
            // The author's user id is also added to or removed from the app-wide friend id set,
            // which havePraise reads when rows are rebuilt.
            @Override
            public void onResponse(JSONObject response) {

                user_add_follow.setEnabled(true);
                if (haveFollow) {
                    haveFollow = false;
                    MeiboApplication.getInstance().getUserFriendId()
                            .remove(videolist.get(position).getUser().getUserId());
                    user_add_follow.setBackgroundResource(R.drawable.btn_add_follow);
                } else {
                    haveFollow = true;
                    MeiboApplication.getInstance().getUserFriendId()
                            .add(videolist.get(position).getUser()
                                    .getUserId());
                    user_add_follow.setBackgroundResource(R.drawable.btn_remove_follow);
                }

            }
        };

        private Response.ErrorListener followError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the button is enabled again; haveFollow and the background stay
                // as they were, so the next click sends the same action.
                user_add_follow.setEnabled(true);
            }
        };

        /**
         * On a successful flower request, the flag flips and the Video's isFlower and flowerCnt
         * are updated in the shared list, so a rebuilt row reads the new values.
         */
        private Response.Listener<JSONObject> praiseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                video_heart.setEnabled(true);
                if (havePraise) {
                    havePraise = false;
                    videolist.get(position).setIsFlower(0);
                    String flowerCnt = videolist.get(position).getExtData().flowerCnt;
                    int cnt = Integer.valueOf(flowerCnt);
                    // A count is lowered only when above zero, so "0" stays "0"; raising "5" gives
                    // "6". A non-numeric flowerCnt makes Integer.valueOf throw
                    // NumberFormatException.
                    if (cnt > 0) {
                        cnt--;
                        videolist.get(position).getExtData().flowerCnt = String.valueOf(cnt);
                        video_heart.setText(String.valueOf(cnt));
                    }
                    video_heart.setImage(R.drawable.video_heart_normal);
                } else {
                    havePraise = true;
                    videolist.get(position).setIsFlower(1);
                    String flowerCnt = videolist.get(position).getExtData().flowerCnt;
                    int cnt = Integer.valueOf(flowerCnt);
                    if (cnt >= 0) {
                        cnt++;
                        videolist.get(position).getExtData().flowerCnt = String.valueOf(cnt);
                        video_heart.setText(String.valueOf(cnt));
                    }
                    video_heart.setImage(R.drawable.video_heart_pressed);
                }

            }
        };

        private Response.ErrorListener praiseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with follow, a failure only enables the heart again and leaves the count and
                // image unchanged.
                video_heart.setEnabled(true);
            }
        };
        
        /**
         * The ids here match the views the injector wires to this method; a new clickable id needs
         * both an entry here and a case below.
         */
        @OnClick({R.id.user_icon, R.id.user_add_follow, R.id.videodesc, R.id.video_comment, R.id.video_heart, R.id.video_share, R.id.user_name_sign})
        public void handleClick(View view) {
            switch (view.getId()) {
                // Opens the author's page, passing the author id and the User converted to a
                // Parcelable through PG.
                case R.id.user_icon:
                case R.id.user_name_sign:
                    Intent intent = new Intent(context,PersonalPageActivity.class);
                    intent.putExtra("userId", videolist.get(position).getAuthorId());
                    intent.putExtra("user", PG.convertParcelable(videolist.get(position).getUser()));
                    context.startActivity(intent);
                    break;
                case R.id.user_add_follow:
                    // Every branch except the profile one does nothing unless ShowUtils.isLogin
                    // passes.
                    if (ShowUtils.isLogin(context)){
                        // The button stays disabled until followListener or followError runs, so
                        // only one follow request per row can be in flight.
                        user_add_follow.setEnabled(false);
                        if (haveFollow) {
                            RequestManager.addRequest(UserAPI.followOrCancleRequest(videolist.get(position).getUser()
                                    .getUserId(), "remove", followListener, followError));
                        } else {
                            RequestManager.addRequest(UserAPI.followOrCancleRequest(videolist.get(position).getUser()
                                    .getUserId(), "add", followListener, followError));
                        }
                    }
                    
                    break;
                case R.id.videodesc:
                case R.id.video_comment:
                    if (ShowUtils.isLogin(context)){
                        Intent i = new Intent(context,VideoDetailActivity.class) ;
                        // The video reaches the detail screen twice over: as a Parcelable extra
                        // and through MeiboApplication's setTempVideo.
                        i.putExtra("video", PG.convertParcelable(videolist.get(position))) ;
                        MeiboApplication.getInstance().setTempVideo(videolist.get(position));
                        context.startActivity(i);
                    }
                    
                    break;
                case R.id.video_heart:
                    if (ShowUtils.isLogin(context)){
                        video_heart.setEnabled(false);
                        if (havePraise) {
                            // "-1" withdraws a flower already given and "1" gives one, matching
                            // the havePraise flag.
                            RequestManager.addRequest(VideoAPI.sendFlowerRequest(
                                    videolist.get(position).getId() + "",
                                    videolist.get(position).getUser().getUserId(), "-1", praiseListener, praiseError));
                        } else {
                            RequestManager.addRequest(VideoAPI.sendFlowerRequest(
                                    videolist.get(position).getId() + "",
                                    videolist.get(position).getUser().getUserId(), "1", praiseListener, praiseError));
                        }
                    }
                   
                    break;
                case R.id.video_share:
                    if (ShowUtils.isLogin(context)){
                        // The sheet reports the chosen item as a number. Items 1 and 2 open
                        // ShareActivity with target "qq" or "weibo", items 3 and 4 call shareToWX
                        // with 0 or 1, and item 5 sends a redirect request. Any other value is
                        // ignored.
                        SheetDialogUtil.getShareToDialog(context, new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                switch (which) {
                                    case 1:
                                        Intent intent = new Intent(context, ShareActivity.class);
                                        intent.putExtra("video", PG.convertParcelable(videolist.get(position)));
                                        intent.putExtra("target", "qq");
                                        context.startActivity(intent);
                                        break;
    
                                    case 2:
                                        Intent weiboIntent = new Intent(context, ShareActivity.class);
                                        weiboIntent.putExtra("video", PG.convertParcelable(videolist.get(position)));
                                        weiboIntent.putExtra("target", "weibo");
                                        context.startActivity(weiboIntent);
                                        break;
    
                                    case 3:
                                        // 分享到微信
                                        MeiboShare.shareToWX(context, videolist.get(position), 0);

                                        break;
                                    case 4:
                                        MeiboShare.shareToWX(context, videolist.get(position), 1);
    
                                        break;
    
                                    case 5:
                                        RequestManager.addRequest(VideoAPI.redirectVideoRequest(videolist.get(position)
                                                .getId() + "", videolist.get(position).getAuthorId(),
                                                new Response.Listener<JSONObject>() {
    
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        ShowUtils.showToast(R.string.txt_redirect_video_success);
                                                    }
    
                                                }, new Response.ErrorListener() {
    
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        ShowUtils.showToast(R.string.txt_redirect_already);
                                                    }
    
                                                }));
    
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                    }
                    
                    break;
                default:
                    break;
            }

        }

        /**
         * Sets the follow button and heart for the row. When the video has no User, or its user is
         * the cached current user, the follow button is hidden and the heart disabled instead.
         */
        private void havePraise() {
            // 动态加载点赞and关注
            User user = videolist.get(position).getUser();
            MeiboApplication.getInstance().getUserFriendId();
            // The user id is compared with equals, so getUserId must be non-null whenever a User
            // is present.
            if (user != null && !user.getUserId().equals(MeiboApplication.getCacheUser().userId)) {
                // 先判断是否已经关注过
                if (MeiboApplication.getInstance().getUserFriendId().contains(user.getUserId())) {
                    haveFollow = true;
                    user_add_follow.setBackgroundResource(R.drawable.btn_remove_follow);
                } else {
                    haveFollow = false;
                    user_add_follow.setBackgroundResource(R.drawable.btn_add_follow);
                }
                // 再判断是否已经赞过
                if (videolist.get(position).getIsFlower() == 0) {
                    havePraise = false;
                    video_heart.setImage(R.drawable.video_heart_normal);
                } else if (videolist.get(position).getIsFlower() == 1) {
                    havePraise = true;
                    video_heart.setImage(R.drawable.video_heart_pressed);
                }

            } else {
                user_add_follow.setVisibility(View.GONE);
                video_heart.setEnabled(false);
            }
        }



    }

}
