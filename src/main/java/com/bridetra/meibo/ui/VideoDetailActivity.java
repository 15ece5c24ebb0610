/*
 * Shows one video with its uploader header, a square player and a paged comment list, and handles
 * follow, praise, share, report, private-message, comment and reply actions. onCreate builds the
 * views and fetches the video, using either the parcelled video's id or the videoId extra. It also
 * taps the comment tab so that the first comment page loads, and the fetched video then fills the
 * header through setData and followed. Actions run as requests through executeRequest. Their
 * listeners update shared state: the video, the haveFollow and havePraise flags, the comment list,
 * the page counter, and app-wide friend and temp-video data. Lifecycle hooks pause the player in
 * onPause, reset it in onStop and reload its play path on a later onResume.
 */
package com.bridetra.meibo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.pg.PG;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.InteractMsgDetail;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.ui.adapter.VideoCommentAdapter;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.CacheUserUtils;
import com.bridetra.meibo.util.DateDiffUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.MeiboShare;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.view.ThemedButton;
import com.bridetra.meibo.view.ThemedVideoView;
import com.bridetra.meibo.view.iosdialog.ActionSheetDialog;
import com.bridetra.meibo.view.iosdialog.SheetDialogUtil;
import com.bridetra.meibo.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as click listener for the header views, as XListView's load listener and as its item click
 * listener; the title-bar buttons go through handleClick instead.
 */
