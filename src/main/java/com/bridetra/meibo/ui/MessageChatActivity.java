/*
 * Shows a private-message conversation between the cached logged-in user and the user passed in
 * the intent, and sends new messages to that user. onCreate binds the views, puts a progress
 * placeholder on the list and loads page 1 through getData. Each pull-down (onRefresh) then
 * requests the next, older page. The shared listener and errorListener handle both kinds of load
 * and keep the page counter in step. Sending adds the message to the adapter first and then fires
 * the network request.
 */
package com.bridetra.meibo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.InteractMsgDetail;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.ui.adapter.PrivateMessageAdapter;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.util.TimeUtils;
import com.bridetra.meibo.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 两个人之间私信
 */
public class MessageChatActivity extends BaseActivity implements XListView.IXListViewListener {
	private List<InteractMsgDetail> listchat;
	@InjectView(R.id.btn_back) Button btn_back;
	@InjectView(R.id.btn_right) Button btn_privateMessage;
	@InjectView(R.id.btn_send_chat) Button btn_send_chat;
	@InjectView(R.id.comment_input_chat) EditText comment_input_chat;
	@InjectView(R.id.content_xlistview_chat)XListView content_xlistview_chat;
	@InjectView(R.id.title) TextView title;
	private List<InteractMsgDetail> comments;
	private String nickName;
	private PrivateMessageAdapter adapter;
	/**
	 * Becomes the list's empty view when the first page loads with no messages or fails;
	 * progressView fills that role until then.
	 */
	private View emptyView;
	private View progressView;
	/**
	 * Page last requested. getData resets it to 1, and every pull-down raises it before the
	 * request. A failed request lowers it again, so the next pull asks for the same page.
	 */
	private int page;
	private User user;
	/**
	 * receiverId comes from the intent's user and sendId from the cached logged-in user; both are
	 * sent with every message-list request.
	 */
	private String receiverId,sendId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_chat);

		ButterKnife.inject(this);
		
		
		btn_privateMessage.setVisibility(View.GONE);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		this.emptyView = layoutInflater.inflate(R.layout.empty_view, null);
		this.progressView = layoutInflater.inflate(R.layout.empty_progress_view, null);

		content_xlistview_chat.setXListViewListener(this);
		// Pull-up loading is off, so onLoadMore is never used and older messages arrive only
		// through pull-down.
		content_xlistview_chat.setPullLoadEnable(false);
		content_xlistview_chat.setEmptyView(progressView);
		content_xlistview_chat.setIsPullLoadMore(true);
		
		  // Without a "user" extra, nickName and receiverId stay null and the title keeps its
		  // layout text, yet getData still runs.
		  user = getIntent().getParcelableExtra("user");
			if(user!=null){
			 nickName =user.getNickName();
			 /**
			  * 接收者id
			  */
			 receiverId = user.getUserId();
				//昵称
		        title.setText(nickName);  
		      
		}
			/**
			 * 发送者id
			 */
			sendId = MeiboApplication.getCacheUser().userId;
	 adapter= new PrivateMessageAdapter(this);
		content_xlistview_chat.setAdapter(adapter);
		getData();
	}
	@OnClick({R.id.btn_back,R.id.btn_send_chat})
	public void click(View v) {
	
		switch (v.getId()) {
		
		case R.id.btn_back:
			AppManager.getAppManager().finishActivity(this);
		
			break;
			
		case R.id.btn_send_chat:
			// Text is trimmed first, so whitespace-only input counts as empty and the input box is
			// left as it is.
			String msg = comment_input_chat.getText().toString().trim();
			if (TextUtils.isEmpty(msg)) {
				ShowUtils.showToast("消息内容不能为空");
				return;
			} else {
				//清空
				comment_input_chat.setText("");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			InteractMsgDetail interactMsgDetail = new InteractMsgDetail();
			interactMsgDetail.setContent(msg);
			interactMsgDetail.setCreateTime(sdf.format(new Date()));
			interactMsgDetail.setSenderId(sendId);
			interactMsgDetail.setReceiverId(receiverId);
			System.out.println("receiverId"+receiverId);
			// The message is shown at once, before the server answers. A failed send removes it
			// again.
			adapter.add(interactMsgDetail);
			// Jumps to the last row so the newly added message is in view.
			content_xlistview_chat.setSelection(adapter.getCount());

				// The request carries only receiverId and the text. The local row object is
				// captured, so the error path removes that same instance.
				executeRequest(UserAPI.sendMessageRequest(receiverId, msg, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						ShowUtils.showToast(R.string.txt_reply_success);
					
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						adapter.remove(interactMsgDetail);
						ShowUtils.showToast(R.string.txt_send_message_failed);
					}
				}));
			}
			break;
		}
	}
	/**
	 * 获取聊天消息列表
	 */
	private void getData() {
		page = 1;
		executeRequest(UserAPI.getMessages(sendId, receiverId,String.valueOf(page), listener, errorListener));
	}
	
	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject json) {
			// The "msgs" field is parsed into a list of InteractMsgDetail objects for the current
			// page.
			List<InteractMsgDetail> tmpList = JSON.parseArray(StringUtils.nullJsonString(json.getString("msgs")),
					InteractMsgDetail.class);
			// An empty first page swaps the progress placeholder for the empty view. Later empty
			// pages keep the rows already shown and only show the toast.
			if (page == 1 && tmpList.isEmpty()) {
				content_xlistview_chat.setEmptyView(emptyView);
			}
		
			if (tmpList.isEmpty()) {
				ShowUtils.showToast(R.string.txt_nomore_comment);
				}
			// Each message is inserted at position 0 in turn, which reverses the batch above the
			// existing rows: [A, B, C] added to [X] gives [C, B, A, X].
			for(InteractMsgDetail msgDetail : tmpList)
			    {
				adapter.insert(msgDetail,0);
			   
			}
			// Only the first page scrolls to the last row. After an older page loads, no selection
			// is set.
			if(page == 1)
				content_xlistview_chat.setSelection(adapter.getCount());
			DebugUtils.d("debug", "letter count"+adapter.getCount()+"  page:"+page);
			// 更新刷新时间
			content_xlistview_chat.setRefreshTime(TimeUtils.getTime());
			content_xlistview_chat.stopRefresh();

		}
		
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (page == 1) {
				content_xlistview_chat.setEmptyView(emptyView);
			}
			ShowUtils.showToast(R.string.request_fail_txt);
			content_xlistview_chat.stopRefresh();
			// If page 1 fails, page drops to 0, so the next pull-down asks for page 1 again.
			page--;
		}
	};

	@Override
	public void onRefresh() {
		page++;
		executeRequest(UserAPI.getMessages(sendId, receiverId,String.valueOf(page),listener, errorListener));
	}

	@Override
	public void onLoadMore() {
		
	}
	
}
