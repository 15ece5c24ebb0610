/*
 * Video player tile that shows a cover image, a progress indicator and a play control over a
 * TextureVideoView, plus a position bar and a duration label refreshed every 300 ms. Each
 * constructor inflates the layout, binds views through ButterKnife, makes this the player's
 * listener, starts the progress timer and registers a receiver for two app-wide actions. Pressing
 * the control pauses every playing player in MeiboApplication's list and then starts this one,
 * while handlePlayer toggles the overlays to match. On detach it pauses, releases the player,
 * stops the timer and unregisters the receiver, and reattaching restarts the timer.
 */
package com.bridetra.meibo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class ThemedVideoView extends LinearLayout implements TextureVideoView.HandleVideo,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {
	@InjectView(R.id.video_view)
	TextureVideoView video_view;
	@InjectView(R.id.friend_play_time)
	TextView friend_play_time;
	@InjectView(R.id.video_progress)
	ProgressBar video_progress;
	@InjectView(R.id.video_container)
	RelativeLayout video_container;
	@InjectView(R.id.friend_pb_videodetail)
	ProgressBar friend_pb_videodetail;
	@InjectView(R.id.video_cover)
	ImageView video_cover;
	@InjectView(R.id.video_control)
	ImageView video_control;

	private Video video;

	/**
	 * When true, onCompletion restarts playback instead of pausing.
	 */
	private boolean repeat = true;
	/**
	 * When true, setThirdPartId loads the video at once and onPrepared presses the control to
	 * start it.
	 */
	private boolean autoPlay = false;
	private Context mContext;
	private VideoHandler video_handler;



	private Timer mTimer;
	/**
	 * Its Timer thread only posts messages here; the Handler runs them on the Looper of the thread
	 * that created it, so the views are touched there.
	 */
	private Handler handleProgress;
	/**
	 * Id last given to setThirdPartId; a press on the control does nothing while it is null.
	 */
	private String videoId;

	public ThemedVideoView(Context context) {
		super(context);
		initWidget(context);
		regist(context);
	}

	public ThemedVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context);
		regist(context);
	}

	public ThemedVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidget(context);
		regist(context);
	}

	private void regist(Context context) {
		// Stays registered until the view is detached (onDetachedFromWindow).
		video_handler = new VideoHandler();
		IntentFilter filter = new IntentFilter();
		filter.addAction("bridetra.meibo.scroll_stop");
		filter.addAction("bridetra.meibo.stop_all_video");
		context.registerReceiver(video_handler, filter);
	}

	private void initWidget(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_video_view, this);
		ButterKnife.inject(this);

		// Sets the container's height to the screen width in pixels, e.g. a screen 1080 pixels
		// wide gives a container 1080 high.
		video_container.getLayoutParams().height = ShowUtils.getScreenSize(
				context).widthPixels;

		video_view.setVideoHandler(this);
		video_view.setOnErrorListener(this);
		video_view.setOnCompletionListener(this);
		video_view.setOnPreparedListener(this);
		video_view.setOnSeekCompleteListener(this);
		
		// Position is shown in 3000 steps; see the scaling in initTimer.
		friend_pb_videodetail.setMax(3000);
		progress();
	}

	@OnClick({ R.id.video_view, R.id.video_control, R.id.video_cover })
	public void handleClick(View view) {
		switch (view.getId()) {
		case R.id.video_view:
			if (video_view != null) {
				video_view.pause();
			}
			break;

		case R.id.video_cover:
			break;

		case R.id.video_control:
			if (videoId != null) {

				// A path already loaded for the same id is reused; otherwise the id is handed over
				// with autoplay, and the cover and progress indicator show while it loads.
				if (video_view.getVideoPath() != null && videoId.equals(video_view.getThirdPartId())) {
					System.out.println("地址不为空"+video_view.getVideoPath());
				} else {
					video_view.setThirdPartId(videoId);
					video_view.setAutoPlay(true);
					handlePlayer(true, true, false);
				}
				// Only one player should sound at a time, so every one in the application's list
				// that is playing is paused first.
				for (TextureVideoView tv : MeiboApplication.getMediaPlayer()) {
					if(tv.isPlaying()){
						tv.pause();
					}
				}
				
				if (video_view != null){
					// Hides the cover and control, keeps the progress indicator, then starts
					// playback.
					handlePlayer(false, true, false);
					video_view.start();
				}
			}

			break;

		default:
			break;
		}
	}

	public void setThirdPartId(String ID) {
		this.videoId = ID;
		// Without autoPlay the id is only stored until the control is pressed.
		if (autoPlay) {
			video_view.setThirdPartId(ID);
			handlePlayer(true, true, false);
		}
	}

	public void setCoverBg(String imgUrl) {
		ImageLoader.getInstance().displayImage(imgUrl, video_cover);
		this.handlePlayer(true, false, true);
	}

	public void start() {
		// Starts only when both the window and this view are visible.
		if (getWindowVisibility() == VISIBLE && getVisibility() == VISIBLE) {
			video_view.start();
		}
	}

	public void pause() {
		video_view.pause();
		this.handlePlayer(true, false, true);
	}

	public void reset() {
		this.handlePlayer(true, false, true);
		video_view.release();
	}

	public boolean isPlaying() {
		return video_view.isPlaying();
	}

	public void autoPlay(boolean autoplay) {
		this.autoPlay = autoplay;
	}

	public void regetPath(String id) {
		this.video_view.setThirdPartId(id);
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public TextureVideoView getVideo_view() {
		return video_view;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false marks the error as unhandled, in which case MediaPlayer also calls
		// onCompletion.
		video_view.setVideoPath(null);
		handlePlayer(true, false, true);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (repeat) {
			video_view.start();
		} else {
			pause();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (autoPlay) {
			// performClick runs the video_control branch of handleClick; the overlays are then all
			// hidden.
			this.video_control.performClick();
			this.handlePlayer(false, false, false);
		}

	}
	
	public void setVideo(Video video) {
		this.video = video;
	}

	@Override
	public void handlePlayer(boolean showCover, boolean showProgress,
			boolean showControl) {
		// Each flag sets one overlay to VISIBLE or GONE; e.g. (true, false, true) shows the cover
		// and control and hides the progress indicator, the idle state used by pause, reset,
		// setCoverBg and onError.
		if (showCover) {
			video_cover.setVisibility(VISIBLE);
		} else {
			video_cover.setVisibility(GONE);
		}
		if (showControl) {
			video_control.setVisibility(VISIBLE);
		} else {
			video_control.setVisibility(GONE);
		}
		if (showProgress) {
			video_progress.setVisibility(VISIBLE);
		} else {
			video_progress.setVisibility(GONE);
		}
	}

	@Override
	public void havePlay() {
		
		// Reports a play of the bound video, so setVideo must have been called first; both
		// callbacks ignore the outcome.
		Request<?> request = VideoAPI.havePlayedRequest(video.getId()+"", video.getAuthorId(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		RequestManager.addRequest(request);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attached again after a detach, e.g. a list row reused, the view restarts its progress timer.
		if (mTimer == null) {
			progress();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		pause();
		reset();
		stopTimer();
		try {
			// Unregistering a receiver that is not registered throws, e.g. on a second detach, so
			// the exception is swallowed here.
			mContext.unregisterReceiver(video_handler);
		} catch (Exception e) {

		}

	}

	/**
	 * scroll_stop only logs this view's position on screen; stop_all_video pauses this player.
	 */
	class VideoHandler extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("bridetra.meibo.scroll_stop")) {
				int[] location = new int[2];
				ThemedVideoView.this.getLocationOnScreen(location);
				DebugUtils.i("ThemedVideoView", "我在这个位置：" + location[0]
						+ "------" + location[1]);
			} else if (action.equals("bridetra.meibo.stop_all_video")) {
				pause();
			}
		}

	}
	
	/**
	 * 定时刷新播放进度
	 */
	@Override
	public void progress(){
		// A timer that is already running is cancelled first, which also releases the player
		// through stopTimer; the new timer ticks at once and then every 300 ms.
		TimerTask timerTask = initTimer();
		if (mTimer != null){
			stopTimer();
		}
		initTimer();
		mTimer.schedule(timerTask, 0, 300); // start timer
	}
	
	/**
	 * 创建定时器和刷新进度的任务
	 */
	private TimerTask initTimer(){
		mTimer = new Timer();
		this.handleProgress = new Handler() {
			public void handleMessage(Message msg) {
				// Does nothing until the duration is known; the label then shows the total length
				// in whole seconds and is visible only while paused.
				int position = video_view.getCurrentPosition();
				int duration = video_view.getDuration();
				if (duration > 0) {
					friend_play_time.setText(TimeUtils
							.formatTime(duration / 1000));
					if (video_view.isPlaying()) {
						friend_play_time.setVisibility(View.INVISIBLE);
					} else {
						friend_play_time.setVisibility(View.VISIBLE);
					}
					// Scales the position to the bar's maximum in long arithmetic so the product
					// cannot overflow int: 30000 ms into a 60000 ms video gives 3000 * 30000 /
					// 60000 = 1500.
					long pos = (long) friend_pb_videodetail.getMax()
							* position / duration;
					friend_pb_videodetail.setProgress((int) pos);
				}
			}
		};
		return new TimerTask() {
			@Override
			public void run() {
				if (video_view != null) {
					// Skips the tick while the bar is pressed.
					if (!friend_pb_videodetail.isPressed()) {
						handleProgress.sendEmptyMessage(0);
					}
				}
			}
		};
	}
	/**
	 * 关闭定时器并释放播放器
	 */
	private void stopTimer(){
		// Acts only while a timer exists, so a second call does nothing.
		if (mTimer != null){
			mTimer.cancel();
			mTimer = null;
			video_view.release();
		}
		
	}

}