public class VideoDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * These six are assigned by initView from the activity layout; btn_report is the view with id
	 * btn_right.
	 */
	Button btn_back;
	Button btn_report;
	Button btn_send;
	TextView videodetail_title;
	XListView content_xlistview;
	EditText comment_input;

	/**
	 * Comment page last requested: getCommentData sets it to 1, onLoadMore pre-increments it and
	 * errorListener decrements it after any failed comment request.
	 */
	private int page = 1;

	// 视频评论列表
	private List<InteractMsgDetail> commentlist;
	/**
	 * Gets the first page through setComments; load-more pages are appended to the list returned
	 * by its getComments.
	 */
	private VideoCommentAdapter adapter;
	private ImageView videodetail_user_icon;
	private TextView videodetail_add_follow, videodetail_user_name,
			videodetail_video_uploadtime, videodetail_videodesc;
	private ThemedButton videodetail_btn_favour, videodetail_btn_letter,
			videodetail_btn_share, videodetail_rb_comment;
	/**
	 * Holds the parcelled extra or, once getVideoInfo answers, the parsed server copy; it can be
	 * null while the first request is pending, which is why getCommentData falls back to videoId.
	 */
	private Video video;
	/**
	 * first stays true until the first onPause. Before that, playback comes from autoPlay once the
	 * data has loaded.
	 */
	private boolean haveFollow, havePraise, first = true;
	private ThemedVideoView videodetail_videoview;
	/**
	 * Private-message dialog; replyDialog below reuses the same dialog_reply layout for comment
	 * replies.
	 */
	private Dialog dialog;
	Dialog replyDialog;
	/**
	 * Stamps comments and replies that are added locally after a successful send, because the list
	 * is not fetched again for them.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);

	/**
	 * Caps both the comment box and the reply input at 150 characters.
	 */
	InputFilter[] filters = { new InputFilter.LengthFilter(150) };
	/**
	 * Set only when no video extra was passed; it is then the id used for the info request and the
	 * first-page comment request.
	 */
	String videoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videodetail);
		// Attaches the generated click bindings for back, report and send; initView below then
		// looks up the same views again for the fields.
		ButterKnife.inject(this);
		video = getIntent().getParcelableExtra("video");
		initView();
		// Without a parcelled video the id comes from the videoId extra; in both cases the full
		// video is fetched so that setData can fill the header.
		if (video == null) {
			videoId = getIntent().getStringExtra("videoId");
			getVideoInfo(videoId + "");
		} else {
			getVideoInfo(video.getId() + "");
		}
		videodetail_title.setText(R.string.videodetail_title_txt);
		btn_report.setText(R.string.report_txt);
		commentlist = new ArrayList<InteractMsgDetail>();
		adapter = new VideoCommentAdapter(this);
		// The header layout is inflated on its own and its views are found in initHeaderView,
		// which must run before the player and the comment tab are touched below.
		View videodetailView = getLayoutInflater().inflate(
				R.layout.view_videodetail, null);
		initHeaderView(videodetailView);
		// Makes the player square by setting its height to the screen width; for example, a 1080
		// px wide screen gives a 1080 px tall player.
		videodetail_videoview.getLayoutParams().height = ShowUtils
				.getScreenSize(VideoDetailActivity.this).widthPixels;
		
		// 视频详情不循环播放
		videodetail_videoview.setRepeat(false);
		videodetail_videoview.autoPlay(true);
		// 设置视频详情
		content_xlistview.addHeaderView(videodetailView);
		// Only pull-to-load is used: refresh is off, and load-more stays off until the comment tab
		// turns it on.
		content_xlistview.setXListViewListener(this);
		content_xlistview.setPullRefreshEnable(false);
		content_xlistview.setAutoLoadEnable(true);
		content_xlistview.setOnItemClickListener(this);
		content_xlistview.setAdapter(adapter);
		comment_input.setFilters(filters);
		// Simulates a tap on the comment tab, which resets page to 1, requests the first comment
		// page and turns on pull-load.
		videodetail_rb_comment.performClick();
		// Both dialogs are built once here and set up again each time replyDialog or messageDialog
		// opens them.
		replyDialog = new Dialog(this, R.style.MyDialog);
		replyDialog.setContentView(R.layout.dialog_reply);
		replyDialog.setCanceledOnTouchOutside(false);
		dialog = new Dialog(VideoDetailActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_reply);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Binds the title-bar views and the bottom comment box; must run before onCreate sets the
	 * title and the report text.
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_report = (Button) findViewById(R.id.btn_right);
		btn_send = (Button) findViewById(R.id.btn_send);
		videodetail_title = (TextView) findViewById(R.id.title);
		content_xlistview = (XListView) findViewById(R.id.content_xlistview);
		comment_input = (EditText) findViewById(R.id.comment_input);
	}

	/**
	 * Finds the header's user, player and action views and sends their clicks to onClick, where
	 * user_simple_info and the icon share one case.
	 */
	private void initHeaderView(View videodetailView) {
		videodetail_user_icon = (ImageView) videodetailView
				.findViewById(R.id.videodetail_user_icon);
		videodetail_add_follow = (TextView) videodetailView
				.findViewById(R.id.videodetail_add_follow);
		videodetail_user_name = (TextView) videodetailView
				.findViewById(R.id.videodetail_user_name);
		videodetail_video_uploadtime = (TextView) videodetailView
				.findViewById(R.id.videodetail_video_uploadtime);
		videodetail_videoview = (ThemedVideoView) videodetailView
				.findViewById(R.id.whynotshow);
		videodetail_videodesc = (TextView) videodetailView
				.findViewById(R.id.videodesc);

		videodetail_rb_comment = (ThemedButton) videodetailView
				.findViewById(R.id.videodetail_rb_comment);
		videodetail_btn_favour = (ThemedButton) videodetailView
				.findViewById(R.id.videodetail_btn_favour);
		videodetail_btn_share = (ThemedButton) videodetailView
				.findViewById(R.id.videodetail_btn_share);
		videodetail_btn_letter = (ThemedButton) videodetailView
				.findViewById(R.id.videodetail_btn_letter);
		videodetailView.findViewById(R.id.user_simple_info).setOnClickListener(
				this);
		videodetail_user_icon.setOnClickListener(this);
		videodetail_add_follow.setOnClickListener(this);
		videodetail_btn_favour.setOnClickListener(this);
		videodetail_btn_share.setOnClickListener(this);
		videodetail_btn_letter.setOnClickListener(this);
		videodetail_rb_comment.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (!first && video != null) {
			// Only after a pause. onStop resets the player, so the path is fetched again from the
			// third-party id. A video still loading starts playing when it arrives (setData).
			videodetail_videoview.regetPath(video.getThirdPartyId());
			videodetail_videoview.handlePlayer(true, true, false);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		if (videodetail_videoview != null && videodetail_videoview.isPlaying()) {
			videodetail_videoview.pause();
		}
		// From here on, onResume reloads and restarts playback instead of relying on autoPlay.
		first = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (videodetail_videoview != null) {
			videodetail_videoview.reset();
		}
		super.onStop();
	}

	// 站内信
	private void messageDialog() {
		((TextView) dialog.findViewById(R.id.title))
				.setText(R.string.txt_write_message);
		// Listeners are set again on each open, so every send reads the current video's uploader
		// id.
		final EditText input = (EditText) dialog.findViewById(R.id.input);
		Button send = (Button) dialog.findViewById(R.id.send);
		ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(input.getWindowToken(), 0);

			}
		});
		// Empty or whitespace-only text only shows a hint and keeps the dialog open; otherwise the
		// message goes to the uploader and the dialog closes without waiting, and the response
		// only shows a success or failure toast.
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = input.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					ShowUtils.showToast(R.string.txt_reply_msg_hint);
				} else {
					executeRequest(UserAPI.sendMessageRequest(
							video.getUser().getUserId() + "", msg,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									ShowUtils
											.showToast(R.string.txt_send_message_success);

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									ShowUtils
											.showToast(R.string.txt_send_message_failed);

								}
							}));
					InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(input.getWindowToken(), 0);
					dialog.dismiss();
				}
			}
		});
		// Clears text left from the previous message, since the same dialog instance is reused.
		input.setText("");
		input.setHint(R.string.txt_input_message);
		dialog.show();
	}

	/**
	 * Target of the ButterKnife bindings for the three title-bar buttons.
	 */
	@OnClick({ R.id.btn_back, R.id.btn_right, R.id.btn_send })
	public void handleClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent("bridetra.meibo.stop_all_video");
			sendBroadcast(intent);

			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_right:
			SheetDialogUtil.getReportDialog(this,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							if (ShowUtils.isLogin(VideoDetailActivity.this)) {
								// 视频举报
								ReportListener listener = new ReportListener();
								// Sheet items are numbered from 1, so item 1 sends REPORT_TXT[0].
								// Login is checked only after an item is picked, and success and
								// failure show the same tip through ReportListener.
								executeRequest(VideoAPI.reportVideoRequest(
										video.getId() + "", SheetDialogUtil.REPORT_TXT[which - 1], listener, listener));
							}
						}
					}).show();
			break;
		case R.id.btn_send:
			if (ShowUtils.isLogin(this)) {
				final String commentMsg = comment_input.getText().toString()
						.trim();
				if (!TextUtils.isEmpty(commentMsg)) {
					// Stays disabled until the response or error arrives, so a second tap cannot
					// send the same comment while the first is pending.
					btn_send.setEnabled(false);
					executeRequest(VideoAPI.sendCommentRequest(video.getId()
							+ "", "", commentMsg,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									btn_send.setEnabled(true);
									// 添加个新的
									InteractMsgDetail newMsg = new InteractMsgDetail();
									newMsg.setMsgType(1);
									newMsg.setSenderId(MeiboApplication
											.getCacheUser().userId);
									newMsg.setContent(commentMsg);
									newMsg.setReceiverName(video.getUser()
											.getNickName());
									newMsg.setCreateTime(formater
											.format(new Date()));

									User user = new User();
									user.setUserId(MeiboApplication
											.getCacheUser().userId);
									user.setNickName(MeiboApplication
											.getCacheUser().nickName);
									user.setProfileUrl(MeiboApplication
											.getCacheUser().profileUrl);

									newMsg.setUser(user);
									// The new comment is built from the cached user and shown at
									// the top from local data instead of reloading the list.
									commentlist.add(0, newMsg);
									adapter.notifyDataSetChanged();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									btn_send.setEnabled(true);
									ShowUtils
											.showToast(R.string.txt_comment_failed);
								}
							}));
					// 已评过
					comment_input.setEnabled(false);
					comment_input.setEnabled(true);
					// The box is cleared right after sending, before any response, so a comment
					// that fails must be typed again.
					comment_input.setText("");
				} else {
					ShowUtils.showToast(R.string.txt_input_comment_hint);
				}
			}
		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.user_simple_info:
		case R.id.videodetail_user_icon:
			// Leaves for the uploader's page and finishes this activity rather than keeping it
			// underneath.
			Intent intent = new Intent(this, PersonalPageActivity.class);
			intent.putExtra("userId", video.getAuthorId());
			intent.putExtra("user", PG.convertParcelable(video.getUser()));
			startActivity(intent);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.videodetail_add_follow:
			if (ShowUtils.isLogin(this)) {
				// Disabled until followListener or followError turns it back on; haveFollow picks
				// remove or add, and only a successful response flips it.
				videodetail_add_follow.setEnabled(false);
				if (haveFollow) {
					executeRequest(UserAPI.followOrCancleRequest(video.getUser()
							.getUserId(), "remove", followListener,
							followError));
				} else {
					executeRequest(UserAPI.followOrCancleRequest(video.getUser()
							.getUserId(), "add", followListener,
							followError));
				}
			}
			break;
		case R.id.videodetail_rb_comment:
			// 点击评论Tab
			videodetail_rb_comment
					.setBackgroundResource(R.drawable.personoalpage_tab_selected);
			// Each tap reloads page 1, replaces the list, and turns on again the load-more that an
			// empty page may have switched off.
			getCommentData();
			content_xlistview.setPullLoadEnable(true);
			break;
		case R.id.videodetail_btn_favour:
			if (ShowUtils.isLogin(this)) {
				// Same pattern as follow: "-1" withdraws the praise and "1" gives it, and
				// praiseListener flips havePraise and the count on success.
				videodetail_btn_favour.setEnabled(false);
				if (havePraise) {
					executeRequest(VideoAPI.sendFlowerRequest(video.getId()
							+ "", video.getUser().getUserId(), "-1",
							praiseListener, praiseError));
				} else {
					executeRequest(VideoAPI.sendFlowerRequest(video.getId()
							+ "", video.getUser().getUserId(), "1",
							praiseListener, praiseError));
				}
			}
			break;
		case R.id.videodetail_btn_letter:
			// 站内信
			if (ShowUtils.isLogin(this)) {
				messageDialog();
			}
			break;
		case R.id.videodetail_btn_share:
			if (ShowUtils.isLogin(this)) {
				// Items 1 and 2 open ShareActivity with target qq or weibo, items 3 and 4 call
				// shareToWX with 0 and 1, and item 5 reposts the video, where any error shows the
				// already-reposted toast.
				SheetDialogUtil.getShareToDialog(this,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								switch (which) {
								case 1:
									Intent qqIntent = new Intent(
											VideoDetailActivity.this,
											ShareActivity.class);
									qqIntent.putExtra("video",
											PG.convertParcelable(video));
									qqIntent.putExtra("target", "qq");
									startActivity(qqIntent);
									break;
								case 2:
									Intent weiboIntent = new Intent(
											VideoDetailActivity.this,
											ShareActivity.class);
									weiboIntent.putExtra("video",
											PG.convertParcelable(video));
									weiboIntent.putExtra("target", "weibo");
									startActivity(weiboIntent);
									break;
								case 3:
									MeiboShare.shareToWX(
											VideoDetailActivity.this, video,
											0);
									break;
								case 4:
									MeiboShare.shareToWX(
											VideoDetailActivity.this, video,
											1);
									break;
								case 5:
									executeRequest(VideoAPI
											.redirectVideoRequest(video.getId()
													+ "", video.getUser()
													.getUserId(),
													new Response.Listener<JSONObject>() {
														@Override
														public void onResponse(
																JSONObject response) {
															ShowUtils
																	.showToast(R.string.txt_redirect_video_success);
														}
													},
													new Response.ErrorListener() {
														@Override
														public void onErrorResponse(
																VolleyError error) {
															ShowUtils
																	.showToast(R.string.txt_redirect_already);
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
	 * Left empty because pull refresh is disabled in onCreate.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request, so after the first page the requests ask for 2, then
		// 3, and so on.
		executeRequest(VideoAPI.commentListRequest(video.getId() + "", ++page
				+ "", commentLoadMore, errorListener));
	}



	/**
	 * 获取评论
	 */
	private void getCommentData() {
		// Restarting at page 1 means the next load-more asks for page 2.
		page=1;
		// video is null when the screen was opened by id and the info request has not answered
		// yet.
		if (video == null) {
			executeRequest(VideoAPI.commentListRequest(videoId, "1",
					commentListener, errorListener));
		} else {
			executeRequest(VideoAPI.commentListRequest(video.getId() + "", "1",
					commentListener, errorListener));
		}
	}

	/**
	 * 判断是否关注
	 */
	private void followed() {
		// Reads the field, not setData's parameter, so the caller must have stored the video there
		// first.
		User user = video.getUser();
		// A null user or the viewer's own video takes the else branch, which hides follow and
		// disables praise.
		if (user != null
				&& !user.getUserId().equals(
						MeiboApplication.getCacheUser().userId)) {
			// Follow state comes from the app-wide friend id collection, which followListener
			// keeps up to date, so followed() reads the new state next time.
			if (MeiboApplication.getInstance().getUserFriendId()
					.contains(user.getUserId())) {
				haveFollow = true;
				videodetail_add_follow
						.setBackgroundResource(R.drawable.btn_remove_follow);
			} else {
				haveFollow = false;
				videodetail_add_follow
						.setBackgroundResource(R.drawable.btn_add_follow);
			}
			// isFlower values other than 0 and 1 leave havePraise and the heart icon as they were.
			if (video.getIsFlower() == 0) {
				havePraise = false;
				videodetail_btn_favour.setImage(R.drawable.video_heart_normal);
			} else if (video.getIsFlower() == 1) {
				havePraise = true;
				videodetail_btn_favour.setImage(R.drawable.video_heart_pressed);
			}
		} else {
			// 自己隐藏关注按钮
			videodetail_add_follow.setVisibility(View.GONE);
			videodetail_btn_favour.setEnabled(false);
		}
	}

	/**
	 * 回复弹窗
	 */
	private void replyDialog(final User user, final String replyId) {
		// One dialog instance serves every reply, so it is closed first, then its listeners and
		// hint are replaced.
		if (replyDialog.isShowing()) {
			replyDialog.dismiss();
		}
		final EditText input = (EditText) replyDialog
				.findViewById(R.id.input);
		input.setFilters(filters);
		input.setFocusable(true);
		input.requestFocus();
		// Shows the keyboard after a 50 ms delay, which lets replyDialog.show() at the end of this
		// method run first.
		onFocusChange(input.isFocused(), input);
		
		Button send = (Button) replyDialog.findViewById(R.id.send);
		ImageButton close = (ImageButton) replyDialog.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyDialog.dismiss();
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(input.getWindowToken(), 0);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						comment_input.setEnabled(false);
						comment_input.setEnabled(true);
						
					}
				}, 50);

			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// stringFilter runs before the empty check, so text that it strips down to nothing
				// counts as empty.
				final String msg = StringUtils.stringFilter(input.getText().toString().trim());
				if (TextUtils.isEmpty(msg)) {
					ShowUtils.showToast(R.string.txt_reply_msg_hint);
				} else {
					// replyId is the tapped comment's id, and the last id argument is that comment
					// author's user id.
					executeRequest(VideoAPI.sendReplyRequest(replyId,
							video.getId() + "", msg, user.getUserId() + "",
							new Response.Listener<JSONObject>() {
					
								@Override
								public void onResponse(JSONObject response) {
									btn_send.setEnabled(true);
									//添加自己回复的
									InteractMsgDetail newMsg = new InteractMsgDetail();
									newMsg.setMsgType(1);
									newMsg.setSenderId(MeiboApplication.getCacheUser().userId);
									// Here user is still the author being replied to; the local
									// User declared below shadows it for the rest of this
									// callback.
									newMsg.setReceiverId(user.getUserId());
									newMsg.setContent(msg);
									newMsg.setReceiverName(user.getNickName());
									newMsg.setCreateTime(formater.format(new Date()));
									
									User user = new User();
									user.setUserId(MeiboApplication.getCacheUser().userId);
									user.setNickName(MeiboApplication.getCacheUser().nickName);
									user.setProfileUrl(MeiboApplication.getCacheUser().profileUrl);
								
									newMsg.setUser(user);
									commentlist.add(0, newMsg);
									adapter.notifyDataSetChanged();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									ShowUtils
											.showToast(R.string.txt_comment_failed);
								}
							}));
					// As in messageDialog, the dialog closes right after sending; a failure only
					// shows a toast, and the input is cleared on the next open.
					InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(input.getWindowToken(), 0);
					// 已评过
					comment_input.setEnabled(false);
					comment_input.setEnabled(true);
					replyDialog.dismiss();
				}
			}
		});
		input.setText("");
		input.setHint("reply:" + user.getNickName());
		replyDialog.show();
	}
	
	/**
	 * Called only from replyDialog with the input's focus state; SHOW_FORCED keeps the keyboard up
	 * until something hides it explicitly, as close and send do.
	 */
	private void onFocusChange(final boolean hasFocus,final View input) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}

			}
		}, 50);

	}

	/**
	 * 关注listener
	 */
	private Response.Listener<JSONObject> followListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Runs only on success: it inverts the state the request was sent for and mirrors the
			// change in the app-wide friend ids.
			videodetail_add_follow.setEnabled(true);
			if (haveFollow) {
				haveFollow = false;
				MeiboApplication.getInstance().getUserFriendId()
						.remove(video.getUser().getUserId());
				videodetail_add_follow
						.setBackgroundResource(R.drawable.btn_add_follow);
			} else {
				haveFollow = true;
				MeiboApplication.getInstance().getUserFriendId()
						.add(video.getUser().getUserId());
				videodetail_add_follow
						.setBackgroundResource(R.drawable.btn_remove_follow);
			}
		}
	};

	/**
	 * 关注错误Listener
	 */
	private Response.ErrorListener followError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			videodetail_add_follow.setEnabled(true);
		}
	};

	/**
	 * 点赞listener
	 */
	private Response.Listener<JSONObject> praiseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Updates the local video, the app's temp video and the visible count together; the
			// count is parsed from flowerCnt, so "3" becomes 2 when withdrawing and 4 when
			// praising.
			videodetail_btn_favour.setEnabled(true);
			if (havePraise) {
				havePraise = false;
				video.setIsFlower(0);
				MeiboApplication.getInstance().getTempVideo().setIsFlower(0);
				int cnt = Integer.valueOf(video.getExtData().flowerCnt);
				// A count already at 0 is not decremented, but the heart icon still changes.
				if (cnt > 0) {
					cnt--;
					video.getExtData().flowerCnt = String.valueOf(cnt);
					videodetail_btn_favour.setText(String.valueOf(cnt));
					MeiboApplication.getInstance().getTempVideo()
							.getExtData().flowerCnt = String.valueOf(cnt);
				}
				videodetail_btn_favour
						.setImage(R.drawable.video_heart_normal);
			} else {
				havePraise = true;
				video.setIsFlower(1);
				MeiboApplication.getInstance().getTempVideo().setIsFlower(1);
				int cnt = Integer.valueOf(video.getExtData().flowerCnt);
				// A negative count is not incremented, while the flag and the icon still flip.
				if (cnt >= 0) {
					cnt++;
					video.getExtData().flowerCnt = String.valueOf(cnt);
					videodetail_btn_favour.setText(String.valueOf(cnt));
					MeiboApplication.getInstance().getTempVideo()
							.getExtData().flowerCnt = String.valueOf(cnt);
				}
				videodetail_btn_favour
						.setImage(R.drawable.video_heart_pressed);
			}
		}
	};

	/**
	 * 点赞错误Listener
	 */
	private Response.ErrorListener praiseError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			videodetail_btn_favour.setEnabled(true);
		}
	};

	/**
	 * 评论Listener
	 */
	private Response.Listener<JSONObject> commentListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Replaces commentlist with the parsed first page, which onItemClick indexes into.
			commentlist = JSON.parseArray(StringUtils.nullJsonString(response
					.getString("comments")), InteractMsgDetail.class);
			adapter.setComments(commentlist);
			adapter.notifyDataSetChanged();
			content_xlistview.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> commentLoadMore = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			List<InteractMsgDetail> temp = JSON.parseArray(StringUtils
					.nullJsonString(response.getString("comments")),
					InteractMsgDetail.class);
			// A null or empty page ends paging: load-more stays off until the comment tab is
			// tapped again.
			if (temp != null && temp.size() != 0) {
				// Appends to the adapter's own list rather than to commentlist.
				adapter.getComments().addAll(temp);
				adapter.notifyDataSetChanged();
				content_xlistview.stopLoadMore();
			} else {
				ShowUtils.showToast(R.string.txt_nomore_comment);
				content_xlistview.setPullLoadEnable(false);
			}

		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowUtils.showToast(R.string.request_fail_txt);
			// This listener is shared by first-page and load-more requests, so both indicators are
			// stopped, and the page asked for is given back so the next load-more asks again.
			content_xlistview.stopRefresh();
			content_xlistview.stopLoadMore();
			// For example, a failed request for page 3 leaves page at 2; a failed first page takes
			// it from 1 to 0, so the next load-more asks for page 1.
			page--;
		}
	};

	// 根据videoId获取视频信息
	private void getVideoInfo(String videoID) {
		// The progress dialog is hidden in both callbacks.
		showProgress("", getResources().getString(R.string.progress));
		executeRequest(VideoAPI.getVideoInfoRequest(videoID,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideProgress();
						// An empty video field is handled like a failed request: a toast, then the
						// screen closes.
						if (!TextUtils.isEmpty(response
								.getString("video"))) {
							System.out.println("response:"+response.toString());
							// Stored in the field before setData, because followed() and the
							// action handlers read the field rather than the parameter.
							video = JSON.parseObject(
									StringUtils.nullJsonString(response
											.getString("video")), Video.class);
							setData(video);
						} else {
							ShowUtils.showToast(R.string.txt_no_videoinfo);
							AppManager.getAppManager()
									.finishActivity(
											VideoDetailActivity.this);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgress();
						ShowUtils.showToast(R.string.txt_no_videoinfo);
						AppManager.getAppManager().finishActivity(
								VideoDetailActivity.this);
					}
				}));
	}

	private void setData(Video video) {
		if (video != null) {
			String coverImgUrl = ImgUrlUtils.getVideoImgUrl(video.getAuthorId(),
					video.getId() + "", ImgUrlUtils.ImgType.L, video.getType(), video.getSourceAuthorId(), video.getSourceVideoId()+"");
			String iconImgUrl = ImgUrlUtils.getUserImgUrl(video.getUser().getUserId(), ImgUrlUtils.ImgType.Other);
			// The private-letter button is hidden when the viewer is the video's author.
			if(video.getAuthorId().equals(CacheUserUtils.getUserInfo().userId)){
				videodetail_btn_letter.setVisibility(View.GONE);
			}
			videodetail_videoview.autoPlay(true); // 设置自动播放
			videodetail_videoview.setVideo(video);
			videodetail_videoview.setCoverBg(coverImgUrl);
			videodetail_videoview.setThirdPartId(video.getThirdPartyId());
			videodetail_videodesc.setText(video.getDes());
			videodetail_user_name.setText(video.getUser().getNickName());
			videodetail_video_uploadtime.setText(new DateDiffUtils(video
					.getUpdateTime()).getFormattedTime());
			videodetail_btn_favour.setText(video.getExtData().flowerCnt);
			ImageLoader.getInstance().displayImage(iconImgUrl, videodetail_user_icon, MeiboApplication.getImageShowOption(1));
			followed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes through AppManager, and the key event is still passed on to super.
			AppManager.getAppManager().finishActivity(this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 评论的item监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (commentlist != null && commentlist.size() != 0) {
			// 列表前两项为头部，不是评论
			if ((position-2) >=0 && (position-2) <= commentlist.size()-1) {
				if (ShowUtils.isLogin(this)) {
					InteractMsgDetail comment = commentlist.get(position - 2);
					replyDialog(comment.getUser(), comment.getId() + "");
				}
			}
		}
	}
	
	/**
	 * Report requests show the same tip toast whether they succeed or fail.
	 */
	private class ReportListener
	implements Response.Listener<JSONObject>,
	Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		ShowUtils.showToast(R.string.txt_report_tip);
	}

	@Override
	public void onResponse(JSONObject response) {
		ShowUtils.showToast(R.string.txt_report_tip);
	}
	}
}
