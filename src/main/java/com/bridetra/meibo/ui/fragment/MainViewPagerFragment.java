/*
 * Hosts the main tab pager and an upload panel that sends a chosen video through CCUploaderService
 * and then registers it with the app server. onStart reads a video path from the activity intent
 * and calls startUploadVideo. That method starts the service and a background thread, which polls
 * the bound binder once a second and posts the progress to uploadHandler. When a local
 * "video.upload" broadcast reports the file as finished, UploadReceiver calls
 * VideoAPI.uploadVideo, and listener or errorListener then switch the panel to success or failure.
 * UPLOAD_STATE and isUpload are shared across these steps, and a successful reply supplies the
 * Video that the share buttons send.
 */
package com.bridetra.meibo.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.pg.PG;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.OtherAPI;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.recorder.ui.record.ChooseVideoActivity;
import com.bridetra.meibo.service.CCUploaderService;
import com.bridetra.meibo.service.UploadInfo;
import com.bridetra.meibo.ui.MainActivity;
import com.bridetra.meibo.ui.ShareActivity;
import com.bridetra.meibo.ui.adapter.MainTabPagerAdapter;
import com.bridetra.meibo.util.DataSet;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.FileUtils;
import com.bridetra.meibo.util.MeiboShare;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.BadgeView;
import com.bridetra.meibo.view.MyProgressBar;
import com.bridetra.meibo.view.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class MainViewPagerFragment extends Fragment {

    @InjectView(R.id.ll_upload_uploading)
    LinearLayout ll_upload_uploading;     // 显示上传中
    @InjectView(R.id.pager)
    ViewPager mViewPager;
    /**
     * Not injected: it is built in onActivityCreated, which is the first point where the host
     * activity is available.
     */
    MainTabPagerAdapter mTabPagerAdapter;
    @InjectView(R.id.tabs)
    PagerSlidingTabStrip mTabStrip;
    @InjectView(R.id.ll_upload_success)
    RelativeLayout ll_upload_success;     // 显示上传完成
    @InjectView(R.id.toggleMenu_btn)
    ImageButton toggleMenu; // 菜单切换按钮
    /**
     * Red dots anchored to toggleMenu and mTabStrip. Both are built in onCreateView right after
     * injection, so showRedDot and showFriendDot need the view to exist first.
     */
    private BadgeView badgeView;
    private BadgeView friendBadgeView;
    @InjectView(R.id.btn_upload_close)
    ImageView btn_upload_close;             // 关闭上传完成界面按钮
    @InjectView(R.id.progress_upload)
    MyProgressBar progress_upload;          // 上传进度
    @InjectView(R.id.iv_video_icon)
    ImageView iv_video_icon;                // 上传视频封面
    @InjectView(R.id.ll_qqspace)
    LinearLayout ll_qqspace;               // QQ空间分享
    @InjectView(R.id.btn_upload_reset)
    Button btn_upload_reset;               // 重试上传
    @InjectView(R.id.ll_upload_fail)
    LinearLayout ll_upload_fail;           // 上传失败显示
    @InjectView(R.id.ll_weixinfriends)
    LinearLayout ll_weixinfriends;         // 微信朋友圈分享
    @InjectView(R.id.view_upload)
    View view_upload;                      // 上传窗口
    @InjectView(R.id.ll_weibo)
    LinearLayout ll_weibo;                 // 新浪微博分享

    /**
     * Panel states held in UPLOAD_STATE. SUCCESS doubles as the idle state, which is why it is the
     * starting value and why closing a failed upload resets to it.
     */
    final int UPLOAD_FAIL = 100;  // 上传失败
    final int UPLOAD_SUCCESS = 200;  // 上传成功
    final int UPLOAD_UPLOADING = 300;  // 上传进行中

    private int UPLOAD_STATE = UPLOAD_SUCCESS;
    /**
     * Written on the main thread and read by the polling thread in startUpdateTimer, hence
     * volatile. The poll loop runs only while this is true.
     */
    volatile boolean isUpload = true;

    /**
     * Message codes for uploadHandler. CHOOSE_VIDEO is instead the request code for the picker in
     * chooseVideo and onActivityResult.
     */
    final int UPLOADPROGRESS = 0;
    final int COLSE_UPLOAD_VIEW = 1;
    final int CHOOSE_VIDEO = 2;  // 选择视频


    private Intent service;
    private ServiceConnection serviceConnection;
    private CCUploaderService.UploadBinder binder;

    private MainActivity mActivity;

    /**
     * Path, caption and cover image of the current or last upload, copied from the activity intent
     * in onStart. video_path also lets onStart tell a new request apart from one it has already
     * handled.
     */
    private String video_path;
    private String video_msg = "";
    private String video_icon_path;

    /**
     * Server record from a successful registration, which the share actions in handleClick send.
     */
    private Video video;

    Runnable uploadRunnable;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment. The polling thread posts here so that view changes happen on
     * that thread.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOADPROGRESS:
                    // The progress arrives in msg.obj and is parsed back from its string form.
                    showProgress(Integer.parseInt(msg.obj.toString()));
                    break;
                // Posted 5000 ms after a successful upload, so the panel hides itself.
                case COLSE_UPLOAD_VIEW:
                    view_upload.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Done here rather than in onCreateView because it needs the host activity, while the
        // injected views already exist at this point.
        mTabPagerAdapter = new MainTabPagerAdapter(getActivity(), getChildFragmentManager());
        mViewPager.setAdapter(mTabPagerAdapter);
        mActivity = (MainActivity) getActivity();

        // 4 dp converted to pixels for the screen density. At density 2.0 this gives 8 px between
        // pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        mTabStrip.setViewPager(mViewPager);


        // binder stays null until onServiceConnected fires. Both startUploadVideo and the polling
        // thread allow for that.
        binderService();

        receiver = new UploadReceiver();
        // Receives local "video.upload" broadcasts, including the bare one that startUploadVideo
        // sends itself. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("video.upload"));
        DebugUtils.d(TAG, "onActivityCreated");

        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to any tab other than index 2 broadcasts a request to stop all video;
                // selecting index 2 sends a scroll-stop broadcast instead. Both go out app-wide
                // rather than through LocalBroadcastManager.
                if (position != 2) {
                    Intent intent = new Intent(
                            "bridetra.meibo.stop_all_video");
                    getActivity().sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(
                            "bridetra.meibo.scroll_stop");
                    getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mViewPager.setCurrentItem(0);
        super.onActivityCreated(savedInstanceState);
    }

    private String TAG = "MainViewPagerFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, container, false);
        // Injection must come before initBadge and initFriendBadge, since they anchor badges to
        // toggleMenu and mTabStrip, which are null until then.
        ButterKnife.inject(this, view);
        initBadge();
        initFriendBadge();
        return view;
    }

    /**
     * Hides the close button so a running upload cannot be dismissed. It also moves UPLOAD_STATE
     * off the idle value, so onStart refuses a second path meanwhile.
     */
    private void showUploading() {
        if (mActivity != null) {
            mActivity.upLoadVideoState(true);
        }
        UPLOAD_STATE = UPLOAD_UPLOADING;
        view_upload.setVisibility(View.VISIBLE);
        ll_upload_success.setVisibility(View.GONE);
        ll_upload_uploading.setVisibility(View.VISIBLE);
        ll_upload_fail.setVisibility(View.GONE);
        btn_upload_close.setVisibility(View.GONE);
    }

    /**
     * Besides showing the share options, this stops the poll loop, deletes the "image" folder
     * under the app cache dir and schedules the panel to close.
     */
    private void showUploadSuccess() {
        if (mActivity != null) {
            mActivity.upLoadVideoState(false);
        }
        isUpload = false;
        UPLOAD_STATE = UPLOAD_SUCCESS;
        view_upload.setVisibility(View.VISIBLE);
        ll_upload_success.setVisibility(View.VISIBLE);
        ll_upload_uploading.setVisibility(View.GONE);
        ll_upload_fail.setVisibility(View.GONE);
        btn_upload_close.setVisibility(View.VISIBLE);
        FileUtils.delete(new File(getActivity().getCacheDir().getAbsolutePath() + "/image"));
        uploadHandler.sendEmptyMessageDelayed(COLSE_UPLOAD_VIEW, 5000);
    }

    /**
     * Shows the retry view and stops polling. UPLOAD_STATE stays FAIL until the close button
     * resets it, so onStart accepts no new path before then.
     */
    private void showUploadFail() {
        if (mActivity != null) {
            mActivity.upLoadVideoState(true);
        }
        isUpload = false;
        UPLOAD_STATE = UPLOAD_FAIL;
        view_upload.setVisibility(View.VISIBLE);
        ll_upload_success.setVisibility(View.GONE);
        ll_upload_uploading.setVisibility(View.GONE);
        ll_upload_fail.setVisibility(View.VISIBLE);
        btn_upload_close.setVisibility(View.VISIBLE);
    }


    private void initBadge() {
        badgeView = new BadgeView(getActivity(), toggleMenu);
        badgeView.setBackgroundResource(R.drawable.draw_red_dot);
        badgeView.setBadgePosition(2);
        // Sizes go through ShowUtils.dip2px, so the 10 dp dot scales with density, while the
        // second margin value is passed unconverted.
        badgeView.setBadgeMargin(ShowUtils.dip2px(10), 30);
        badgeView.setWidth(ShowUtils.dip2px(10));
        badgeView.setHeight(ShowUtils.dip2px(10));
    }

    private void initFriendBadge() {
        friendBadgeView = new BadgeView(getActivity(), mTabStrip);
        friendBadgeView.setBackgroundResource(R.drawable.draw_red_dot);
        friendBadgeView.setBadgePosition(2);
        friendBadgeView.setBadgeMargin(ShowUtils.dip2px(12), 30);
        friendBadgeView.setWidth(ShowUtils.dip2px(10));
        friendBadgeView.setHeight(ShowUtils.dip2px(10));
    }

    /**
     * Reaching exactly 100 clears isUpload, which ends the poll loop. The panel stays in the
     * uploading view until the server registration answers.
     */
    private void showProgress(int progress) {
        progress_upload.setProgress(progress);
        if (progress == 100) {
            isUpload = false;
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The connection object is kept so
     * onDestroy can unbind with it.
     */
    private void binderService() {
        // initial connection for service
        serviceConnection = new ServiceConnection() {
            // Only logs; binder keeps whatever value it last had.
            public void onServiceDisconnected(ComponentName name) {
                DebugUtils.i("service disconnected", name + "");
            }

            public void onServiceConnected(ComponentName name,
                                           IBinder serviceBinder) {
                // Stored for startUploadVideo, which checks isStop, and for the poll loop, which
                // reads getProgress.
                binder = (CCUploaderService.UploadBinder) serviceBinder;
                DebugUtils.v("uploader", "connectService Success");
            }
        };

        // connect service
        service = new Intent(getActivity(), CCUploaderService.class);
        getActivity().bindService(service, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onStart() {
        super.onStart();
        DebugUtils.d(TAG, "onStart");

        String videoPath = getActivity().getIntent().getStringExtra("path");


        // There are four cases, by whether the intent path (videoPath) and the stored path are
        // null. Both set and different starts an upload only when idle; stored null starts at
        // once; both null hides the panel; a stored path with no intent path changes nothing. For
        // example, a first start with /a.mp4 uploads it, and a later onStart with the same intent
        // finds equal paths and does nothing, so returning to the screen never re-uploads.
        if (videoPath != null && video_path != null) {
            // 两个都不空
            if (!videoPath.equals(video_path)) {
                // 判断一下是否现在是上传中

                if (UPLOAD_STATE == UPLOAD_SUCCESS) {

                    video_path = videoPath;
                    video_msg = getActivity().getIntent().getStringExtra("msg");
                    video_icon_path = getActivity().getIntent().getStringExtra("imageurl");
                    DebugUtils.d(TAG, "开始上传" + video_path);
                    ImageLoader.getInstance().displayImage("file://" + video_icon_path, iv_video_icon);
                    startUploadVideo();
                } else {
                    ShowUtils.showToast("同一时间只能上传一个视频.");
                }
            }

        } else if (video_path == null && videoPath != null) {
            // 直接开始上传
            video_path = videoPath;
            video_msg = getActivity().getIntent().getStringExtra("msg");
            video_icon_path = getActivity().getIntent().getStringExtra("imageurl");
            DebugUtils.d(TAG, "开始上传" + video_path);
            ImageLoader.getInstance().displayImage("file://" + video_icon_path, iv_video_icon);
            startUploadVideo();
        } else if (video_path == null && videoPath == null) {
            // 都为空，隐藏上传窗口
            view_upload.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        isUpload = false; // ends the progress polling thread
        // Pairs with binderService and with the receiver registration in onActivityCreated.
        getActivity().unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        RequestManager.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Don't save anything
    }

    class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // status defaults to -1 when the extra is absent, as in the bare broadcast from
            // startUploadVideo. Only FINISH and PAUSE are acted on.
            if (intent.getAction() == "video.upload") {
                String uploadId = intent.getStringExtra("uploadId");
                int status = intent.getIntExtra("status", -1);
                String videoId = intent.getStringExtra("videoId");
                String size = intent.getStringExtra("size");
                if (status == Uploader.FINISH) {
                    // A finished upload without a videoId is ignored. The server registration
                    // needs the cover file, so a missing cover path fails the upload instead.
                    // video_msg is passed twice.
                    if (videoId != null) {
                        if (video_icon_path == null) {
                            showUploadFail();
                            ShowUtils.showToast("封面地址失效!");
                        } else {
                            VideoAPI.uploadVideo(context, video_msg, video_msg, videoId, size, new File(video_icon_path), listener, errorListener);
                        }
                    }
                } else if (status == Uploader.PAUSE) {
                    // A paused upload is shown as failed, which leaves the retry to the user.
                    showUploadFail();
                }
            }
        }
    }


    UploadReceiver receiver;

    /**
     * Reads the registration reply as JSON. A missing or empty exeStatus, or "0", means failure;
     * "1" stores the returned video and shows success; any other value only gets logged and leaves
     * the panel in the uploading view.
     */
    private Response.Listener<String> listener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            JSONObject json = JSON.parseObject(response);

            if (json == null || TextUtils.isEmpty(json.getString("exeStatus"))) {
                showUploadFail();
                ShowUtils.showToast(R.string.txt_upload_fail);
            } else if (json.getString("exeStatus").equals("0")) {
                showUploadFail();
                ShowUtils.showToast(R.string.txt_upload_fail);
            } else {
                if (json.getString("exeStatus").equals("1")) {

                    video = JSONObject.parseObject(json.getString("video"), Video.class);
                    showUploadSuccess();
                    ShowUtils.showToast(R.string.txt_upload_success);
                }

                DebugUtils.d(TAG, response);
            }
        }
    };


    // 上传失败
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        // Called for any Volley error on the registration request, which leaves the panel on the
        // failure view with retry.
        @Override
        public void onErrorResponse(VolleyError error) {
            showUploadFail();
            ShowUtils.showToast(R.string.txt_upload_fail);
        }
    };

    /**
     * The checks run in order: network, then login, then a non-empty path. The first two show
     * failure so that a retry is possible, while an empty path returns without changing anything.
     */
    private void startUploadVideo() {
        // 开始上传
        if (!HttpUtilsRequest.isNetworkAvailable(getActivity())) {
            ShowUtils.showToast("网络不可用,请检查网络");
            showUploadFail();
            return;
        }

        if (!ShowUtils.isLogin(getActivity())) {
            showUploadFail();
            return;
        }


        if (!TextUtils.isEmpty(video_path)) {

            // The panel and bar are reset first, so a retry starts from 0.
            showUploading();
            showProgress(0);

            String path = video_path;
            String msg = video_msg;
            // The id links DataSet's record to the service run. For example, /sdcard/a.mp4 gives
            // U_/sdcard/a.mp4, so retrying the same path reuses the same id.
            String uploadId = "U_" + path;

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setTitle(msg);
            videoInfo.setFilePath(path);
            // The job is recorded as waiting before the broadcast announces it on the action that
            // UploadReceiver listens to.
            DataSet.addUploadInfo(new UploadInfo(uploadId, videoInfo,
                    Uploader.WAIT, 0, null));
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("video.upload"));

            // 仅在上传服务空闲时启动上传; one not bound yet counts as idle (it ignores a start while busy)
            if (binder == null || binder.isStop()) {
                // start upload
                Intent service = new Intent(getActivity(),
                        CCUploaderService.class);
                service.putExtra("title", msg);
                service.putExtra("filePath", path);
                service.putExtra("uploadId", uploadId);
                getActivity().startService(service);
                // Polling starts only together with a new service run. If the bound service is
                // busy, neither starts.
                startUpdateTimer();
            }
        }
    }


    /**
     * One handler serves the share and panel buttons, switching on the clicked view's id. The
     * share cases send video, which is set only by a successful registration.
     */
    @OnClick({R.id.ll_weixinfriends, R.id.ll_qqspace, R.id.ll_weibo, R.id.btn_upload_reset, R.id.btn_upload_close})
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.ll_weixinfriends:       // 朋友圈分享
                MeiboShare.shareToWX(getActivity(), video, 0);
                DebugUtils.d(TAG, "分享朋友圈 ");
                break;
            case R.id.ll_qqspace:            // QQ空间分享
                DebugUtils.d(TAG, "分享QQ空间");
                Intent qq_intent = new Intent(getActivity(), ShareActivity.class);
                // Converted with PG.convertParcelable so the model can travel as an intent extra.
                qq_intent.putExtra("video", PG.convertParcelable(video));
                qq_intent.putExtra("target", "qq");
                getActivity().startActivity(qq_intent);
                break;
            case R.id.ll_weibo:
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("video", PG.convertParcelable(video));
                intent.putExtra("target", "weibo");
                getActivity().startActivity(intent);
                DebugUtils.d(TAG, "分享微薄");
                break;
            case R.id.btn_upload_reset:
                // 重新开始上传
                startUploadVideo();
                break;
            case R.id.btn_upload_close:   // 关闭上传成功或失败界面
                // Closing after a failure returns UPLOAD_STATE to the idle value, so onStart will
                // take the next path. After a success it is already idle.
                if (UPLOAD_STATE == UPLOAD_FAIL) {
                    UPLOAD_STATE = UPLOAD_SUCCESS;
                }
                if (mActivity != null) {
                    mActivity.upLoadVideoState(false);
                }
                view_upload.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each call starts a new thread that reads binder.getProgress() once a second while isUpload
     * holds and hands the value to uploadHandler. Before the service binds, it only waits. The
     * loop ends when progress hits 100, on success or failure, or in onDestroy.
     */
    private void startUpdateTimer() {
        isUpload = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isUpload) {
                    if (binder != null) {
                        DebugUtils.d(TAG, "当前上传进度" + binder.getProgress());
                        uploadHandler.obtainMessage(UPLOADPROGRESS, binder.getProgress()).sendToTarget();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 上传视频: pick one, then trim it
    @OnClick(R.id.btn_upload_video)
    public void chooseVideo() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), CHOOSE_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that returns data is handled. The content URI is resolved to a
        // file path, which must pass FileUtils.isVideo before it goes to ChooseVideoActivity.
        if (requestCode == CHOOSE_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            String path = FileUtils.getPath(getActivity(), data.getData());
            if (path != null && FileUtils.isVideo(path)) {
                ChooseVideoActivity.start(mActivity, path);
            } else {
                ShowUtils.showToast("请选择视频文件");
            }
        }
    }

    // 展开菜单
    @OnClick(R.id.toggleMenu_btn)
    public void onClick() {
        ((MainActivity) getActivity()).toggleMenu();
        // The friend state is cleared on the server only if the toggle button is visible after the
        // menu toggles. Both the reply and any error are ignored.
        if (toggleMenu.isShown()) {
            RequestManager.addRequest(OtherAPI.clearFriendState(stateListener, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }));

        }
    }

    private Response.Listener<JSONObject> stateListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

        }
    };

    /**
     * Needs onCreateView to have run, since badgeView is built there.
     */
    public void showRedDot(boolean show) {
        if (show) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

    }

    // 好友动态红点提示
    public void showFriendDot(boolean show) {
        // Works like showRedDot, but for the dot on the tab strip built by initFriendBadge.
        if (show) {
            friendBadgeView.show();
        } else {
            friendBadgeView.hide();
        }
    }

}
