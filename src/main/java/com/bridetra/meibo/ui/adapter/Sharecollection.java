/*
 * Adapter that shows Video items in item_collection_share rows, each with a cover image, a
 * relative creation time, a description and a share button. getView reuses rows through the tagged
 * viewHolder, then binds the item for this position and installs new listeners on every call, so a
 * recycled row always acts on its current video. The share button opens an action sheet whose
 * choices 1 to 5 go to ShareActivity, the WeChat share helper or a redirect request. Tapping the
 * cover opens VideoDetailActivity, and a long press offers deletion; when the server confirms it,
 * the item is removed from this adapter.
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
import com.bridetra.meibo.util.DateDiffUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.MeiboShare;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.iosdialog.ActionSheetDialog;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.bridetra.meibo.view.iosdialog.SheetDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分享收藏
 * 
 */
public class Sharecollection extends ArrayAdapter<Video> {
	/**
	 * Used for inflating rows, showing dialogs and starting activities from the click handlers.
	 */
	private Context context;

	public Sharecollection(Context context) {
		// Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
		// built-in row creation is never used.
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		// A fresh row gets a holder stored as its tag. A recycled row reuses that tag, which is
		// only valid because every row this adapter creates carries one.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_collection_share,
					null);
			holder = new viewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// the listeners below act on this row's video
		final Video video = getItem(position);
		// The cover URL comes from the video's own image path, passed through getUserImgUrl with
		// ImgType.Other.
		String imgUrl = ImgUrlUtils.getUserImgUrl(video.getImgUrl(),
				ImgUrlUtils.ImgType.Other);
		DateDiffUtils datediff = new DateDiffUtils(video.getCreateTime()
				.toString().trim());

		ImageLoader.getInstance().displayImage(imgUrl, holder.iv_cover_video,
				MeiboApplication.getImageShowOption(4));
		// DateDiffUtils is built from the trimmed text of createTime, and its formatted result
		// becomes the row's time label.
		holder.tv_collection_time.setText(datediff.getFormattedTime());
		holder.tv_conotent_message.setText(video.getDes());

		// Each bind replaces the click listener, so a recycled row never keeps the handler of the
		// video it showed before.
		holder.tv_share_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SheetDialogUtil.getShareToDialog(context,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// Sheet items are numbered from 1. Any other value, including 0,
								// falls through to default and does nothing.
								switch (which) {
								case 1:
									Intent intent = new Intent(context,
											ShareActivity.class);
									intent.putExtra(
											"video",
											PG.convertParcelable(video));
									// The target extra is the only difference between case 1
									// ("qq") and case 2 ("weibo"). Both pass the video converted
									// to a Parcelable.
									intent.putExtra("target", "qq");
									context.startActivity(intent);
									break;
								case 2:
									Intent weiboIntent = new Intent(context,
											ShareActivity.class);
									weiboIntent.putExtra(
											"video",
											PG.convertParcelable(video));
									weiboIntent.putExtra("target", "weibo");
									context.startActivity(weiboIntent);
									break;
								case 3:
									// 微信好友
									MeiboShare.shareToWX(context, video, 0);
									break;
								case 4:
									// 朋友圈
									MeiboShare.shareToWX(context, video, 1);
									break;
								case 5:
									// Sends the video id as a string plus the id of the video's
									// user. Success shows the redirect-success toast, and every
									// error shows the already-redirected message.
									RequestManager.addRequest(VideoAPI
											.redirectVideoRequest(video.getId()
													+ "", video.getUser()
													.getUserId(),
													new Response.Listener<JSONObject>() {

														@Override
														public void onResponse(
																JSONObject response) {
															ShowUtils.showToast(R.string.txt_redirect_video_success);
														}
													},
													new Response.ErrorListener() {

														@Override
														public void onErrorResponse(
																VolleyError error) {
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
		});

		holder.iv_cover_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivity.class);
				intent.putExtra("video", PG.convertParcelable(video));
				context.startActivity(intent);
			}
		});

		// The long press is attached to the whole row, so it also reaches the area around the
		// cover and the share button.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The confirm action is wired to the negative button slot, while the positive slot
				// carries the cancel label with a null listener.
				new AlertDialog(context)
						.builder()
						.setMsg("确定删除该视频吗？")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The delete request is sent only when the video's author id
								// equals the cached user's id; for anyone else, confirming sends
								// nothing.
								if (video.getAuthorId().equals(
										CacheUserUtils.getUserInfo().userId)) {
									removeVideo(video.getId() + "");
								}
							}

							private void removeVideo(String videoId) {
								RequestManager.addRequest(
										VideoAPI.removeVideoRequest(videoId,
												new Response.Listener<JSONObject>() {
													@Override
													public void onResponse(
															JSONObject response) {
														// exeStatus decides the outcome. Missing gives a
														// failure toast with code 0; "1" (after trimming)
														// removes the row; any other value, for example " 2
														// ", shows a failure toast with code "2".
														if (null == response
																.getString("exeStatus")) {
															ShowUtils.showToast("删除失败!错误码为:"
																	+ 0);
														} else if ("1"
																.equals(response
																		.getString(
																				"exeStatus")
																		.trim())) {
															ShowUtils.showToast(R.string.txt_clear_success);
															// Removes this exact Video from the adapter's list,
															// then asks the list to redraw without it.
															remove(video);
															notifyDataSetChanged();
														} else {
															ShowUtils.showToast("清除失败!错误码为:"
																	+ response
																			.getString(
																					"exeStatus")
																			.trim());
														}
													}
												}, new Response.ErrorListener() {
													@Override
													public void onErrorResponse(
															VolleyError error) {
														ShowUtils.showToast(R.string.request_fail_txt);
													}
												}));
							}
						}).setPositiveButton("取消", null).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		return convertView;
	}

	/**
	 * The four fields are filled by ButterKnife.inject in the constructor from the ids in the
	 * annotations.
	 */
	static class viewHolder {
		@InjectView(R.id.iv_share_cover_video)
		ImageView iv_cover_video;
		@InjectView(R.id.tv_share_conotent_time)
		TextView tv_collection_time;
		@InjectView(R.id.tv_share_conotent_message)
		TextView tv_conotent_message;
		@InjectView(R.id.tv_share_share)
		TextView tv_share_share;

		public viewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
