package com.bridetra.meibo.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.bridetra.meibo.MeiboApplication;

/**
 * A video player on a TextureView. setThirdPartId plays the video cloud's file of that id; the
 * player's events go to the listeners set here, and to the HandleVideo when playback starts.
 * Every instance is listed in MeiboApplication.getMediaPlayer(), so that one player can pause
 * the others.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener {
	private static final String PLAY_URL = "http://cc.video.example/video/%s.mp4";

	public interface HandleVideo {
		void handlePlayer(boolean showCover, boolean showProgress, boolean showControl);

		void havePlay();

		void progress();
	}

	private MediaPlayer mPlayer;
	private Surface mSurface;
	private String mVideoPath;
	private String mThirdPartId;
	private boolean mAutoPlay;
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	private boolean mPlayed;
	private HandleVideo mHandler;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
		MeiboApplication.getMediaPlayer().add(this);
	}

	public void setVideoHandler(HandleVideo handler) {
		mHandler = handler;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
	}

	public String getThirdPartId() {
		return mThirdPartId;
	}

	/** Loads the video cloud's file of this id, also when it is the one already loaded. */
	public void setThirdPartId(String id) {
		mThirdPartId = id;
		setVideoPath(String.format(PLAY_URL, id));
	}

	public String getVideoPath() {
		return mVideoPath;
	}

	/** Loads path; null only forgets the current one. */
	public void setVideoPath(String path) {
		mVideoPath = path;
		if (path != null) {
			open();
		}
	}

	private void open() {
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(mOnCompletionListener);
		mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mPlayer.setOnErrorListener(mOnErrorListener);
		if (mSurface != null) {
			mPlayer.setSurface(mSurface);
		}
		mPlayed = false;
		try {
			mPlayer.setDataSource(mVideoPath);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mp);
		}
		if (mStartWhenPrepared || mAutoPlay) {
			start();
		}
	}

	public void start() {
		if (mPlayer == null && mVideoPath != null) {
			open();
		}
		if (!mPrepared) {
			mStartWhenPrepared = true;
			return;
		}
		mStartWhenPrepared = false;
		mPlayer.start();
		if (mHandler != null) {
			mHandler.handlePlayer(false, false, false);
			if (!mPlayed) {
				mHandler.havePlay();
			}
		}
		mPlayed = true;
	}

	public void pause() {
		mStartWhenPrepared = false;
		if (isPlaying()) {
			mPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	/** Ms played so far, 0 before the video is ready. */
	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	/** The video's length in ms, 0 before it is ready. */
	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	/** Frees the player; start() or setThirdPartId loads the video again. */
	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		mSurface = new Surface(texture);
		if (mPlayer != null) {
			mPlayer.setSurface(mSurface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (mPlayer != null) {
			mPlayer.setSurface(null);
		}
		mSurface.release();
		mSurface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
