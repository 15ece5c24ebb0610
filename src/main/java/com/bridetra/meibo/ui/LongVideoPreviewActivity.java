/*
 * Preview screen for a recorded video whose path arrives in the "output" intent extra. It plays
 * the clip with play/pause toggling. On "next" it reads the clip's duration and runs ffmpeg in the
 * background to extract evenly spaced cover frames into the cover cache directory. It then opens
 * UploadVideoInfoAct with the path and duration. Leaving through the back key or back button
 * requires confirmation in a dialog.
 */
package com.bridetra.meibo.ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bridetra.meibo.R;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.FileUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.VideoCutSeekBar;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements the MediaPlayer completion and prepared callbacks, which initView registers on the
 * VideoView.
 */
public class LongVideoPreviewActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	@InjectView(R.id.video_view)
	VideoView video_view;
	@InjectView(R.id.title)
	TextView tv_title;
	@InjectView(R.id.btn_right)
	Button btn_right;
	@InjectView(R.id.preview_play)
	ImageView imagePlay;

	@InjectView(R.id.btn_back)
	Button btn_back;

	/**
	 * Set in onCreate from the "output" extra. initView is only called once this path is known to
	 * exist on disk.
	 */
	private String videoPath;
	private String outputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_video_preview);
		ButterKnife.inject(this);
		// Keeps the screen awake for as long as this window is showing.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoPath = getIntent().getStringExtra("output");
		// An empty path or a missing file closes the activity straight away, before any view setup
		// or playback.
		if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
			ShowUtils.showToast("视频错误");
			AppManager.getAppManager().finishActivity(this);
		} else {
			initView();
		}
	}

	private void initView() {
		btn_right.setText("下一步 >");
		btn_back.setText("< 返回");
		btn_back.setCompoundDrawables(null, null, null, null);
		tv_title.setText("预览");
		video_view.setOnCompletionListener(this);
		video_view.setOnPreparedListener(this);
		// Setting the path starts loading the video, and onPrepared fires once the player is
		// ready.
		video_view.setVideoPath(videoPath);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The back key opens the discard dialog instead of finishing directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回
	 */
	private void leftBack() {
		// Despite the method names, the negative button labelled "确定" discards and finishes, while
		// the positive "取消" has no listener and only dismisses the dialog.
		new AlertDialog(this).builder().setMsg("是否放弃该视频")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManager.getAppManager().finishActivity(
								LongVideoPreviewActivity.this);
					}
				}).setPositiveButton("取消", null).show();
	}

	/**
	 * Every touch toggles playback, and the play icon is shown only while paused.
	 */
	@OnTouch(R.id.video_view)
	public boolean videoViewTouch(View v, MotionEvent event) {
		if (video_view.isPlaying()) {
			video_view.pause();
			imagePlay.setVisibility(View.VISIBLE);
		} else {
			video_view.start();
			imagePlay.setVisibility(View.GONE);
		}
		return false;
	}

	@OnClick({ R.id.btn_back, R.id.btn_right, R.id.preview_play })
	public void handleClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// 返回
			leftBack();
			break;
		case R.id.btn_right:
			if (video_view.isPlaying()) {
				video_view.pause();
			}

			// METADATA_KEY_DURATION is the clip length in milliseconds. The same value is used for
			// frame spacing and is passed on as "time".
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoPath);
			final int time = Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
			DebugUtils.d("MediaLongRecordActivity", "当前视频的时长为:" + time);

			// The ffmpeg work runs off the UI thread. The progress dialog is shown in onPreExecute
			// and hidden in onPostExecute.
			new AsyncTask<Void, Void, Integer>() {
				String cmd;

				@Override
				protected Integer doInBackground(Void... params) {
					// 图片缓存目录
					File file = new File(
							FileUtils
									.getCoverCacheDir(getApplicationContext()));
					// The cache directory is emptied first, so only frames from this clip remain.
					FileUtils.delete(file);

					// 视频的总长度执行进行切割图片
					int imageTime = time
							/ VideoCutSeekBar.CUT_IMAGE_COUNT;

					cmd = "";
					// i runs from 1 to CUT_IMAGE_COUNT inclusive. Output files are named
					// image1.jpg onward, and each uses the offset (i-1)*imageTime.
					for (int i = 1; i < VideoCutSeekBar.CUT_IMAGE_COUNT + 1; i++) {
						SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
						// offsets are durations, not local times
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						DebugUtils.d(
								"TAG",
								new SimpleDateFormat("mm:ss.SSS")
										.format(new Date((i - 1) * imageTime)));
						// Each command seeks to the offset and writes one 480x480 JPEG. The
						// formatted minutes, seconds and milliseconds follow a fixed "00:" hour
						// field.
						cmd = String
								.format("ffmpeg -ss 00:%s -i \"%s\" -f image2  -t 1 -s 480x480 -vframes 1 %s/image%s.jpg",
										sdf.format(new Date((i - 1) * imageTime)),
										videoPath,
										FileUtils
												.getCoverCacheDir(getApplicationContext()),
										i);
						DebugUtils.d("TAG", cmd);
						DebugUtils
								.e("TAG",
										"++++++++++++++++++++++++++++++++++++++++++++++");
						// Each frame is extracted by its own ffmpeg run, one after another in
						// order.
						UtilityAdapter.FFmpegRun("", cmd);
					}

					return 0;
				}

				protected void onPreExecute() {
					showProgress("", "正在加载视频!");
				};

				// Runs on the UI thread. It toggles playback once more, then hands the path and
				// duration to UploadVideoInfoAct and closes this preview.
				protected void onPostExecute(Integer result) {
					hideProgress();

					if (video_view.isPlaying()) {
						video_view.pause();
						imagePlay.setVisibility(View.VISIBLE);
					} else {
						video_view.start();
						imagePlay.setVisibility(View.GONE);
					}

					DebugUtils.d("TAG", "执行结果:" + result);
					startActivity(new Intent(LongVideoPreviewActivity.this,
							UploadVideoInfoAct.class)
							.putExtra("path", videoPath)
							.putExtra("time", time));
					AppManager.getAppManager().finishActivity(
							LongVideoPreviewActivity.this);
				};
			}.execute();

			break;
		// Only starts playback. Pausing is done by touching the video.
		case R.id.preview_play:
			if (!video_view.isPlaying()) {
				video_view.start();
				imagePlay.setVisibility(View.GONE);
			}
			break;
		}

	}

	/**
	 * At the end of the clip the play icon reappears, so the user can restart it.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		imagePlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Playback starts as soon as the video is ready, then pauses after 200 ms with the play icon
	 * showing. This leaves an early frame on screen rather than playing the whole clip
	 * automatically.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		video_view.start();
		DebugUtils.e("onPrepared", "开始!");
		imagePlay.setVisibility(View.GONE);
		video_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				DebugUtils.e("onPrepared", "暂停!");
				video_view.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}
		}, 200);
	}
}
