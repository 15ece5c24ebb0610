/*
 * Lists interaction messages in a ListView with three row layouts, chosen from each message's
 * operate type. getItemViewType picks the type; getView then inflates or reuses a row, caches its
 * views in a holder tag, rebinds every click listener to the current message, and fills in texts
 * and images. Row buttons open the video detail or personal page screens, delete a message locally
 * and on the server, or open one shared reply dialog whose send button posts a reply request. The
 * dialog is built once in the constructor and reconfigured for each reply.
 */
package com.bridetra.meibo.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baoyz.pg.PG;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.InteractMsgDetail;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.PersonalPageActivity;
import com.bridetra.meibo.ui.VideoDetailActivity;
import com.bridetra.meibo.util.DateDiffUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ImgUrlUtils.ImgType;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DynamicAdapter extends ArrayAdapter<InteractMsgDetail>
		implements OnClickListener {
	private Context mContext;
	private Dialog replyDialog;

	/**
	 * Resource id 0 is passed because getView inflates its own layouts. The reply dialog is
	 * created here once and reused for every row, and touching outside it does not close it.
	 */
	public DynamicAdapter(Context context, List<InteractMsgDetail> objects) {
		super(context, 0, objects);
		mContext = context;
		replyDialog = new Dialog(mContext, R.style.MyDialog);
		replyDialog.setContentView(R.layout.dialog_reply);
		replyDialog.setCanceledOnTouchOutside(false);
	}

	private long id;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CommentHolder commentHolder = null;
		NoticeHolder noticeHolder = null;
		VideoActionHolder videoActionHolder = null;
		final int viewType = getItemViewType(position);
		final InteractMsgDetail msgDetail = getItem(position);
		// A fresh row gets the layout for its type and a holder bound by ButterKnife, stored as
		// the view's tag. A recycled row reuses that tag, whose class matches because the list
		// only recycles views of the same type.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (viewType) {
			case 0:
				convertView = inflater
						.inflate(R.layout.item_dynamic_type1, null);
				commentHolder = new CommentHolder();
				ButterKnife.inject(commentHolder, convertView);
				convertView.setTag(commentHolder);
				break;
			case 1:
				convertView = inflater
						.inflate(R.layout.item_dynamic_type3, null);
				noticeHolder = new NoticeHolder();
				ButterKnife.inject(noticeHolder, convertView);
				convertView.setTag(noticeHolder);
				break;
			case 2:
				convertView = inflater
						.inflate(R.layout.item_dynamic_type2, null);
				videoActionHolder = new VideoActionHolder();
				ButterKnife.inject(videoActionHolder, convertView);
				convertView.setTag(videoActionHolder);
				break;
			}
		} else {
			switch (viewType) {
			case 0:
				commentHolder = (CommentHolder) convertView.getTag();
				break;
			case 1:
				noticeHolder = (NoticeHolder) convertView.getTag();
				break;
			case 2:
				videoActionHolder = (VideoActionHolder) convertView.getTag();
				break;
			}
		}
		// These views are looked up without the holder because not every row layout has them;
		// findViewById returns null for an absent id, hence the null check before each listener.
		View deltv = convertView.findViewById(R.id.delete_tv);
		View replytv = convertView.findViewById(R.id.reply_tv);
		View detailtv = convertView.findViewById(R.id.detail_tv);
		CircleImageView user_icon = (CircleImageView) convertView.findViewById(R.id.user_icon);
		ImageView arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
		// Listeners are set again on every bind so a recycled row acts on the message it now
		// shows, not the one it was built for.
		if(arrow_iv != null){
			arrow_iv.setOnClickListener(new OnClickListener() {                public void onClick(View v) {
                	Intent intent = new Intent(mContext, VideoDetailActivity.class);
                	intent.putExtra("video", PG.convertParcelable(msgDetail.getVideo()));
                	mContext.startActivity(intent);
                }
            });
		}
		if(user_icon != null){
			user_icon.setOnClickListener(new OnClickListener() {                public void onClick(View v) {
            		// Senders whose nickname equals the fixed literal here get no personal page;
            		// any other sender opens it with the user id and the user passed as a
            		// parcelable.
            		if (!msgDetail.getUser().getNickName().equals("系统消息")) {
            			Intent intent = new Intent(mContext, PersonalPageActivity.class);
            			intent.putExtra("userId", msgDetail.getUser().getUserId());
            			intent.putExtra("user", PG.convertParcelable(msgDetail.getUser()));
            			mContext.startActivity(intent);
            		}
                }
            });
	}
		if(deltv!=null){
			deltv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row is removed from the list and redrawn before the server request is
					// sent, using the position captured at bind time.
					remove(getItem(position));
					notifyDataSetChanged();
					delete(msgDetail.getId()+"");
				}
			});
		}
		if(replytv!=null){
			replytv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					replyDialog(msgDetail);
				}
			});
		}
		
		if(detailtv!=null){
			detailtv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, VideoDetailActivity.class);
					// The message's user is attached to its video before the video is passed on,
					// so the detail screen receives the video with that user set.
					msgDetail.getVideo().setUser(msgDetail.getUser());
					intent.putExtra("video", PG.convertParcelable(msgDetail.getVideo()));
					mContext.startActivity(intent);
					
				}
			});
		}
		
		
		// The avatar URL is built from the sender id, while the name shown below comes from the
		// message's user.
		DateDiffUtils datediff = new DateDiffUtils(msgDetail.getCreateTime());
		String profileUrl = ImgUrlUtils.getUserImgUrl(msgDetail.getSenderId(), ImgType.Other);
		switch (viewType) {
		case 0:
			
			ImageLoader.getInstance().displayImage(profileUrl, commentHolder.userIcon, MeiboApplication.getImageShowOption(2));
			commentHolder.userName.setText(msgDetail.getUser().getNickName());
			
			// Both the new and the old comment text must be non-null to show the two-line form.
			// For example, a message with only getContent set hides lastContent and shows that
			// content alone. Visibility is set in both branches because a recycled row keeps its
			// last state.
			if(msgDetail.getNewComment()!= null && msgDetail.getOldComment() !=null){
				commentHolder.lastContent.setVisibility(View.VISIBLE);
				commentHolder.content.setText(
						msgDetail.getNewComment());
				commentHolder.lastContent.setText(
						msgDetail.getOldComment());
			}else{
				commentHolder.lastContent.setVisibility(View.GONE);
				commentHolder.content.setText(
						msgDetail.getContent());
			}
			
			// The thumbnail is loaded only when the message carries a video.
			if (msgDetail.getVideo() != null) {
				String videoImg = ImgUrlUtils.getVideoImgUrl(msgDetail.getVideo(), ImgType.S);
				ImageLoader.getInstance().displayImage(videoImg, commentHolder.videoImg, MeiboApplication.getImageShowOption(4));
			}
			commentHolder.time_tv.setText(datediff.getFormattedTime());
			break;
		case 1:
			ImageLoader.getInstance().displayImage(profileUrl, noticeHolder.userIcon, MeiboApplication.getImageShowOption(2));
			noticeHolder.userName.setText(msgDetail.getUser().getNickName());
			noticeHolder.lastContent.setText(
					msgDetail.getContent());
			noticeHolder.time_tv.setText(datediff.getFormattedTime());
			
			// Rows from the fixed system nickname swap the arrow image for a small video thumbnail
			// in iv_imageview_2; every other notice shows the go drawable in iv_imageview_1.
			if (msgDetail.getUser().getNickName().equals("系统消息")) {
				noticeHolder.iv_imageview_1.setVisibility(View.GONE);
				noticeHolder.iv_imageview_2.setVisibility(View.VISIBLE);
				String videoImg = ImgUrlUtils.getVideoImgUrl(msgDetail.getVideo(), ImgType.S);
				ImageLoader.getInstance().displayImage(videoImg, noticeHolder.iv_imageview_2, MeiboApplication.getImageShowOption(4));
				
			}else{
				noticeHolder.iv_imageview_1.setVisibility(View.VISIBLE);
				noticeHolder.iv_imageview_2.setVisibility(View.GONE);
				noticeHolder.iv_imageview_1.setBackgroundResource(R.drawable.go);
			}
			// Only notice rows get a whole-row click, which here opens the sender's personal page.
			clickHomePage(convertView,msgDetail);
			
			break;
		case 2:
			ImageLoader.getInstance().displayImage(profileUrl, videoActionHolder.userIcon, MeiboApplication.getImageShowOption(2));
			videoActionHolder.userName.setText(msgDetail.getUser().getNickName());
			videoActionHolder.lastContent.setText(
					msgDetail.getContent());
			if (msgDetail.getVideo() != null) {
				String videoImg = ImgUrlUtils.getVideoImgUrl(msgDetail.getVideo(), ImgType.S);
				ImageLoader.getInstance().displayImage(videoImg, videoActionHolder.videoImg, MeiboApplication.getImageShowOption(4));
			}
			videoActionHolder.time_tv.setText(datediff.getFormattedTime());
			break;
		}
		return convertView;

	}
	
	/**
	 * Sets the row click to open the message user's personal page, skipping users with the fixed
	 * system nickname; a null view is ignored.
	 */
	private void clickHomePage(View convertView,
			final InteractMsgDetail msgDetail) {
		if (convertView != null) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!msgDetail.getUser().getNickName()
							.equals("系统消息")) {
						Intent intent = new Intent(mContext, PersonalPageActivity.class);
						intent.putExtra("userId", msgDetail.getUser().getUserId());
						intent.putExtra("user", PG.convertParcelable(msgDetail.getUser()));
						mContext.startActivity(intent);
					}
				}
			});
		}
	}
	
	/**
	 * Created lazily in getView when the first row is inflated.
	 */
	LayoutInflater inflater;

	/**
	 * Maps operate type to row type: "comment" gives 0, "flower" and "redirect" give 2, and
	 * "friend", "video", "rmvideo" and any other or null value give 1. For example, "flower" picks
	 * item_dynamic_type2 with a VideoActionHolder, while type 1 uses item_dynamic_type3.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		InteractMsgDetail msg = getItem(position);
		if ("comment".equals(msg.getOperateType()))
			type = 0;
		else if ("friend".equals(msg.getOperateType())) {
			type = 1;
		} else if ("flower".equals(msg.getOperateType())) {
			type = 2;
		} else if ("redirect".equals(msg.getOperateType())) {
			type = 2;
		} else if ("video".equals(msg.getOperateType())) {
			type = 1;
		} else if ("rmvideo".equals(msg.getOperateType())) {
			type = 1;
		}
		return type;
	}

	/**
	 * Must cover every value getItemViewType returns, 0 to 2, so the list keeps a separate recycle
	 * pool for each layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Views of a comment row: content holds the new or plain text and lastContent the earlier
	 * comment.
	 */
	static class CommentHolder {
		@InjectView(R.id.user_icon)
		CircleImageView userIcon;
		@InjectView(R.id.user_name)
		TextView userName;
		@InjectView(R.id.time_tv)
		TextView time_tv;
		@InjectView(R.id.comment_content)
		TextView content;
		@InjectView(R.id.lastcontent_tv)
		TextView lastContent;
		@InjectView(R.id.arrow_iv)
		ImageView videoImg;
	}

	/**
	 * Views of a notice row; only one of the two image views is visible at a time.
	 */
	static class NoticeHolder {
		@InjectView(R.id.user_icon)
		CircleImageView userIcon;
		@InjectView(R.id.user_name)
		TextView userName;
		@InjectView(R.id.lastcontent_tv)
		TextView lastContent;
		@InjectView(R.id.iv_imageview_1)
		ImageView iv_imageview_1;
		@InjectView(R.id.iv_imageview_2)
		ImageView iv_imageview_2;
		@InjectView(R.id.time_tv)
		TextView time_tv;

	}

	static class VideoActionHolder {
		@InjectView(R.id.user_icon)
		CircleImageView userIcon;
		@InjectView(R.id.user_name)
		TextView userName;
		@InjectView(R.id.lastcontent_tv)
		TextView lastContent;
		@InjectView(R.id.arrow_iv)
		ImageView videoImg;
		@InjectView(R.id.time_tv)
		TextView time_tv;
	}

	/**
	 * The id is sent as a string. A failure is shown with the request failure toast; the row
	 * stays removed.
	 */
	private static void delete(String replyId) {
		// The response body is ignored; only the error callback has an effect.
		RequestManager.addRequest(VideoAPI.delDynamicRequest(replyId, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowUtils.showToast(R.string.request_fail_txt);
					}
				}));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Reuses the single dialog: it is dismissed if open, and its close and send listeners are
	 * replaced with ones for this message. The input is then cleared, its hint set to the reply
	 * prefix plus the user's nickname, and the dialog shown.
	 */
	private void replyDialog(final InteractMsgDetail msgDetail) {
		if (replyDialog.isShowing())
			replyDialog.dismiss();
		final EditText input = (EditText) replyDialog.findViewById(R.id.input);
		input.setFocusable(true);
		input.requestFocus();
		// The input has just requested focus, so the keyboard is toggled 50 ms later, after show()
		// below has run.
		onFocusChange(input.isFocused(), input);
		Button send = (Button) replyDialog.findViewById(R.id.send);
		ImageButton close = (ImageButton) replyDialog.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replyDialog.dismiss();
				InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(input.getWindowToken(), 0);
			}
		});

		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = input.getText().toString().trim();
				// An empty or whitespace-only reply only shows a hint toast and leaves the dialog
				// open.
				if (TextUtils.isEmpty(msg)) {
					ShowUtils.showToast(R.string.txt_reply_msg_hint);
					return;
				}
				// Ids are sent as strings through concatenation. The keyboard is hidden and the
				// dialog closed right after the request is queued, without waiting for its result.
				RequestManager.addRequest(VideoAPI.sendReplyRequest(msgDetail.getCommentId()+"", msgDetail.getVideoId()+"", msg, msgDetail.getSenderId(), new Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("id================:"+msgDetail.getCommentId());
						ShowUtils.showToast(R.string.txt_reply_success);

					}
				}, new ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError err) {
		            	// The error cause's message selects the toast: exactly "705" shows the
		            	// no-video-info text, and anything else, including no cause, shows the
		            	// generic reply-failed text.
		            	String errMsg = err.getCause() != null ? err.getCause().getMessage() : null;
		            	if ("705".equals(errMsg)) {
		            		ShowUtils.showToast(R.string.txt_no_videoinfo);
		            	} else {
		            		ShowUtils.showToast(R.string.txt_reply_failed);
		            	}
					}
				}));
				InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(input.getWindowToken(), 0);
				replyDialog.dismiss();
			}
		});
		input.setText("");
		input.setHint(
				new StringBuilder()
					.append("reply:")
					.append(msgDetail.getUser().getNickName())
					.toString());

		replyDialog.show();
	}
	
	class ClickListener implements View.OnClickListener{
		InteractMsgDetail msgDetail;
		public ClickListener(InteractMsgDetail msg) {
			this.msgDetail = msg;
		}
		
		@Override
		public void onClick(View v) {
			
			
		}
	}
	
	// Shows or hides the soft keyboard shortly after the focus state is known
	private void onFocusChange(final boolean hasFocus, final View input) {
		// A Handler made without a looper posts to the current thread's looper, here the UI thread
		// that ran the click. toggleSoftInput flips the keyboard rather than forcing it open.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
			}
		}, 50);
	}
}
