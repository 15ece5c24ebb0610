/*
 * Adapter that shows Video items in the same item_collection_share rows: cover, relative time,
 * description and share button. getView reuses rows through the tagged holder and rebinds data and
 * listeners on each call. The share sheet offers qq, weibo, two WeChat targets and a redirect
 * request, and tapping the cover opens VideoDetailActivity. Rows have no long-press action.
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
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.ShareActivity;
import com.bridetra.meibo.ui.VideoDetailActivity;
import com.bridetra.meibo.util.DateDiffUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.MeiboShare;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.iosdialog.ActionSheetDialog;
import com.bridetra.meibo.view.iosdialog.SheetDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分享收藏
 * 
 */
public class SharecollectionAdapter extends ArrayAdapter<Video> {
	private Context context;

	/**
	 * Overwritten on every getView call, so it only ever holds the item bound most recently. The
	 * click handlers therefore call getItem(position) instead of reading this field.
	 */
	private Video video;

	public SharecollectionAdapter(Context context) {
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_collection_share,
					null);
			holder = new viewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// Reassigning this field changes nothing already bound; each listener below reads its item
		// through its own captured position.
		video = getItem(position);
		// The cover URL is built from the author id, the video id, the video type and the source
		// author and video ids, at image size S. Numeric ids are turned into strings by appending
		// "".
		String imgUrl = ImgUrlUtils.getVideoImgUrl(video.getAuthorId(), video.getId() + "", ImgUrlUtils.ImgType.S, video.getType(), video.getSourceAuthorId(), video.getSourceVideoId() + "");
		DateDiffUtils datediff = new DateDiffUtils(video.getCreateTime()
				.toString().trim());

		// No display options are passed here, so the image loader's defaults apply.
		ImageLoader.getInstance().displayImage(imgUrl, holder.iv_cover_video);
		holder.tv_collection_time.setText(datediff.getFormattedTime());
		holder.tv_conotent_message.setText(video.getDes());

		holder.tv_share_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SheetDialogUtil.getShareToDialog(context,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// Choices 1 to 4 mirror Sharecollection. The item is looked up
								// again at click time through the position captured when the row
								// was bound.
								switch (which) {
								case 1:
									Intent intent = new Intent(context,
											ShareActivity.class);
									intent.putExtra(
											"video",
											PG.convertParcelable(getItem(position)));
									intent.putExtra("target", "qq");
									context.startActivity(intent);
									break;
								case 2:
									Intent weiboIntent = new Intent(context,
											ShareActivity.class);
									weiboIntent.putExtra(
											"video",
											PG.convertParcelable(getItem(position)));
									weiboIntent.putExtra("target", "weibo");
									context.startActivity(weiboIntent);
									break;
								case 3:
									// 微信好友
									MeiboShare.shareToWX(context, getItem(position), 0);
									break;
								case 4:
									// 朋友圈
									MeiboShare.shareToWX(context, getItem(position), 1);
									break;
								case 5:
									// Here the redirect carries the video's author id. The success
									// and error toasts are the same as in Sharecollection.
									RequestManager.addRequest(VideoAPI
											.redirectVideoRequest(getItem(position).getId()
													+ "", getItem(position).getAuthorId(),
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
				intent.putExtra("video", PG.convertParcelable(getItem(position)));
				context.startActivity(intent);
			}
		});

		// No long-press listener is set, so this adapter offers no deletion.
		return convertView;
	}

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
