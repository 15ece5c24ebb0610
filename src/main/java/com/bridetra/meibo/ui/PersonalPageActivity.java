/*
 * Shows one user's profile page: a header with name, signature, avatar and four counters, plus a
 * tab strip that swaps video, fans, follow and redirect list fragments into `frame_content`.
 * `onCreate` binds the views and selects the video tab before any user is known. Every `onResume`
 * then reloads the user whose id arrived in the "userId" extra. The response stores `user`, fills
 * the header, decides whether this is the viewer's own page, and clicks the selected tab again so
 * its fragment can be built with the loaded user. The follow button sends add or remove requests
 * and, on success, updates the app-wide friend id collection; a login-success broadcast receiver
 * refreshes name and signature on the viewer's own page.
 */
package com.bridetra.meibo.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.pg.PG;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.CacheUserInfo;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.ui.fragment.FansListFragment;
import com.bridetra.meibo.ui.fragment.FollowListFragment;
import com.bridetra.meibo.ui.fragment.MyVideoListFragment;
import com.bridetra.meibo.ui.fragment.RedirectListFragment;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.bridetra.meibo.view.ThemedRadioButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户个人主页
 *
 */
public class PersonalPageActivity extends BaseActivity {
    /**
     * One dialog is built in `onCreate` and reused by every `messageDialog` call.
     */
    private Dialog dialog;
    /**
     * Read once from the launching Intent. If it is empty, `onResume` never loads anything and
     * `user` stays null.
     */
    private String params_userId;
    /**
     * Null until the first successful user response. Tab clicks and `user_simple_info` check it,
     * while the right-button and follow branches rely on those buttons staying hidden until it is
     * set.
     */
    private User user;
    @InjectView(R.id.personalpage_add_follow)
    Button personalpage_add_follow;
    @InjectView(R.id.frame_content)
    FrameLayout frame_content;
    @InjectView(R.id.personalpage_user_location)
    TextView personalpage_user_location;
    @InjectView(R.id.personalpage_video)
    ThemedRadioButton personalpage_video;
    @InjectView(R.id.personalpage_user_icon)
    CircleImageView personalpage_user_icon;
    @InjectView(R.id.personalpage_follow)
    ThemedRadioButton personalpage_follow;
    @InjectView(R.id.personalpage_redirect)
    ThemedRadioButton personalpage_redirect;
    @InjectView(R.id.title)
    TextView personalpage_title;
    @InjectView(R.id.personalpage_user_name)
    TextView personalpage_user_name;
    @InjectView(R.id.btn_right)
    Button personalpage_btn_right;
    @InjectView(R.id.btn_back)
    Button personalpage_btn_back;
    @InjectView(R.id.personalpage_fans)
    ThemedRadioButton personalpage_fans;

