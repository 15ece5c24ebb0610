/*
 * Plays a recorded video file named by the "output" extra and lets the user pause and resume it by
 * touching the video or the play button. The upload button hands the file and a cover path on to
 * MainActivity. On create, it binds to CCUploaderService and registers a local receiver for
 * "video.upload" broadcasts; onDestroy releases both. Upload progress travels from the service
 * binder through uploadHandler to the progress bar and percent text on the UI thread. When a
 * matching upload finishes with a video id, the receiver opens UploadVideoInfoAct with that id and
 * size and closes this screen.
 */
package com.bridetra.meibo.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bokecc.sdk.mobile.upload.Uploader;
import com.bridetra.meibo.R;
import com.bridetra.meibo.service.CCUploaderService;
import com.bridetra.meibo.service.UploadInfo;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.DataSet;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.FileUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 
 * 小视频预览
 * 
 */
public class VideoPreviewActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener {

	@InjectView(R.id.video_view)
	VideoView video_view;// 视频预览view
	@InjectView(R.id.preview_play)
	ImageView imagePlay;// 播放按钮

	@InjectView(R.id.uploadProgressBar)
	ProgressBar progressBar;// 上传进度
	@InjectView(R.id.play_upload)
	Button uploadBtn;// 上传按钮
	@InjectView(R.id.progressTv)
	TextView progressTv;// 百分率
	@InjectView(R.id.play_cancel)
	Button cancelBtn;// 取消按钮

	/**
	 * Set from the "output" extra; the receiver also compares it against each upload's file path.
	 */
	private String path;// 视频路径
	private Intent service;// 服务

	/**
	 * Null until onServiceConnected runs, which happens asynchronously after bindService, so every
	 * use must allow for null.
	 */
	private CCUploaderService.UploadBinder binder;// 服务的数据通信
	private ServiceConnection serviceConnection;// 服务连接


	final int UPLOADPROGRESS = 0;
	/**
	 * Loop flag for the polling thread; showProgress clears it at 100, which ends the loop.
	 */
	boolean isUpload = true;// 是否进行上传
	/**
	 * Tracks whether playback runs. onCreate, the play button, touches and completion each update
	 * it.
	 */
	private boolean isPlaying = false;
	UploadReceiver receiver;

