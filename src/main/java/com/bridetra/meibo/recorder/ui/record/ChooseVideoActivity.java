/*
 * Lets the user pick a window of a chosen video, preview it in a loop and turn that window into a
 * recording for the next screen. start reads the video's length, creates and saves a new recording
 * and extracts strip frames off the main thread, then opens this screen. The seek bar reports the
 * window start and length through the two callbacks and keeps starTime and playTime current. The
 * player plays only inside that window. The next button cuts the window into a media part and
 * transcodes it in two chained background tasks, and the isCut and isCoding flags mark those tasks
 * while they run.
 */
package com.bridetra.meibo.recorder.ui.record;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.R;
import com.bridetra.meibo.recorder.log.Logger;
import com.bridetra.meibo.recorder.ui.BaseActivity;
import com.bridetra.meibo.ui.LongVideoPreviewActivity;
import com.bridetra.meibo.ui.VideoPreviewActivity;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.FileUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.VideoCutSeekBar;
import com.bridetra.meibo.view.VideoSeekBar;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.yixia.camera.FFMpegUtils;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChooseVideoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		VideoSeekBar.IVideoTime, TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
		VideoCutSeekBar.IVideoTime, MediaPlayer.OnCompletionListener {

	@InjectView(R.id.tv_play_time)
	TextView tv_play_time;

	@InjectView(R.id.tv_start_time)
	TextView tv_start_time;

	@InjectView(R.id.vsb_view)
	VideoCutSeekBar vsb_view;

	@InjectView(R.id.rl_video)
	RelativeLayout rl_video;

	@InjectView(R.id.btn_back)
	Button btn_back;

	@InjectView(R.id.btn_right)
	Button btn_right;

	@InjectView(R.id.rg_select_video)
	RadioGroup rg_select_video;

	@InjectView(R.id.video_view)
	TextureView video_view;

	@InjectView(R.id.iv_play)
	ImageView iv_play;

	@InjectView(R.id.tv_end_time)
	TextView tv_end_time;

	private String TAG = "ChooseVideoActivity";

	/**
	 * Window start in milliseconds into the video. The player seeks here on pause, when playback
	 * ends and when it is prepared.
	 */
	private int starTime;
	/**
	 * Window length in milliseconds. It is set to 10000 or 120000 by the radio group, and the seek
	 * bar may change it to a whole number of seconds.
	 */
	private int playTime;

	/** 最长时间 */
	private int CONST_MAX_DURATION = 300000;

	/** 最小时间 */
	private int CONST_MINI_DURATION = 3000;

	/**
	 * Recording restored from the "obj" path in onCreate. When it cannot be restored, the screen
	 * closes before any view listener is set up.
	 */
	private MediaObject mMediaObject;

	/**
	 * True while the import task runs. It keeps onPrepared from starting playback and makes onStop
	 * show the progress dialog again.
	 */
	private boolean isCut;

	private boolean isCoding;

	String mVideoPath;

	MediaPlayer mPlayer;

	/**
	 * Part built in onPrepared, so startEncoding does nothing until the player has been prepared
	 * at least once.
	 */
	private MediaObject.MediaPart mMediaPart;

	/**
	 * Pixel size of the video, read in onPrepared and passed on to the import and scaling
	 * commands.
	 */
	private int videoWidth;
	private int videoHight;
	/**
	 * Length of the chosen video in milliseconds, taken from the "time" extra.
	 */
	private int videotime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_choose_video);
		ButterKnife.inject(this);
		videotime = getIntent().getIntExtra("time", 0);
		// The length must lie between 3000 and 300000 ms; for example 2500 ms, or a length that
		// could not be read and stayed 0, closes the screen with a toast.
		if (videotime < CONST_MINI_DURATION || videotime > CONST_MAX_DURATION) {
			ShowUtils.showToast("视频时长不符合要求,请选择小于5分钟大于3秒的视频");
			AppManager.getAppManager().finishActivity(this);
		} else {
			// Surface and view setup happens only once the recording is restored, so every
			// callback below can rely on mMediaObject being set.
			mMediaObject = restoneMediaObject(getIntent().getStringExtra("obj"));
			mVideoPath = getIntent().getStringExtra("path");
			if (mMediaObject != null) {
				// Starts the seek bar on the short 10-second window, the same one that initView
				// selects below.
				vsb_view.setVideoTime(videotime, 10000);
				vsb_view.setIVideoTime(this);
				video_view.setSurfaceTextureListener(this);
				initView();
			} else {
				Toast.makeText(this, R.string.record_read_object_faild, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Opens this screen on the video at path, picked in the main screen: its length as "time", a
	 * new recording saved to its object file as "obj", and the strip's frames image1..8.jpg, spread
	 * over the video, in the video-image cache folder.
	 */
	public static void start(final com.bridetra.meibo.ui.BaseActivity activity, final String path) {
		new AsyncTask<Void, Void, Intent>() {
			protected void onPreExecute() {
				activity.showProgress("", activity.getString(R.string.record_camera_progress_message));
			};

			@Override
			protected Intent doInBackground(Void... params) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				int time = 0; // a length that can't be read stays 0, which the screen refuses
				try {
					retriever.setDataSource(path);
					time = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				} catch (RuntimeException e) {
					DebugUtils.e("ChooseVideoActivity", "no length for " + path + ": " + e);
				}
				MediaObject obj = new MediaObject(String.valueOf(System.currentTimeMillis()), VCamera.getVideoCachePath());
				saveMediaObject(obj);
				// Frame i is seeked to (i-1)/CUT_IMAGE_COUNT of the length, given in seconds, so
				// the first frame is always taken at 0 s. Each frame is scaled to 120 px high with
				// an even width.
				for (int i = 1; i <= VideoCutSeekBar.CUT_IMAGE_COUNT; i++) {
					UtilityAdapter.FFmpegRun("", String.format(Locale.US, "ffmpeg -y -ss %.3f -i \"%s\" -vframes 1 -vf scale=-2:120 \"%s/image%d.jpg\"",
							(i - 1) * time / 1000f / VideoCutSeekBar.CUT_IMAGE_COUNT, path, FileUtils.getCutImageVideoCacheDir(activity), i));
				}
				// The intent is built on the worker thread but started in onPostExecute, on the UI
				// thread, after the progress dialog is hidden.
				return new Intent(activity, ChooseVideoActivity.class).putExtra("path", path).putExtra("time", time)
						.putExtra("obj", obj.getObjectFilePath());
			}

			protected void onPostExecute(Intent intent) {
				activity.hideProgress();
				activity.startActivity(intent);
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		btn_back.setText("< 返回");
		btn_right.setText("下一步 >");
		// Sets the video area's height to the screen width, making it square.
		rl_video.getLayoutParams().height = ShowUtils.getScreenSize(this).widthPixels;
		rg_select_video.setOnCheckedChangeListener(this);
		// check() fires onCheckedChanged, because the listener is already set. mPlayer is still
		// null at this point, so that call only sets the window values.
		rg_select_video.check(R.id.rb_sort_video);
	}

	@OnClick({ R.id.btn_back, R.id.btn_right, R.id.rl_video })
	public void handleClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			leftBack();
			break;

		case R.id.rl_video:
			if (mPlayer != null && mPlayer.isPlaying()) {
				pauseVideo();
			} else {
				starVideo();
			}
			break;

		case R.id.btn_right:
			startEncoding();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void scallVideo() {
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				String command = "";
				DebugUtils.e(TAG, "videoHight:" + videoHight + "videoWidth:" + videoWidth);
				// In portrait the width becomes 480 and the height follows the aspect ratio; for
				// 720x1280 that is 480x853.33. The top-left 480x480 square is then cropped.
				if (videoHight > videoWidth) {
					command = "ffmpeg -d stdout -loglevel verbose  -y -i " + FileUtils.getCutImageLongCacheDir(ChooseVideoActivity.this)
							+ "/longVideo.mp4 -vf scale=480:" + (float) videoHight / videoWidth * 480
							+ ",crop=480:480:0:0 -c:v libx264 -b:v 128k -acodec copy -f mp4 " + FileUtils.getCutImageLongCacheDir(ChooseVideoActivity.this) + "/longVideoTemp.mp4";
				} else if (videoHight < videoWidth) {
					// In landscape the height becomes 480 and a 480x480 square is cropped,
					// starting at an x offset built from the integer ratio of the sides.
					command = "ffmpeg -d stdout -loglevel verbose  -y -i " + FileUtils.getCutImageLongCacheDir(ChooseVideoActivity.this)
							+ "/longVideo.mp4 -vf scale=" + (float) videoWidth / videoHight * 480 + ":480,crop=480:480:"
							+ (((videoWidth / videoHight) * 480 - 480) / 2) + ":0 -c:v libx264 -b:v 128k -acodec copy -f mp4 " + FileUtils.getCutImageLongCacheDir(ChooseVideoActivity.this) + "/longVideoTemp.mp4";
				} else if (videoHight == videoWidth) {
					command = "ffmpeg -d stdout -loglevel verbose  -y -i " + FileUtils.getCutImageLongCacheDir(ChooseVideoActivity.this) + "/longVideo.mp4 -s 480x480 " + FileUtils.getCutImageLongCacheDir(ChooseVideoActivity.this)
							+ "/longVideoTemp.mp4";
					return 3;
				}
				DebugUtils.e(TAG, command);
				return UtilityAdapter.FFmpegRun("", command);
			}

			protected void onPreExecute() {
				showProgress("", "转码中");
			}

			protected void onPostExecute(Integer result) {
				hideProgress();
				DebugUtils.e(TAG, "转码结果:" + result);
				// FFmpegRun's result 0 is treated as success, which opens the long preview on the
				// scaled file.
				if (result == 0) {
					Intent intent = new Intent(ChooseVideoActivity.this, LongVideoPreviewActivity.class);
					intent.putExtra("output", FileUtils.getCutImageLongCacheDir(ChooseVideoActivity.this) + "/longVideoTemp.mp4");
					startActivity(intent);
				} else {
					ShowUtils.showToast("转码失败");
				}
			};
		}.execute();
	}

	private void cutLongVideo() {
		new AsyncTask<Void, Void, Integer>() {

			protected void onPreExecute() {
				showProgress("", "视频裁剪中 请稍后!");
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// Formatting in UTC makes the Date of a millisecond count print as elapsed time;
				// 75500 ms becomes "01:15.500", and the "00:" prefix supplies the hour.
				SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// The window is copied from the original file without re-encoding, and the audio
				// is copied too.
				final String command = "ffmpeg -ss 00:" + sdf.format(new Date(starTime)) + " -y -i " + mVideoPath + " -ss 00:" + sdf.format(new Date(starTime)) + " -t 00:" + sdf.format(new Date(playTime)) + " -vcodec copy -acodec copy "
						+ FileUtils.getCutImageLongCacheDir(ChooseVideoActivity.this) + "/longVideo.mp4";
				DebugUtils.e(TAG, command);
				return UtilityAdapter.FFmpegRun("", command);
			}

			protected void onPostExecute(Integer result) {
				hideProgress();
				DebugUtils.e(TAG, "返回裁剪结果:" + result);
				if (result == 0) {
					// Scaling runs only after the cut succeeds, because it reads the longVideo.mp4
					// the cut wrote.
					scallVideo();
				} else {
					ShowUtils.showToast("裁剪失败!");
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any running preview stops first, and the window restarts at 0 with the new length.
		pauseVideo();
		starTime = 0;
		switch (checkedId) {
		case R.id.rb_sort_video:
			playTime = 10000;
			vsb_view.setVideoTime(videotime, 10000);
			break;

		case R.id.rb_long_video:
			playTime = 120000;
			vsb_view.setVideoTime(videotime, 120000);
			break;
		}
		// With a prepared player, the preview restarts from 0 with the new window at once.
		if (mPlayer != null) {
			mPlayer.seekTo(starTime);
			starVideo();
		}
	}

	private void pauseVideo() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			// Rewinding to the window start makes the next play begin at the window, not where it
			// stopped.
			mPlayer.seekTo(starTime);
			iv_play.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 开始进行剪辑视频
	 */
	private void startEncoding() {
		if (isFinishing()) {
			return;
		}
		// mMediaPart is null until onPrepared has run, so pressing next before that does nothing.
		if (mMediaObject == null || mMediaPart == null) {
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
				super.onPreExecute();
				showProgress("", getString(R.string.record_camera_cut_video));
				isCut = true;
			};

			@Override
			protected Boolean doInBackground(Void... params) {
				mMediaPart.startTime = starTime;
				DebugUtils.d(TAG, "startEncoding doInBackground");
				// The part covers exactly the window; a start of 5000 with a length of 10000 gives
				// 5000 to 15000.
				mMediaPart.endTime = starTime + playTime;
				return FFMpegUtils.importVideo(mMediaPart, video_view.getWidth(), videoWidth, videoHight, 0, 0, true);
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				isCut = false;
				hideProgress();
				if (!result) {
					ShowUtils.showToast("裁剪失败!");
					return;
				}
				DebugUtils.d(TAG, "导入视频成功");
				// The recording is saved before transcoding, and transcoding runs only if that
				// save succeeds.
				if (saveMediaObject(mMediaObject)) {
					DebugUtils.d(TAG, "序列化保存视频成功");
					encoding();
				} else {
					DebugUtils.d(TAG, "序列化保存视频失败");
				}
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A dialog shown earlier may be gone when the screen comes back while a task still runs,
		// so it is shown again here.
		if (isCut) {
			showProgress("", getString(R.string.record_camera_cut_video));
		} else if (isCoding) {
			showProgress("", getString(R.string.record_camera_progress_message));
		}
	}

	private void leftBack() {
		// Only the negative button, labelled to confirm, closes the screen; the positive one has
		// no action of its own.
		new AlertDialog(this).builder().setMsg("是否放弃该视频").setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(ChooseVideoActivity.this);
			}
		}).setPositiveButton("取消", null).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same confirm dialog as the back button instead of closing right
		// away.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void encoding() {
		new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
				super.onPreExecute();
				isCoding = true;
				showProgress("", getString(R.string.record_camera_progress_message));
			};

			@Override
			protected Boolean doInBackground(Void... params) {
				// Transcodes the saved recording into its temp output path, using the preview's
				// width.
				return FFMpegUtils.videoTranscoding(mMediaObject, mMediaObject.getOutputTempVideoPath(), video_view.getWidth(), false);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				hideProgress();
				isCoding = false;
				DebugUtils.e(TAG, "转码结果:" + result);
				if (result) {
					if (saveMediaObject(mMediaObject)) {
						Intent intent = null;
						// The checked radio button picks the preview screen: the short window goes
						// to VideoPreviewActivity and the long one to LongVideoPreviewActivity.
						switch (rg_select_video.getCheckedRadioButtonId()) {
						case R.id.rb_sort_video:
							intent = new Intent(ChooseVideoActivity.this, VideoPreviewActivity.class);
							break;

						case R.id.rb_long_video:
							intent = new Intent(ChooseVideoActivity.this, LongVideoPreviewActivity.class);
							break;
						}
						intent.putExtra("extra_media_object", mMediaObject);
						intent.putExtra("output", mMediaObject.getOutputTempVideoPath());
						intent.putExtra("Rebuild", true);
						startActivity(intent);
						// This screen closes only after a successful save; on failure it stays
						// open with a toast.
						AppManager.getAppManager().finishActivity(ChooseVideoActivity.this);
					} else {
						ShowUtils.showToast("序列化出错");
					}
				} else {
					ShowUtils.showToast("转码出错,请检查磁盘空间.");
				}
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Message 1 marks the end of the window, and pauseVideo rewinds to the window start.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mPlayer != null) {
					pauseVideo();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void starVideo() {
		if (mPlayer != null) {
			// Dropping any earlier stop message leaves exactly one pending, timed from this start.
			handler.removeMessages(1);
			mPlayer.start();
			iv_play.setVisibility(View.GONE);
			// Stops the preview playTime ms later, so it plays one window's length, then rewinds.
			handler.sendEmptyMessageDelayed(1, playTime);
		}
	};

	protected void onDestroy() {
		handler.removeMessages(1);
		super.onDestroy();
	};

	@Override
	public void getStarTime(int startTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		tv_start_time.setText(sdf.format(new Date(startTime)));
		// The end label is start plus length; a start of 65000 with a length of 10000 shows
		// "01:05" to "01:15".
		tv_end_time.setText(sdf.format(new Date(playTime + startTime)));
		DebugUtils.d(TAG, "startTime" + startTime);
		starTime = startTime;
	}

	@Override
	public void setVideoStarTime() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				pauseVideo();
			}
			// Moves the paused player to the new start, so the preview shows the new window's
			// first frame.
			mPlayer.seekTo(starTime);
		}
	}

	@Override
	public void getPlayTime(int playTime) {
		// Rounds to whole seconds; 12400 becomes 12000 and 12500 becomes 13000.
		int time = Math.round(playTime / 1000F) * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		tv_play_time.setText(sdf.format(new Date(time)));
		this.playTime = time;
		DebugUtils.d(TAG, "playTime" + time);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

		Surface s = new Surface(surface);
		// A player released when the surface was destroyed is null again here, so a new one is
		// made.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		DebugUtils.e(TAG, "控件准备:" + mVideoPath);
		try {
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);

			mPlayer.setSurface(s);
			mPlayer.setDataSource(this, Uri.parse(mVideoPath));
			// prepare() is synchronous on the UI thread and calls onPrepared before returning. Any
			// error shows a toast and closes the screen.
			mPlayer.prepare();
			DebugUtils.d(TAG, "开始准备视频");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			ShowUtils.showToast(R.string.record_read_object_faild);
			finish();
		} catch (SecurityException e) {
			e.printStackTrace();
			ShowUtils.showToast(R.string.record_read_object_faild);
			finish();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			ShowUtils.showToast(R.string.record_read_object_faild);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			ShowUtils.showToast(R.string.record_read_object_faild);
			finish();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		DebugUtils.e(TAG, "控件销毁:" + mVideoPath);

		if (mPlayer != null) {
			try {
				// The pending stop is removed before release so it cannot act on the released
				// player; the field is cleared so later checks see no player.
				handler.removeMessages(1);
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			} catch (IllegalStateException e) {
				Logger.e(e);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		DebugUtils.d(TAG, "视频准备完成");
		videoHight = mp.getVideoHeight();
		videoWidth = mp.getVideoWidth();
		// The part is given the recording's remaining room, capped at the video's own length.
		int time = mMediaObject.getMaxDuration() - mMediaObject.getDuration();
		if (time > mp.getDuration()) {
			time = mp.getDuration();
		}
		mMediaPart = mMediaObject.buildMediaPart(mVideoPath, time, 1);
		mPlayer.seekTo(starTime);
		// Playback starts automatically only if no import or transcode is running.
		if (!isCut && !isCoding) {
			starVideo();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reached when the video ends before the window's stop message; the player rewinds to the
		// window start and shows the play icon.
		handler.removeMessages(1);
		mPlayer.seekTo(starTime);
		iv_play.setVisibility(View.VISIBLE);
	}
}
