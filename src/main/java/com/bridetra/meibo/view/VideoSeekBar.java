/*
 * A video trimming bar: a horizontally scrolling strip of thumbnails with two draggable handles,
 * whose pixel positions are turned into milliseconds through pxTime. setVideoPath waits for the
 * next layout, derives the pixel scale from maxTime, builds the thumbnail list with half-handle
 * spacer items at both ends, and starts a one-second timer that keeps redrawing the strip.
 * Dragging a handle, relayout, or the strip coming to rest reports the start time and clip length
 * to the IVideoTime listener. Both touch listeners share lastX and the leftmove/rightmove flags,
 * so only one handle moves at a time.
 */
package com.bridetra.meibo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridetra.meibo.R;
import com.bridetra.meibo.model.ImageProperty;
import com.bridetra.meibo.ui.adapter.ImageAdapter;
import com.bridetra.meibo.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoSeekBar extends RelativeLayout implements HorizontalListView.OnScrollStateChangedListener {
	View bg_left;
	View bg_right;
	HorizontalListView hsv_view;
	/**
	 * Set on a handle's ACTION_DOWN and cleared on its ACTION_UP; while one is set, the other
	 * handle's listener returns false. lastX is the raw screen X of the last touch event, shared
	 * by both handles.
	 */
	boolean leftmove, rightmove;
	ImageView iv_left, iv_right;
	int lastX;
	private List<ImageProperty> list;
	/**
	 * Durations in milliseconds: maxTime spans the screen width minus one handle, minTime is the
	 * shortest selectable clip, and imageTime is the span of one thumbnail.
	 */
	private int maxTime = 10 * 1000;
	private int minTime = 3 * 1000;
	private int imageTime = 1500;
	/**
	 * Left pixel coordinates of the handles inside this view; getPlayTime uses their difference.
	 */
	private int iv_left_location;
	private int iv_right_location;
	private ImageAdapter adapter;
	/**
	 * 计时器
	 */
	private Timer timer;
	private TimerTask task;
	// 由计时器每秒触发一次、刷新截图列表的handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 一个像素所带的时间毫秒数
	 */
	private float pxTime;

	/**
	 * Pixel width of one full thumbnail, imageTime / pxTime.
	 */
	private float imageWidth;
	/**
	 * 第一个列表项的宽度（左滑块宽度的一半）
	 */
	private int firstItem_Width;
	private Context mContext;
	private int screenWidth;
	private String outputPath;

	private IVideoTime mIVideoTime;

	public void setIVideoTime(IVideoTime mIVideoTime) {
		this.mIVideoTime = mIVideoTime;
	}

	public VideoSeekBar(Context context) {
		this(context, null);
	}

	public VideoSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.myseekbar, this);
		hsv_view = (HorizontalListView) this.findViewById(R.id.hsv_view);
		iv_left = (ImageView) this.findViewById(R.id.iv_left);
		iv_right = (ImageView) this.findViewById(R.id.iv_right);
		bg_left = this.findViewById(R.id.bg_left);
		bg_right = this.findViewById(R.id.bg_right);
		hsv_view.setOnScrollStateChangedListener(this);
		WindowManager winM = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		winM.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		iv_right.setOnTouchListener(new RightbtnTouchListenter());
		iv_left.setOnTouchListener(new LeftbtnTouchListener());
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						VideoSeekBar.this.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						initViewProperty();
					}
				});
	}

	private void initViewProperty() {
		// Needs real widths, so it only runs from layout callbacks. Example: screenWidth 1080,
		// handle 80 px gives pxTime 10000/1000 = 10 ms per px and imageWidth 150 px; handles,
		// backgrounds and strip all become 150 px tall.
		pxTime = maxTime / (screenWidth - (float) iv_left.getWidth());
		imageWidth = imageTime / pxTime;
		firstItem_Width = iv_left.getWidth() / 2;
		iv_left.getLayoutParams().height = Math.round(imageWidth);
		iv_right.getLayoutParams().height = Math.round(imageWidth);
		bg_left.getLayoutParams().height = Math.round(imageWidth);
		hsv_view.getLayoutParams().height = Math.round(imageWidth);
		bg_right.getLayoutParams().height = Math.round(imageWidth);
		bg_left.getLayoutParams().width = firstItem_Width;
		bg_right.getLayoutParams().width = firstItem_Width;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		super.onDetachedFromWindow();
	}

	/**
	 * Puts the handles back at both ends and deletes the cache directory picked by the new maxTime
	 * (short cache up to 10 s, long otherwise). pxTime is not recomputed here; the new maxTime
	 * only affects scale when a later layout callback runs.
	 */
	public void setMaxTime(int maxTime, int imageTime) {
		iv_left_location = 0;
		iv_right_location = screenWidth - iv_right.getWidth();
		changeLeftBG(0);
		changeRightBG(screenWidth - iv_right.getWidth());
		if (maxTime <= 10 * 1000) {
			FileUtils.delete(new File(FileUtils
					.getCutImageSortCacheDir(mContext)));
		} else {
			FileUtils.delete(new File(FileUtils
					.getCutImageLongCacheDir(mContext)));
		}
		this.maxTime = maxTime;
		this.imageTime = imageTime;
	}

	public void setVideoPath(String videoPath, final int videoTime) {
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						VideoSeekBar.this.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						initViewProperty();
						// A video shorter than maxTime shrinks the view to its length plus one
						// handle. Example: 5000 ms at 10 ms/px gives width 500 + 80 and the right
						// handle at 500.
						if (videoTime < maxTime) {
							VideoSeekBar.this.getLayoutParams().width = Math
									.round(videoTime / pxTime)
									+ iv_left.getWidth();
							iv_right_location = Math.round(videoTime / pxTime);
							changeRightBG(Math.round(videoTime / pxTime));
						}
						// Example: 5000 ms with imageTime 1500 gives 3 full images and a 500 ms
						// remainder of 50 px, so count becomes 4 and the last item is 50 px wide.
						// A remainder that rounds to 0 px adds no item.
						int count = videoTime / imageTime;
						int imageWidthx = Math.round(videoTime % imageTime / pxTime);
						if (imageWidthx > 0) {
							count = count + 1;
						}
						if (maxTime <= 10 * 1000) {
							outputPath = FileUtils
									.getCutImageSortCacheDir(mContext);
						} else {
							outputPath = FileUtils
									.getCutImageLongCacheDir(mContext);
						}
						if (list == null) {
							list = new ArrayList<ImageProperty>();
						} else {
							list.clear();
						}
						// Null-path spacers half a handle wide, so the first and last images line
						// up with the handle centres.
						list.add(new ImageProperty(null,
								iv_left.getWidth() / 2));
						for (int i = 0; i < count; i++) {
							if (i == count - 1 && imageWidthx > 0) {
								list.add(new ImageProperty("file://"
										+ outputPath + "/image" + (i + 1)
										+ ".jpg", imageWidthx));
							} else {
								list.add(new ImageProperty("file://"
										+ outputPath + "/image" + (i + 1)
										+ ".jpg", Math.round(imageWidth)));
							}
						}
						list.add(new ImageProperty(null, iv_left.getWidth() / 2));
						adapter = new ImageAdapter(mContext, list);
						hsv_view.setAdapter(adapter);
						// The timer keeps redrawing the list every second until stopLoadData or
						// detaching from the window.
						startTimer();
					}
				});
	}

	/**
	 * 初始化计时器任务
	 */
	private void initTimerTask() {
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * 开启计时器
	 */
	private void startTimer() {
		// A cancelled Timer cannot be reused, so each start cancels the old one and builds a new
		// Timer and task; the first tick fires at once, then every 1000 ms.
		if (timer != null) {
			stopTimer();
		}
		initTimerTask();
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
	}

	public void stopLoadData() {
		stopTimer();
	}

	/**
	 * 两个位置之间的像素差
	 */
	private int checkTime(int right_l, int left_l) {
		// Pixels, not time; callers multiply by pxTime.
		return right_l - left_l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super.onLayout puts children back where their layout params say, so the saved handle
		// positions are reapplied after it. A right location of 0 means not set yet, and the right
		// handle keeps its laid-out spot, which is then read back.
		super.onLayout(changed, l, t, r, b);
		changeLeftBG(iv_left_location);
		if (iv_right_location != 0)
			changeRightBG(iv_right_location);
		iv_right_location = iv_right.getLeft();
	}

	/**
	 * 获取最大时长（毫秒）
	 * 
	 * @return
	 */
	public int getMaxTime() {
		return maxTime;
	}

	/**
	 * 移动左滑块及其背景到指定位置
	 */
	private void changeLeftBG(int left) {
		// Moves the handle with layout() directly, so the position lasts only because onLayout
		// reapplies it. The left shade ends at the handle centre.
		iv_left.layout(left, iv_left.getTop(),
				left + iv_left.getWidth(), iv_left.getBottom());
		bg_left.layout(bg_left.getLeft(), bg_left.getTop(), left
				+ firstItem_Width, bg_left.getBottom());
		if (mIVideoTime != null) {
			mIVideoTime.getPlayTime(getPlayTime());
			mIVideoTime.getStarTime(getStartVideoTime());
		}
	}

	private void changeRightBG(int right) {
		iv_right.layout(right, iv_right.getTop(), right
				+ iv_right.getWidth(), iv_right.getBottom());
		// The right shade starts at the right handle's centre.
		bg_right.layout(firstItem_Width + right, bg_right.getTop(),
				bg_right.getRight(), bg_right.getBottom());
		if (mIVideoTime != null) {
			mIVideoTime.getPlayTime(getPlayTime());
			mIVideoTime.getStarTime(getStartVideoTime());
		}
	}

	public int getPlayTime() {
		// Example: right 500, left 100, pxTime 10 gives 4000 ms.
		return (int) ((iv_right_location - iv_left_location) * pxTime);
	}

	public class LeftbtnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (rightmove) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				leftmove = true;
				break;

			case MotionEvent.ACTION_MOVE:
				// The drag delta is clamped to the view first, then the minTime gap wins: at 10
				// ms/px the gap is 300 px, so with the right handle at 500 a drag to 300 is pushed
				// back to 200.
				int tranX = (int) event.getRawX() - lastX;
				int left = iv_left.getLeft() + tranX;
				if (left >= getWidth() - iv_left.getWidth()) {
					left = getWidth() - iv_left.getWidth();
				}
				if (left <= 0) {
					left = 0;
				}
				if (checkTime(iv_right.getLeft(), left) * pxTime < minTime) {
					left = iv_right.getLeft()
							- Math.round(minTime / pxTime);
				}
				iv_left_location = left;
				changeLeftBG(left);
				// Updated on each move so every delta is incremental.
				lastX = (int) event.getRawX();
				break;

			case MotionEvent.ACTION_UP:
				leftmove = false;
				break;
			}
			return true;
		}
	}

	/**
	 * 右边滑块的触摸监听器
	 * 
	 */
	public class RightbtnTouchListenter implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (leftmove) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				rightmove = true;
				break;

			case MotionEvent.ACTION_MOVE:
				int tranX = (int) event.getRawX() - lastX;
				int left = iv_right.getLeft() + tranX;
				if (left >= getWidth() - iv_right.getWidth()) {
					left = getWidth() - iv_right.getWidth();
				}
				if (left <= 0) {
					left = 0;
				}
				// Mirror of the left handle: the right handle is kept at least minTime / pxTime
				// pixels right of the left one.
				if (checkTime(left, iv_left.getLeft()) * pxTime < minTime) {
					left = Math.round(minTime / pxTime)
							+ iv_left.getLeft();
				}
				iv_right_location = left;
				changeRightBG(left);
				lastX = (int) event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				rightmove = false;
				break;
			}
			return true;
		}
	}

	/**
	 * Adds the strip's scroll offset to the left handle's position. firstItemWidth is how far the
	 * first visible child is scrolled off plus half a handle; if that passes the child's width,
	 * the point falls in the next item. One is subtracted for the leading spacer. Example: strip
	 * unscrolled, handle at 100, pxTime 10 gives 40 + 100 - 40 = 100 px, so 1000 ms. Returns 0
	 * while the strip has no children.
	 */
	public int getStartVideoTime() {
		int start = 0;
		int itemCount = hsv_view.getChildCount();
		if (itemCount > 0) {
			View firstItem = hsv_view.getChildAt(0);
			float firstItemWidth = Math.abs(firstItem.getLeft())
					+ iv_left.getWidth() / 2.0F;
			int firstItem_position = hsv_view.getFirstVisiblePosition();
			if (firstItemWidth > firstItem.getWidth()) {
				firstItemWidth = firstItemWidth - firstItem.getWidth();
				firstItem_position = firstItem_position + 1;
			}
			if (firstItem_position > 0) {
				firstItem_position = firstItem_position - 1;
			}
			float startWidth = firstItem_position * imageWidth + firstItemWidth
					+ iv_left.getLeft() - iv_left.getWidth() / 2.0F;
			if (startWidth < 0) {
				startWidth = 0;
			}
			start = Math.round(pxTime * startWidth);
		}
		return start;
	}

	@Override
	public void onScrollStateChanged(ScrollState scrollState) {
		switch (scrollState) {
		// Scrolling moves only the start, so clip length is not reported here.
		case SCROLL_STATE_IDLE:
			if (mIVideoTime != null) {
				mIVideoTime.getStarTime(getStartVideoTime());
			}
			break;
		}
	}

	/**
	 * Both callbacks receive milliseconds.
	 */
	public interface IVideoTime {
		void getStarTime(int time);

		void getPlayTime(int time);
	}
}
