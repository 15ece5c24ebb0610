/*
 * Fills a list of video rows for a personal page; getView builds each row fresh with its own
 * ViewHolder bound to the adapter's list and the row's position. The holder shows the like state
 * and counts. Its onViewClick sends taps to a detail screen, a like or unlike request, a confirmed
 * deletion, or a share sheet. Like and delete requests go out through RequestManager with Volley
 * listeners that update the shared Video objects or the list when the reply arrives, and a
 * successful deletion calls the adapter's notifyDataSetChanged to redraw.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.ShareActivity;
import com.bridetra.meibo.ui.VideoDetailActivity;
import com.bridetra.meibo.util.CacheUserUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.MeiboShare;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.TextureVideoView;
import com.bridetra.meibo.view.ThemedButton;
import com.bridetra.meibo.view.ThemedVideoView;
import com.bridetra.meibo.view.iosdialog.ActionSheetDialog;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.bridetra.meibo.view.iosdialog.SheetDialogUtil;

import java.util.List;

/**
 * 个人页视频列表适配器
 * 
 */
public class PersonalPageVideoAdapter extends ArrayAdapter<Video> {

	/**
	 * Holds one row's views plus the list and position it was bound to. The like and share handlers
	 * read the video at that position in that shared list; the delete handler keeps the video it was
	 * tapped on.
	 */
	class ViewHolder {