	/**
	 * Created during field initialisation on the UI thread, so handleMessage, and with it
	 * showProgress, runs where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOADPROGRESS:
				// msg.obj is turned into text and parsed; for example, Integer 42 becomes "42" and
				// then 42.
				showProgress(Integer.parseInt(msg.obj.toString()));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Runnable uploadRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		// 防止休眠
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ButterKnife.inject(this);
		// Set before start so that the end of playback brings the play button back.
		video_view.setOnCompletionListener(this);
		path = getIntent().getStringExtra("output");
		// A missing "output" extra makes new File throw here.
		video_view.setVideoURI(Uri.fromFile(new File(path)));
		video_view.start();
		isPlaying = true;

		// Binding completes later; binder stays null until the connection callback.
		binderService();

		receiver = new UploadReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired. Local, so
		// only the app's own upload service reaches it, not another app's broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("video.upload"));

		// The progress views stay hidden until a progress value arrives.
		dismissProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void binderService() {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				DebugUtils.i("service disconnected", name + "");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (CCUploaderService.UploadBinder) service;
				DebugUtils.v("uploader", "connectService Success");
			}
		};
		service = new Intent(this, CCUploaderService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the matching unbind is in
		// onDestroy.
		bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void showProgress(int progress) {
		progressBar.setVisibility(View.VISIBLE);
		progressTv.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress);
		progressTv.setText(progress + "%");
		// Reaching 100 stops further polling by clearing isUpload.
		if (progress == 100) {
			isUpload = false;
		}
	}

	private void dismissProgress() {
		progressBar.setVisibility(View.GONE);
		progressTv.setVisibility(View.GONE);
	}

	/**
	 * Reads binder.getProgress without a null check, so it must only start after
	 * onServiceConnected has set binder.
	 */
	private void startUpdateTimer() {
		// 每秒读取一次上传进度
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isUpload) {
					uploadHandler.obtainMessage(UPLOADPROGRESS,
							binder.getProgress()
							).sendToTarget();
					try {
						// Polls once a second; an interruption is printed and the loop continues
						// while isUpload holds.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 上传按钮
	@OnClick(R.id.play_upload)
	public void uploaderFile(View v) {
		switch (v.getId()) {
		case R.id.play_upload:
			Intent intent = new Intent(this, MainActivity.class);
			DebugUtils.d(VideoPreviewActivity.this.getClass().getName()
					.toString(), path);
			intent.putExtra("path", this.path);
			// the cover: the picked video's first frame, from the trim strip's frames
			intent.putExtra("imageurl", FileUtils.getCutImageVideoCacheDir(this) + "/image1.jpg");
			startActivity(intent);
			AppManager.getAppManager().finishActivity(this);
			break;

		default:
			break;
		}
	}

	// 点击播放视频
	@OnClick({ R.id.preview_play, R.id.play_cancel })
	public void handleClick(View v) {
		switch (v.getId()) {
		case R.id.preview_play:
			// Starts playback only when it is stopped, so a second tap while playing does nothing.
			if (false == isPlaying) {
				video_view.start();
				imagePlay.setVisibility(View.GONE);
				isPlaying = true;
			}
			break;
		case R.id.play_cancel:
			back_hint();
			break;
		default:
			break;
		}
	}

	// 点击视频进行暂停播放
	@OnTouch(R.id.video_view)
	public boolean videoViewTouch(View v, MotionEvent event) {
		// Checks the VideoView's own state rather than isPlaying, so the toggle follows actual
		// playback.
		if (true == video_view.isPlaying()) {
			video_view.pause();
			imagePlay.setVisibility(View.VISIBLE);
			isPlaying = false;
		} else {
			video_view.start();
			imagePlay.setVisibility(View.GONE);
			isPlaying = true;
		}
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Pairs with bindService in binderService.
		unbindService(serviceConnection);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		imagePlay.setVisibility(View.VISIBLE);
		isPlaying = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key so that the discard dialog replaces the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back_hint();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 回退提示框
	 */
	private void back_hint() {
		new AlertDialog(this)
				.builder()
				.setMsg("是否放弃该视频")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pauses the upload only if the service is already connected.
						if (null != binder) {
							binder.pause();
						}
						AppManager.getAppManager().finishActivity(
								VideoPreviewActivity.this);

					}
				})
				.setPositiveButton("取消", null).show();
	}

	@Override
	public void onBackPressed() {
		back_hint();
	}

	/**
	 * The status extra is -1 when absent. Only FINISH (success) and PAUSE (unstable network) of the
	 * upload of this screen's video are handled; other values and other uploads are ignored.
	 */
	class UploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled, which matches the filter used at registration.
			if ("video.upload".equals(intent.getAction())) {
				String videoId = null;
				String size = null;
				String uploadId = intent.getStringExtra("uploadId");
				int status = intent.getIntExtra("status", -1);
				videoId = intent.getStringExtra("videoId");
				size = intent.getStringExtra("size");
				// Only the upload of the video shown here concerns this screen; another one, started
				// from the main screen while this preview is open, is the main screen's.
				UploadInfo upload = DataSet.getUploadInfo(uploadId);
				if (upload == null || !path.equals(upload.getVideoInfo().getFilePath())) {
					return;
				}
				if (status == Uploader.FINISH) { // 上传成功
					ShowUtils.showToast("上传成功");

					dismissProgress();

					// Without a videoId, the screen only hides the progress and stays open.
					if (videoId != null) {
						Intent intent_upload = new Intent(context,
								UploadVideoInfoAct.class);
						intent_upload.putExtra("videoId", videoId);
						intent_upload.putExtra("size", size);
						startActivity(intent_upload);
						AppManager.getAppManager().finishActivity(
								VideoPreviewActivity.this);
					}

				} else if (status == Uploader.PAUSE) { // 网络不稳定
					ShowUtils.showToast("网络不稳定,请重新上传");
					// Re-enables the upload button so the user can try again.
					uploadBtn.setEnabled(true);
				}
			}
		}
	}
}
