/*
 * Lists the users returned by UserAPI.getAllUserByLetter, in reverse of the server order, and
 * opens MessageChatActivity for a tapped user. getData sends the request whose listener replaces
 * users and hands it to the adapter; it runs from onCreateView, from pull-down and from every
 * onResume. A long press asks for confirmation, calls UserAPI.deleteUserLetter and removes the row
 * only when exeStatus is "1". replyDialog reuses the dialog built in onCreateView to send a
 * message, with onFocusChange raising the keyboard.
 */
package com.bridetra.meibo.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.pg.PG;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.recorder.utils.ToastUtils;
import com.bridetra.meibo.ui.MessageChatActivity;
import com.bridetra.meibo.ui.adapter.PrivateListAdapter;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.view.iosdialog.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LetterFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.xlistview)
    PullToRefreshListView listView;
    private PrivateListAdapter adapter;
    private List<User> users;
    View emptyView;
    View progressView;

    /**
     * One dialog built in onCreateView and reused by each replyDialog call.
     */
    Dialog replyDialog;

    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letter, null);
        ButterKnife.inject(this, view);

        emptyView = inflater.inflate(R.layout.empty_view, null);
        // progressView is shown while the list is empty during loading; the listeners switch to
        // emptyView when a request returns nothing or fails.
        progressView = inflater.inflate(R.layout.empty_progress_view, null);

        listView.setEmptyView(progressView);
        // Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(onRefreshListener);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);

        adapter = new PrivateListAdapter(getActivity());
        users = new ArrayList<User>();
        adapter.setList(users);
        listView.setAdapter(adapter);

        getData();
        replyDialog = new Dialog(getActivity(), R.style.MyDialog);
        replyDialog.setContentView(R.layout.dialog_reply);
        // A touch outside the dialog doesn't close it; the close and send buttons dismiss it.
        replyDialog.setCanceledOnTouchOutside(false);

        return view;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

        }
    };


    /**
     * Replaces users with the parsed list, reversed, and gives it to the adapter; the long-press
     * delete reads users and removes from adapter.getList() at the same index.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            //转换成json对象后再解析
            users = JSON.parseArray(StringUtils.nullJsonString(response.getString("users")), User.class);
            listView.onRefreshComplete();
            // An empty result swaps in the no-data view; otherwise progressView stays attached but
            // is hidden while rows exist.
            if (users == null || users.isEmpty()) {
                listView.setEmptyView(emptyView);
            }

            Collections.reverse(users); //倒序显示
            adapter.setList(users);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * On failure the refresh indicator stops and the no-data view takes over from the loading
     * view; rows already loaded stay.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            ShowUtils.showToast(R.string.request_fail_txt);
            listView.setEmptyView(emptyView);
            listView.onRefreshComplete();
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        new AlertDialog(getActivity()).builder()
                .setMsg("确定删除该消息下的所有记录吗？")
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        executeRequest(UserAPI.deleteUserLetter(users.get(position - 1).getUserId(), new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // exeStatus decides the outcome: missing reports code 0, "1" after
                                // trimming removes the row locally, anything else is shown as the
                                // error code.
                                if (response.getString("exeStatus") == null) {
                                    ToastUtils.showToast("删除失败!错误码为:0");
                                } else if ("1".equals(response.getString("exeStatus").trim())) {
                                    adapter.getList().remove(position - 1);
                                    adapter.notifyDataSetChanged();
                                    ShowUtils.showToast(R.string.txt_clear_success);
                                } else {
                                    ShowUtils.showToast("删除失败!错误码为:" + response.getString("exeStatus").trim());
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtils.showToast("删除失败!错误码为:0");
                            }
                        }));
                    }
                }).setPositiveButton("取消", null).show();

        // Returning true consumes the long press so onItemClick doesn't also fire.
        return true;
    }

    @Override
    public void onResume() {
        // Reloads on every resume, including the first one right after onCreateView, so coming
        // back from a chat shows the current list.
        getData();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Ignores taps while nothing is loaded.
        if (adapter == null || adapter.getCount() == 0)
            return;
        // Hides the tapped row's count view at once, before the chat opens.
        if (view != null && view.findViewById(R.id.count) != null) {
            view.findViewById(R.id.count).setVisibility(View.GONE);
        }
        Intent intent = new Intent(getActivity(), MessageChatActivity.class);
        // Same position - 1 offset as the long press; PG.convertParcelable wraps the User for the
        // "user" extra.
        intent.putExtra("user", PG.convertParcelable((User) adapter.getItem(position - 1)));
        startActivity(intent);
    }

    private void getData() {
        executeRequest(UserAPI.getAllUserByLetter(listener, errorListener));
    }

    /**
     * Closes the dialog if open, focuses the input and schedules the keyboard, then re-registers
     * close and send for this user, clears the text, sets the hint and shows it again.
     */
    private void replyDialog(final User user) {
        if (replyDialog.isShowing()) {
            replyDialog.dismiss();
        }
        final EditText input = (EditText) replyDialog.findViewById(R.id.input);
        input.setFocusable(true);
        input.requestFocus();
        // Passing input.isFocused() means onFocusChange raises the keyboard only if requestFocus
        // succeeded.
        onFocusChange(input.isFocused(), input);
        final Button send = (Button) replyDialog.findViewById(R.id.send);
        final ImageButton close = (ImageButton) replyDialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replyDialog.dismiss();
                InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//软键盘属于系统服务
                // Closing also hides the keyboard using the input's window token.
                m.hideSoftInputFromWindow(input.getWindowToken(), 0);

            }
        });
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = input.getText().toString().trim();
                // Blank or whitespace-only text keeps the dialog open and shows a hint toast.
                if (TextUtils.isEmpty(msg)) {
                    ShowUtils.showToast(R.string.txt_reply_msg_hint);
                } else {
                    executeRequest(UserAPI.sendMessageRequest(user.getUserId() + "", msg, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowUtils.showToast(R.string.txt_reply_success);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowUtils.showToast(R.string.txt_reply_failed);
                        }
                    }));
                    // The keyboard hides and the dialog closes right after sending, without
                    // waiting; the outcome arrives later as a toast.
                    InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//软键盘属于系统服务
                    m.hideSoftInputFromWindow(input.getWindowToken(), 0);

                    replyDialog.dismiss();
                }
            }
        });
        // Clearing the text stops a previous draft from carrying over; the hint is "reply:" plus
        // the user's nickname.
        input.setText("");
        input.setHint("reply:" + user.getNickName());
        replyDialog.show();
    }

    /**
     * Runs 50 ms later on a Handler bound to the calling thread's looper: when focused it calls
     * toggleSoftInput, which flips the keyboard's state, otherwise it hides the keyboard for the
     * view's window.
     */
    private void onFocusChange(boolean hasFocus, final View input) {
        final boolean isFocus = hasFocus;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // 显示软键盘
                } else {
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
            }
        }, 50);
    }

}
