/*
 * Shows a strip of video frame thumbnails under two draggable handles and turns the pixel gap
 * between them into a start time and a clip length in milliseconds. After layout, thumbnails are
 * loaded into the strip, and setVideoTime sets the milliseconds-per-pixel scale and places the
 * handles at the start and at the maximum clip length. Each drag moves a handle with View.layout
 * and keeps the gap between minTime and maxTime by pushing or pulling the other handle. Each move
 * reports the new times to the IVideoTime listener. onLayout re-applies the stored handle
 * positions, and the leftmove and rightmove flags let only one handle be dragged at a time.
 */
package com.bridetra.meibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridetra.meibo.R;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频时间切割
 */

public class VideoCutSeekBar extends RelativeLayout {
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * Handle x offsets in pixels within this view, kept so onLayout can put the handles back after
     * a layout pass; 0 for the right one means no position has been set yet.
     */
    private int iv_left_location;
    private int iv_right_location;
    private LinearLayout ll_images;
    private View bg_left;
    private View bg_right;
    /**
     * Read only when initViewProperty builds the strip, so a new value takes effect at the next
     * build.
     */
    public static int CUT_IMAGE_COUNT = 8;
    /**
     * True while the matching handle is being dragged; each listener refuses touches while the
     * other handle's flag is set.
     */
    boolean leftmove;
    boolean rightmove;
    /**
     * Raw screen x of the previous touch event, shared by both listeners because only one handle
     * drags at a time.
     */
    int lastX;
    private int screenWidth;
    /**
     * Stays 0 until setVideoTime runs, so the time getters report 0 before then.
     */
    private float pxTime;//每一像素的 时间
    private int minTime = 3000;// 指示器最小 3秒
    private int maxTime= 10000;// 指示器最大 10秒
    private int videoTime = 10000;
    private String TAG="VideoCutSeekBar";
    public VideoCutSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        initView();
    }

    public VideoCutSeekBar(Context context) {
        this(context,null);
    }

    public VideoCutSeekBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Screen width is read here for the right-handle placement in setVideoTime; the strip is
     * filled only after the first layout, when the handle sizes are known.
     */
    private void initView() {
        inflate(mContext, R.layout.view_video_cut_seekbar, this);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        bg_left = findViewById(R.id.bg_left);
        bg_right = findViewById(R.id.bg_right);
        iv_right.setOnTouchListener(new RightbtnTouchListenter());
        iv_left.setOnTouchListener(new LeftbtnTouchListener());
        WindowManager manager=((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metric = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metric);
        screenWidth=metric.widthPixels;//屏幕宽度
        ll_images = (LinearLayout)findViewById(R.id.ll_images);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs once, not on every later layout.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initViewProperty();
            }
        });

    }
    protected void initViewProperty(){
        // The shades and the strip take the handle's height, which is known only after layout.
        bg_left.getLayoutParams().height=iv_left.getHeight();
        bg_right.getLayoutParams().height=iv_left.getHeight();
        ll_images.getLayoutParams().height= iv_left.getHeight();
        RelativeLayout.LayoutParams params_images = (LayoutParams) ll_images.getLayoutParams();
        // Half a handle of margin on each side makes the strip run from the left handle's centre
        // at 0 to the right handle's centre at its far end.
        params_images.setMargins(iv_left.getWidth()/2, 0, iv_left.getWidth()/2, 0);
        ll_images.setLayoutParams(params_images);
        // Cleared first because this runs from more than one layout listener and would otherwise
        // add a second set of frames.
        ll_images.removeAllViews();
        for(int i=1;i<=CUT_IMAGE_COUNT;i++){//视频帧
            ImageView iv=new ImageView(mContext);
            // Weight 1 on each frame shares the strip width equally, so an 800 px strip with 8
            // frames gives each about 100 px.
            LinearLayout.LayoutParams iv_params=new LinearLayout.LayoutParams(ll_images.getWidth()/CUT_IMAGE_COUNT, iv_left.getHeight());
            iv_params.weight=1;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Frames are read as image1.jpg upward from the cut cache directory; a missing or
            // unreadable file shows black through the options below.
            ImageLoader.getInstance().displayImage("file://"+FileUtils.getCutImageVideoCacheDir(mContext)+ "/image"+i+".jpg", iv, getImageShowOption());
            iv.setLayoutParams(iv_params);
            ll_images.addView(iv);
        }
    }
    /**
     * Caching is off in memory and on disk, so each display reads the frame file afresh.
     */
    public DisplayImageOptions getImageShowOption(){
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(android.R.color.black)
                .showImageOnFail(android.R.color.black)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
    }
    /**
     * videoTime is the full clip length and maxTime the longest span the handles may cover, both
     * in milliseconds.
     */
    public void setVideoTime(final int videoTime,final int maxTime){
        this.videoTime=videoTime;
        this.maxTime=maxTime;
        // Once laid out, pxTime is computed here over the same track as in the layout listener
        // below: the bar's width, which ll_images had then, less one handle.
        if(getWidth()!=0){
            // Example: a 1080 px bar with 40 px handles gives 1040 px of travel, so a 20000 ms
            // video makes pxTime about 19.23 ms per pixel.
            pxTime=(float)videoTime/(getWidth()-iv_left.getWidth());
            iv_left_location = 0 ;
            changeLeftBG(0);
            // Continuing the example, a 10000 ms maxTime puts the right handle at round(10000 /
            // 19.23) = 520 px.
            iv_right_location=Math.round(maxTime/pxTime);
            DebugUtils.d(TAG,"screenWidth:"+screenWidth+"iv_right.getWidth():"+iv_right.getWidth());
            DebugUtils.d(TAG,"maxTime:"+maxTime+"----videoTime:"+videoTime);
            // When the allowed span is longer than the whole video, the right handle is placed at
            // the screen width less one handle instead.
            if(maxTime>this.videoTime){
                DebugUtils.d(TAG, "maxTime:"+maxTime+"!!!!videoTime:"+videoTime);
                iv_right_location=screenWidth-iv_right.getWidth();
            }
            DebugUtils.d(TAG, "iv_right_location:"+iv_right_location);
            changeRightBG(iv_right_location);
            return;
        }
        // Before layout, the same setup is deferred; initViewProperty runs first so the strip
        // exists before its width is used.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initViewProperty();
                pxTime=(float)VideoCutSeekBar.this.videoTime/(ll_images.getWidth()-iv_left.getWidth());
                changeLeftBG(0);
                iv_right_location=Math.round(maxTime/pxTime);
                DebugUtils.d(TAG,"screenWidth:"+screenWidth+"iv_right.getWidth():"+iv_right.getWidth());
                if(maxTime>VideoCutSeekBar.this.videoTime){
                    iv_right_location=screenWidth-iv_right.getWidth();
                }
                DebugUtils.d(TAG, "iv_right_location:"+iv_right_location);
                changeRightBG(iv_right_location);
            }
        });
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout places the handles by their layout params, undoing positions set with
        // View.layout, so the stored offsets are re-applied after it.
        super.onLayout(changed, l, t, r, b);
        changeLeftBG(iv_left_location);
        if(iv_right_location!=0){
            changeRightBG(iv_right_location);
        }
        // Keeps the stored right offset equal to the handle's actual left edge, which on the first
        // pass is its layout-params position.
        iv_right_location=iv_right.getLeft();
    }

    private IVideoTime mIVideoTime;
    private Context mContext;
    /**
     * getPlayTime receives the span and getStarTime the start, both in milliseconds, after every
     * handle move; setVideoStarTime is called when a drag ends.
     */
    public interface IVideoTime{
        public void getPlayTime(int playTime);
        public void getStarTime(int starTime);
        public void setVideoStarTime();
    }
    public void setIVideoTime(IVideoTime iVideoTime){
        this.mIVideoTime=iVideoTime;
    }

    public class RightbtnTouchListenter implements OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false while the left handle is being dragged makes this handle ignore a
            // second finger.
            if(!leftmove){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        rightmove=true;
                        break;
                    case MotionEvent.ACTION_UP:
                        rightmove=false;
                        if(mIVideoTime!=null){
                            mIVideoTime.setVideoStarTime();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the raw-x change since the previous event, so the handle tracks
                        // the finger even though the handle itself shifts under it.
                        int dx =(int)event.getRawX()-lastX;
                        int right=iv_right.getLeft()+dx;
                        // Clamped so the handle stays fully inside the bar.
                        if(right>=VideoCutSeekBar.this.getWidth()-iv_right.getWidth()){
                            right=VideoCutSeekBar.this.getWidth()-iv_right.getWidth();
                        }
                        if (right<=0) {
                            right = 0;
                        }
                        // The minimum gap is applied after the clamp and so takes precedence: at
                        // 20 ms per pixel the right handle is kept at least 150 px right of the
                        // left one.
                        if((checkTime(right,iv_left.getLeft())*pxTime)<minTime){
                            right=Math.round(minTime/pxTime)+iv_left.getLeft();
                        }
                        iv_right_location=right;//右边缘滑动时取值
                        changeRightBG(right);
                        // A span of maxTime or more drags the left handle along: at 20 ms per
                        // pixel and 10000 ms, the right handle at 700 puts the left one at 200.
                        if((checkTime(right, iv_left.getLeft())*pxTime)>=maxTime){
                            iv_left_location=right-Math.round(maxTime/pxTime);
                            changeLeftBG(iv_left_location);
                        }
                        lastX = (int) event.getRawX();
                        break;
                }
                return true;
            }else{
                return false;
            }
        }

    }
    public class LeftbtnTouchListener implements OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            // Same exclusion as the right handle: touches are refused while the right handle is
            // being dragged.
            if(!rightmove){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        leftmove=true;
                        break;
                    case MotionEvent.ACTION_UP:
                        leftmove=false;
                        if(mIVideoTime!=null){
                            mIVideoTime.setVideoStarTime();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx =(int)event.getRawX()-lastX;
                        int left=iv_left.getLeft()+dx;
                        if(left>=VideoCutSeekBar.this.getWidth()-iv_left.getWidth()){
                            left=VideoCutSeekBar.this.getWidth()-iv_left.getWidth();
                        }
                        if (left<=0) {
                            left = 0;
                        }
                        // Mirror of the right handle's rule: the left handle is held minTime in
                        // pixels before the right one.
                        if((checkTime(iv_right.getLeft(),left)*pxTime)<minTime){
                            left=iv_right.getLeft()-Math.round(minTime/pxTime);
                        }
                        iv_left_location=left;
                        changeLeftBG(left);
                        // Here only a span strictly above maxTime pulls the right handle, to the
                        // left edge plus maxTime in pixels.
                        if((checkTime(iv_right.getLeft(),left)*pxTime)>maxTime){
                            iv_right_location=left+Math.round(maxTime/pxTime);
                            changeRightBG(iv_right_location);
                        }
                        lastX = (int) event.getRawX();
                        break;
                }
                return true;
            }else{
                return false;
            }
        }
    }
    /**
     * Gap in pixels between the two handles' left edges; callers multiply by pxTime to get
     * milliseconds.
     */
    private int checkTime(int right,int left){
        return right-left;
    }

    private void changeLeftBG(int left){
        // Positions the handle directly, bypassing layout params; onLayout repeats this call so
        // the position survives a layout pass.
        iv_left.layout(left, iv_left.getTop(), left+iv_left.getWidth(), iv_left.getBottom());
        // The left shade covers from its own left edge to the handle's centre.
        bg_left.layout(bg_left.getLeft(), bg_left.getTop(), iv_left.getWidth()/2+left, bg_left.getBottom());
        // Times are read after the move, so they reflect the new left edge.
        if(mIVideoTime!=null){
            mIVideoTime.getPlayTime(getPlayTime());
            mIVideoTime.getStarTime(getStartVideoTime());
        }
    }
    private void changeRightBG(int left){
        iv_right.layout(left, iv_right.getTop(), left+iv_right.getWidth(), iv_right.getBottom());
        // The right shade runs from the handle's centre, offset by the left handle's half width,
        // to its own right edge.
        bg_right.layout(iv_left.getWidth()/2+left, bg_right.getTop(), bg_right.getRight(),  bg_right.getBottom());
        if(mIVideoTime!=null){
            mIVideoTime.getPlayTime(getPlayTime());
            mIVideoTime.getStarTime(getStartVideoTime());
        }
    }

    /**
     * 获得开始时间
     */
    public int getStartVideoTime(){
        // Truncates toward zero: a left edge at 150 px with 20 ms per pixel gives 3000 ms.
        return (int) (iv_left.getLeft()*pxTime);
    }

    /**
     * 获得指示器的片段时间
     */
    public int getPlayTime(){
        // Example: handles at 150 and 650 px with 20 ms per pixel give a 10000 ms span.
        return (int) ((iv_right.getLeft()-iv_left.getLeft())*pxTime);
    }

}
