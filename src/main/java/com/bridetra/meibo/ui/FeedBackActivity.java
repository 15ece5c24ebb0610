/*
 * Feedback screen whose send button starts disabled and is enabled only while the trimmed feedback
 * text is non-empty. Pressing it joins that text and the trimmed contact field with a double
 * underscore, disables the button and posts the result through OtherAPI. Every response or error
 * shows a toast and finishes the activity through AppManager. The back button finishes it
 * directly, and pause and resume are reported to MobclickAgent.
 */
package com.bridetra.meibo.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.OtherAPI;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.ShowUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	@InjectView(R.id.feedback_input)
	EditText feedback_input;
	@InjectView(R.id.feedback_contact)
	EditText feedback_contact;
	@InjectView(R.id.title)
	TextView title;
	@InjectView(R.id.btn_right)
	Button btn_ok;
	/**
	 * Holds the trimmed input as of the last text change; ok can only be clicked after it is
	 * non-empty, because the button stays disabled otherwise.
	 */
	private String feedbackMsg;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Injection must come after setContentView so the views exist, and before the lines below
		// that use the fields.
		ButterKnife.inject(this);
		title.setText(R.string.feedback_txt);
		btn_ok.setEnabled(false);
		feedback_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming means input made only of spaces keeps the button disabled.
				feedbackMsg = feedback_input.getText().toString().trim();
				if (!TextUtils.isEmpty(feedbackMsg)) {
					btn_ok.setEnabled(true);
				} else {
					btn_ok.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@OnClick(R.id.btn_right)
	public void ok(View view) {
		// Example: input "slow video" and contact "abc" become "slow video__abc"; an empty contact
		// still leaves a trailing "__".
		String feedbackMsg = this.feedbackMsg + "__" + feedback_contact.getText().toString().trim();
		// Blocks repeat taps while the request is in flight; every callback below then finishes
		// the activity.
		btn_ok.setEnabled(false);
		Request<?> request = OtherAPI.feedbackRequest(feedbackMsg,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							ShowUtils.showToast("请检查您的网络");
							AppManager.getAppManager().finishActivity(
									FeedBackActivity.this);
						} else {
							// Only an exeStatus of exactly "1" counts as success; a missing or
							// different value gets the same toast as a network error.
							if (!TextUtils.isEmpty(response
									.getString("exeStatus"))
									&& response.getString("exeStatus").equals(
											"1")) {
								ShowUtils.showToast("您的意见已提交");
								AppManager.getAppManager().finishActivity(
										FeedBackActivity.this);
							} else {
								ShowUtils.showToast("请检查您的网络");
								AppManager.getAppManager().finishActivity(
										FeedBackActivity.this);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowUtils.showToast("请检查您的网络");
						AppManager.getAppManager().finishActivity(
								FeedBackActivity.this);
					}
				});
		executeRequest(request);
	}

	@OnClick(R.id.btn_back)
	public void back() {
		AppManager.getAppManager().finishActivity(this);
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
}