		/**
		 * Runs when the like or unlike request succeeds: it flips havePraise and the Video's
		 * isFlower, moves flowerCnt by one and swaps the heart icon. Example: liked with flowerCnt
		 * "3" becomes unliked with "2"; unliked with "0" becomes liked with "1".
		 */
		private Response.Listener<JSONObject> praiseListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				video_heart.setEnabled(true);
				if (havePraise) {
					havePraise = false;
					videolist.get(position).setIsFlower(0);
					int counter = Integer.valueOf(videolist.get(position).getExtData().flowerCnt);
					// A count of 0 is not lowered, so unliking at "0" changes only the icon and
					// isFlower; Integer.valueOf throws if flowerCnt is not a decimal integer.
					if (counter > 0) {
						counter--;
						videolist.get(position).getExtData().flowerCnt = String.valueOf(counter);
						video_heart.setText(String.valueOf(counter));
					}
					video_heart.setImage(R.drawable.video_heart_normal);
				} else {
					havePraise = true;
					videolist.get(position).setIsFlower(1);
					int counter = Integer.valueOf(videolist.get(position).getExtData().flowerCnt);
					if (counter >= 0) {
						counter++;
						videolist.get(position).getExtData().flowerCnt = String.valueOf(counter);
						video_heart.setText(String.valueOf(counter));
					}
					video_heart.setImage(R.drawable.video_heart_pressed);
				}
			}
		};

		/**
		 * On any request error only the button is re-enabled; the like state and the count stay as
		 * they were.
		 */
		private Response.ErrorListener praiseError = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				video_heart.setEnabled(true);
			}
		};

		@InjectView(R.id.video_share)
		ThemedButton video_share;
		@InjectView(R.id.video_delete)
		ThemedButton video_delete;
		@InjectView(R.id.videoview)
		ThemedVideoView videoview;
		@InjectView(R.id.video_comment)
		ThemedButton video_comment;
		@InjectView(R.id.video_heart)
		ThemedButton video_heart;
		@InjectView(R.id.videoview_playbtn)
		ImageView videoview_playbtn;
		@InjectView(R.id.videodesc)
		TextView video_desc;

		Context context;
		private boolean havePraise; // 是否喜欢
		private int position; // 位置
		private List<Video> videolist;

		public ViewHolder(Context context, View view) {
			this.context = context;
			ButterKnife.inject(this, view);
		}

		/**
		 * Must run before any click is handled, since every handler reads the videolist and
		 * position set here.
		 */
		public void updateVideo(List<Video> videolist, int position) {
			this.videolist = videolist;
			this.position = position;
			havePraise();
		}

		/** 是否点赞 */
		private void havePraise() {
			// Rows for the cached user's own videos get a disabled heart, and a disabled button
			// receives no taps.
			if (videolist.get(position).getAuthorId().equals(MeiboApplication.getCacheUser().userId)) {
				video_heart.setEnabled(false);
			}

			// Only isFlower 0 or 1 changes state; any other value leaves havePraise false and the
			// layout's own icon, since each holder starts fresh.
			if (videolist.get(position).getIsFlower() == 0) {
				havePraise = false;
				video_heart.setImage(R.drawable.video_heart_normal);
			} else if (videolist.get(position).getIsFlower() == 1) {
				havePraise = true;
				video_heart.setImage(R.drawable.video_heart_pressed);
			}
		}

		@OnClick({ R.id.video_share, R.id.video_comment, R.id.videodesc, R.id.video_heart, R.id.video_delete })
		public void onViewClick(View v) {
			switch (v.getId()) {
			case R.id.video_comment:
			case R.id.videodesc:
				if (ShowUtils.isLogin(context)) {
					Intent intent = new Intent(context, VideoDetailActivity.class);
					intent.putExtra("video", PG.convertParcelable(videolist.get(position)));
					MeiboApplication.getInstance().setTempVideo(videolist.get(position));
					context.startActivity(intent);
				}

				break;
			case R.id.video_heart:
				if (ShowUtils.isLogin(context)) {
					// The heart stays disabled until praiseListener or praiseError runs, so
					// another tap cannot send a second request in the meantime.
					video_heart.setEnabled(false);
					// The third argument is "-1" to withdraw an existing like and "1" to add one;
					// the reply handler then flips the local state.
					if (havePraise) {
						RequestManager.addRequest(VideoAPI.sendFlowerRequest(videolist.get(position).getId() + "",
								videolist.get(position).getAuthorId(), "-1", praiseListener, praiseError));
					} else {
						RequestManager.addRequest(VideoAPI.sendFlowerRequest(videolist.get(position).getId() + "",
								videolist.get(position).getAuthorId(), "1", praiseListener, praiseError));
					}

				}
				break;
			case R.id.video_delete:
				// The row's video, kept for the dialog and the reply: an earlier deletion may shift
				// the list before either.
				final Video video = videolist.get(position);
				// Deletion asks for confirmation first, and the confirm handler checks again that
				// the cached user is the video's author before removing it.
				if (ShowUtils.isLogin(context))
					new AlertDialog(context).builder().setMsg("是否放弃该视频!").setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (video.getAuthorId().equals(CacheUserUtils.getUserInfo().userId)) {
								removeVideo(video);
							}
						}
					}).setPositiveButton("取消", null).show();
				break;
			case R.id.video_share:
				if (ShowUtils.isLogin(context)) {
					// Sheet items 1 and 2 open ShareActivity with the video and a target of "qq"
					// or "weibo", 3 and 4 call shareToWX with 0 or 1, and 5 sends a redirect
					// request; any other index does nothing.
					SheetDialogUtil.getShareToDialog(context, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							switch (which) {
							case 1: {
								Intent qqIntent = new Intent(context, ShareActivity.class);
								qqIntent.putExtra("video", PG.convertParcelable(videolist.get(position)));
								qqIntent.putExtra("target", "qq");
								context.startActivity(qqIntent);
								break;
							}
							case 2: {
								Intent weiboIntent = new Intent(context, ShareActivity.class);
								weiboIntent.putExtra("video", PG.convertParcelable(videolist.get(position)));
								weiboIntent.putExtra("target", "weibo");
								context.startActivity(weiboIntent);
								break;
							}
							case 3:
								MeiboShare.shareToWX(context, videolist.get(position), 0);
								break;
							case 4:
								MeiboShare.shareToWX(context, videolist.get(position), 1);
								break;
							case 5:
								RequestManager.addRequest(VideoAPI.redirectVideoRequest(videolist.get(position).getId() + "",
										videolist.get(position).getUser().getUserId(), new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(JSONObject response) {
												ShowUtils.showToast(R.string.txt_redirect_video_success);
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												// Every redirect error, whatever its cause, shows
												// the already-redirected text.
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
			}
		}

		/**
		 * Playback is paused, reset and dropped from the shared media player before the request
		 * goes out, so it stays stopped even if the server refuses the deletion.
		 */
		private void removeVideo(final Video video) {
			videoview.pause();
			videoview.reset();
			MeiboApplication.getMediaPlayer().remove(videoview.getVideo_view());
			RequestManager.addRequest(VideoAPI.removeVideoRequest(video.getId() + "", new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// A reply without exeStatus reports code 0, and a trimmed "1" means success;
					// any other value is shown trimmed as the error code, so " 2 " shows 2.
					if (response.getString("exeStatus") == null) {
						ShowUtils.showToast("删除失败!错误码为:0");
					} else {
						String exeStatus = response.getString("exeStatus");
						if ("1".equals(exeStatus.trim())) {
							ShowUtils.showToast(R.string.txt_clear_success);
							// Removes this video wherever it now sits, then redraws the list.
							videolist.remove(video);
							notifyDataSetChanged();
						} else {
							ShowUtils.showToast("清除失败!错误码为:" + exeStatus.trim());
						}
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ShowUtils.showToast(R.string.request_fail_txt);
				}
			}));

		}
	}

	public TextureVideoView current_videoview;
	private Context context;
	private List<Video> videolist;

	/**
	 * The list is handed to ArrayAdapter and also kept in videolist, and getCount and getView read
	 * only videolist; setVideolist replaces this field alone, not the list ArrayAdapter holds.
	 */
	public PersonalPageVideoAdapter(Context context, int resource, List<Video> objects) {
		super(context, resource, objects);
		this.context = context;
		this.videolist = objects;
	}

	public List<Video> getVideolist() {
		return videolist;
	}

	public void setVideolist(List<Video> videolist) {
		this.videolist = videolist;
	}

	@Override
	public int getCount() {
		return videolist.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Each call makes a new row view and holder and does not reuse convertView, so each holder
		// is tied to exactly one position.
		convertView = View.inflate(context, R.layout.include_videoinfo_view, null);
		mViewHolder = new ViewHolder(context, convertView);
		convertView.setTag(mViewHolder);
		mViewHolder.updateVideo(videolist, position);

		// Setting the height to the screen width in pixels makes the video area as tall as the
		// screen is wide.
		mViewHolder.videoview.getLayoutParams().height = ShowUtils.getScreenSize(context).widthPixels;
		mViewHolder.videoview.setVideo(videolist.get(position));
		mViewHolder.videoview.setThirdPartId(videolist.get(position).getThirdPartyId());
		mViewHolder.video_desc.setText(videolist.get(position).getDes());

		// The cover URL is built from the author, the video id, the large size, the type and the
		// source author and video ids; the default preview is set as background before the cover
		// URL is applied.
		String newurl = ImgUrlUtils.getVideoImgUrl(videolist.get(position).getAuthorId(), videolist.get(position).getId() + "",
				ImgUrlUtils.ImgType.L, videolist.get(position).getType(), videolist.get(position).getSourceAuthorId(),
				videolist.get(position).getSourceVideoId() + "");
		mViewHolder.videoview.setBackgroundResource(R.drawable.default_preview);
		mViewHolder.videoview.setCoverBg(newurl);

		mViewHolder.video_comment.setText(videolist.get(position).getExtData().commentCnt);
		mViewHolder.video_heart.setText(videolist.get(position).getExtData().flowerCnt);
		mViewHolder.video_share.setText(R.string.txt_share);
		// The delete button shows only on the cached user's own videos; other rows hide it with
		// GONE so it takes no space.
		if (videolist.get(position).getAuthorId().equals(CacheUserUtils.getUserInfo().userId)) {
			mViewHolder.video_delete.setText(R.string.txt_delete);
			mViewHolder.video_delete.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.video_delete.setVisibility(View.GONE);
		}
		return convertView;
	}
}