    /**
     * Each fragment is created on the first click of its tab once `user` is loaded, then reused.
     * It keeps the `User` object it was constructed with, even after later reloads replace `user`.
     */
    private MyVideoListFragment fragment_videolist;
    private FollowListFragment fragment_followlist;
    private RedirectListFragment fragment_redirectlist;
    private FansListFragment fragment_fanslist;
    /**
     * Mirrors whether the shown user's id is in the app's friend id collection. It chooses between
     * "add" and "remove" and is flipped only by `followListener`.
     */
    private boolean haveFollow = false;
    /**
     * Set true only in `selfPage(User)` and never set back to false.
     */
    private boolean selfPage = false;
    private UpdateUserReceive updateReceive;
    /**
     * The last tab passed to `changeCheck`. It becomes non-null in `onCreate` through the video
     * tab's `performClick`, which the response handler relies on when it clicks it again.
     */
    ThemedRadioButton preCheck = null;

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_psersonalpage);
        ButterKnife.inject(this);
        personalpage_title.setText("个人主页");
        personalpage_btn_right.setText(R.string.personal_msg);
        // The right button and the follow button stay hidden until user data arrives, when the
        // response handler shows them.
        personalpage_btn_right.setVisibility(View.GONE);
        personalpage_add_follow.setVisibility(View.GONE);
        updateReceive = new UpdateUserReceive();
        // 与登录页面关联的Action
        IntentFilter filter = new IntentFilter();
        filter.addAction("bridetra.meibo.loginsucc");
        // Registered here and unregistered in `onDestroy`, so the two calls must stay paired.
        registerReceiver(updateReceive, filter);

        params_userId = getIntent().getStringExtra("userId");

        // The counters show "0" until the response replaces them.
        personalpage_video.setTopTxt("0");
        personalpage_fans.setTopTxt("0");
        personalpage_follow.setTopTxt("0");
        personalpage_redirect.setTopTxt("0");

        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_reply);
        dialog.setCanceledOnTouchOutside(false);

        // This runs `handleClick` for the video tab. `changeCheck` highlights it and sets
        // `preCheck`, but `user` is still null, so no fragment is added yet.
        personalpage_video.performClick();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // The reload happens on every resume, so returning from the edit page refreshes the header
        // with the latest data.
        if (!TextUtils.isEmpty(params_userId)) {
            showProgress("", getString(R.string.txt_progress));
            getUserData(params_userId);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // 停止视频播放
        Intent intent = new Intent();
        intent.setAction("bridetra.meibo.stop_all_video");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        //取消注册
        unregisterReceiver(updateReceive);
        super.onDestroy();
    }

    /**
     * Without `super`, neither view state nor fragment state is written into `outState`.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is deliberately not saved
    }

    @OnClick({R.id.btn_back, R.id.btn_right, R.id.personalpage_video, R.id.personalpage_follow
    , R.id.personalpage_add_follow, R.id.personalpage_redirect, R.id.personalpage_fans,R.id.user_simple_info})
    public void handleClick(View view) {
        // Every bound view lands here, and the case is chosen by view id.
        switch (view.getId()) {
            case R.id.btn_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.btn_right:
                // On the viewer's own page the right button opens profile editing. On another
                // user's page it opens the message dialog, but only when logged in.
                if (selfPage == true) {
                    Intent intent = new Intent(PersonalPageActivity.this, EditPersonalInfoActivity.class);
                    // `PG.convertParcelable` wraps `user` so it can travel as a Parcelable extra.
                    intent.putExtra("user", PG.convertParcelable(user));
                    startActivity(intent);
                } else {
                    if (ShowUtils.isLogin(this)) {
                        messageDialog();
                    }
                }
                break;
            case R.id.user_simple_info:
                if(user == null) {
                    ShowUtils.showToast("用户资料获取失败!");
                } else {
                    Intent i = new Intent(PersonalPageActivity.this, PersonalInfoActivity.class);
                    i.putExtra("user", PG.convertParcelable(user));
                    startActivity(i);
                }
                break;
            case R.id.personalpage_add_follow:
                if (ShowUtils.isLogin(this)) {
                    // The button stays disabled until `followListener` or `followError` enables it
                    // again, which blocks a second request while one is in flight.
                    personalpage_add_follow.setEnabled(false);
                    if (haveFollow) {
                        executeRequest(UserAPI.followOrCancleRequest(user.getUserId(), "remove", followListener, followError));
                    } else {
                        executeRequest(UserAPI.followOrCancleRequest(user.getUserId(), "add", followListener, followError));
                    }
                }
                break;
            case R.id.personalpage_video:
                // The tab is highlighted before the null check, so it looks selected even when no
                // user is loaded and the frame stays empty.
                changeCheck(personalpage_video);
                if(user == null) {
                    break;
                }
                if (fragment_videolist == null) {
                    fragment_videolist = new MyVideoListFragment(this, user);
                }
                // The cached fragment instance is passed on every click rather than a new one.
                replaceFragment(R.id.frame_content, fragment_videolist);
                break;
            case R.id.personalpage_fans:
                changeCheck(personalpage_fans);
                if(user == null) {
                    break;
                }
                if (fragment_fanslist == null) {
                    fragment_fanslist = new FansListFragment(this, user);
                }
                replaceFragment(R.id.frame_content, fragment_fanslist);
                break;
            case R.id.personalpage_follow:
                changeCheck(personalpage_follow);
                if(user == null) {
                    break;
                }
                if (fragment_followlist == null) {
                    fragment_followlist = new FollowListFragment(this, user);
                }
                replaceFragment(R.id.frame_content, fragment_followlist);
                break;
            case R.id.personalpage_redirect:
                changeCheck(personalpage_redirect);
                if(user == null) {
                    break;
                }
                if (fragment_redirectlist == null) {
                    fragment_redirectlist = new RedirectListFragment(this, user);
                }
                replaceFragment(R.id.frame_content, fragment_redirectlist);
                break;
            default:
                break;
        }
    }

    /**
     * Hides each list fragment that has been created, skipping the ones still null.
     */
    private void hideAllFragment() {
        if (fragment_videolist != null) {
            hideFragment(fragment_videolist);
        }
        if (fragment_fanslist != null) {
            hideFragment(fragment_fanslist);
        }
        if (fragment_followlist != null) {
            hideFragment(fragment_followlist);
        }
        if (fragment_redirectlist != null) {
            hideFragment(fragment_redirectlist);
        }
    }

    /**
     * Resets the previous tab to the page background, marks the new tab with the selected drawable
     * and records it. For example, video and then fans leaves video plain and fans selected.
     * Clicking the same tab twice resets it, then selects it again.
     */
    private void changeCheck(ThemedRadioButton radiobutton) {
        if(preCheck != null) {
            preCheck.setBackgroundColor(getResources().getColor(R.color.personalpage_bg));
        }
        radiobutton.setBackgroundResource(R.drawable.personoalpage_tab_selected);
        preCheck = radiobutton;
    }

    /**
     * Requests the user's data. On success it fills the page; on failure it closes the activity.
     */
    private void getUserData(String userId) {
        executeRequest(UserAPI.userInfoRequest(userId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        // If the "user" key is missing or empty, only the progress indicator is
                        // hidden and the header keeps its earlier values.
                        if (!TextUtils.isEmpty(response.getString("user"))) {
                            User newUser = JSON.parseObject(response.getString("user"), User.class);
                            if (newUser != null) {
                                user = newUser;
                                personalpage_user_name.setText(newUser.getNickName());
                                // The four counters come from the user's ext data.
                                personalpage_video.setTopTxt(newUser.getExtData().videoCnt);
                                personalpage_fans.setTopTxt(newUser.getExtData().funsCnt);
                                personalpage_follow.setTopTxt(newUser.getExtData().friendCnt);
                                personalpage_redirect.setTopTxt(newUser.getExtData().redirectCnt);//转播数
                                personalpage_user_location.setText(newUser.getSignature());
                                personalpage_btn_right.setVisibility(View.VISIBLE);
                                personalpage_add_follow.setVisibility(View.VISIBLE);
                                // The avatar URL is built from the user id.
                                ImageLoader.getInstance().displayImage(ImgUrlUtils.getUserImgUrl(newUser.getUserId(), ImgUrlUtils.ImgType.Other),
                                        personalpage_user_icon, MeiboApplication.getImageShowOption(2));

                                // `selfPage` runs before `haveFollow`, and both hide the follow
                                // button when the ids match, so the viewer's own page never shows
                                // it.
                                selfPage(newUser);
                                haveFollow(newUser);
                                // Clicks the current tab again through `handleClick`. Now that
                                // `user` is set, the tab's fragment is created if needed and
                                // placed in the frame.
                                preCheck.performClick();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        ShowUtils.showToast("获取用户资料失败");
                        // Any request error closes the page after the toast.
                        AppManager.getAppManager().finishActivity(PersonalPageActivity.this);
                    }
                }));
    }

    // 是否已经关注此人
    private void haveFollow(User user) {
        // The id is compared with the cached logged-in user's id. For someone else, the follow
        // state is the membership of this id in the app's friend id collection.
        if (user != null && !user.getUserId().equals(MeiboApplication.getCacheUser().userId)) {
            if (MeiboApplication.getInstance().getUserFriendId().contains(user.getUserId())) {
                haveFollow = true;
                personalpage_add_follow.setBackgroundResource(R.drawable.btn_remove_follow);
            } else {
                haveFollow = false;
                personalpage_add_follow.setBackgroundResource(R.drawable.btn_add_follow);
            }
        } else {
            personalpage_add_follow.setVisibility(View.GONE);
        }
    }

    // 查看自己主页
    private void selfPage(User user) {
        // On the viewer's own page, the fresh counters are copied into the cached user and the
        // login-success action is broadcast. This activity's own receiver also gets that
        // broadcast. Because `sendBroadcast` delivers asynchronously, `selfPage` is already true
        // by the time the receiver runs.
        CacheUserInfo cacheUserInfo = MeiboApplication.getCacheUser();
        if (user.getUserId().equals(cacheUserInfo.userId)) {
            personalpage_add_follow.setVisibility(View.GONE);
            cacheUserInfo.videoNums = user.getExtData().videoCnt;
            cacheUserInfo.followNums = user.getExtData().friendCnt;
            cacheUserInfo.funsNums = user.getExtData().funsCnt;
            cacheUserInfo.transmitNums = user.getExtData().redirectCnt;
            Intent intent = new Intent("bridetra.meibo.loginsucc");
            sendBroadcast(intent);
            // The right button switches from messaging to editing.
            personalpage_btn_right.setText(R.string.txt_edit);
            selfPage = true;
        }
    }

    class UpdateUserReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the viewer's own page, taking name and signature from the cached user
            // rather than from `user`.
            if ("bridetra.meibo.loginsucc".equals(intent.getAction())) {
                if (selfPage) {
                    CacheUserInfo cacheUser = MeiboApplication.getCacheUser();
                    personalpage_user_name.setText(cacheUser.nickName);
                    personalpage_user_location.setText(cacheUser.signature);
                }
            }
        }
    }

    /**
     * Click listeners are assigned again on every call, replacing the previous ones, and the input
     * is cleared before showing.
     */
    private void messageDialog() {
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(R.string.txt_write_message);
        final EditText input = (EditText) dialog.findViewById(R.id.input);
        final Button send = (Button) dialog.findViewById(R.id.send);
        final ImageButton close = (ImageButton) dialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                InputMethodManager m = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);//隐藏小键盘
                m.hideSoftInputFromWindow(input.getWindowToken(),
                        0);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so whitespace alone counts as empty: a hint toast appears and
                // the dialog stays open.
                String msg = input.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    ShowUtils.showToast(R.string.txt_reply_msg_hint);
                } else {
                    // `+ ""` turns the user id into the string the request takes.
                    executeRequest(UserAPI.sendMessageRequest(user.getUserId() + "", msg
                            , new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    ShowUtils.showToast(R.string.txt_send_message_success);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ShowUtils.showToast(R.string.txt_send_message_failed);
                                }
                            }));
                    // The keyboard is hidden and the dialog dismissed right after sending, without
                    // waiting for the result, which is reported later by toast.
                    InputMethodManager m = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);//隐藏小键盘
                    m.hideSoftInputFromWindow(input.getWindowToken(),
                            0);
                    dialog.dismiss();
                }
            }
        });
        input.setText("");
        input.setHint(R.string.txt_input_message);
        dialog.show();
    }

    /**
     * On success it flips `haveFollow`, updates the shared friend id collection so later
     * `haveFollow` checks agree, and swaps the drawable. For example, followed leads to a remove
     * request, then success sets the flag false, drops the id and shows the add drawable.
     */
    private Response.Listener<JSONObject> followListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ShowUtils.showToast("操作成功");
            personalpage_add_follow.setEnabled(true);
            if (haveFollow) {
                haveFollow = false;
                MeiboApplication.getInstance().getUserFriendId().remove(user.getUserId());
                personalpage_add_follow.setBackgroundResource(R.drawable.btn_add_follow);
            } else {
                haveFollow = true;
                MeiboApplication.getInstance().getUserFriendId().add(user.getUserId());
                personalpage_add_follow.setBackgroundResource(R.drawable.btn_remove_follow);
            }
        }
    };

    /**
     * On failure the follow state and drawable stay as they were; only the button is enabled
     * again.
     */
    private Response.ErrorListener followError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowUtils.showToast("操作失败");
            personalpage_add_follow.setEnabled(true);
        }
    };
}
