/*
 * Edits the user's signature on a screen of its own. A text watcher keeps newSign equal to the
 * trimmed input and enables the OK button only while that text is not empty. ok() sends newSign
 * through UserAPI.editSignRequest, and only an exeStatus of "1" copies it into the cached user.
 * Both the reply and the error paths close the screen.
 */
package com.bridetra.meibo.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.CacheUserInfo;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.ShowUtils;
import com.umeng.analytics.MobclickAgent;

public class EditSignAcitvity extends BaseActivity
{
	@InjectView(R.id.editsign_input)
	EditText editsign_input;
	@InjectView(R.id.title)
	TextView title;
	@InjectView(R.id.btn_right)
	Button btn_ok;
	private String newSign;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editsign);
		ButterKnife.inject(this);
		// Starts disabled so that ok() cannot run before the watcher has set newSign.
		btn_ok.setEnabled(false);
		title.setText(R.string.editsign_txt);
		editsign_input.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Whitespace-only text such as "  " trims to empty and disables the button.
				newSign = editsign_input.getText().toString().trim();
				if (!TextUtils.isEmpty(newSign))
				{
					btn_ok.setEnabled(true);
				}
				else
				{
					btn_ok.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	@OnClick(R.id.btn_right)
	public void ok()
	{
		// The request comes from UserAPI and is handed to executeRequest; its listeners decide the
		// outcome.
		Request<?> request = UserAPI.editSignRequest(newSign, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				// Success needs a non-null response whose exeStatus is exactly "1". Anything else,
				// for example "0", shows the network toast and leaves the cache unchanged.
				if(null != response && !TextUtils.isEmpty(response.getString("exeStatus")) && response.getString("exeStatus").equals("1")){
					ShowUtils.showToast("签名修改完成");
					CacheUserInfo user = MeiboApplication.getCacheUser();
					user.signature = newSign;
					MeiboApplication.setCacheUser(user);
					AppManager.getAppManager().finishActivity(EditSignAcitvity.this);
				}else{
					ShowUtils.showToast("请检查您的网络");
					AppManager.getAppManager().finishActivity(EditSignAcitvity.this);
				}
				
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// The screen closes on error too, and the typed signature is discarded.
				ShowUtils.showToast("请检查您的网络");
				AppManager.getAppManager().finishActivity(EditSignAcitvity.this);
			}
		});
		executeRequest(request);
	}

	@OnClick(R.id.btn_back)
	public void back()
	{
		AppManager.getAppManager().finishActivity(EditSignAcitvity.this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Analytics session call, paired with the one in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
