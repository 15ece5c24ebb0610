/*
 * Phone-number login screen. viewClick checks the phone and password format, then loginByPhone
 * sends a request through UserAPI. The success listener copies the returned user into the cached
 * login user, marks the app as logged in, broadcasts the login, and closes this screen and
 * RegActivity. The back key, the back button and the find-password link all lead to RegActivity,
 * with the resetPwd extra telling it which mode to open in.
 */
package com.bridetra.meibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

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
import com.bridetra.meibo.model.CacheUserInfo;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 手机号登录
 */
public class LoginByTelActivity extends BaseActivity {

	@InjectView(R.id.edit_pwd)
	EditText edit_pwd;

	@InjectView(R.id.edit_phoneId)
	EditText edit_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_tel);
		ButterKnife.inject(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Runs when the login request succeeds. Any exception thrown while reading the response or its
	 * extData is caught below and shown as a login failure.
	 */
	private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject obj) {
			try {
				hideProgress();
				String userStr = obj.getString("user");
				// A missing or empty "user" entry counts as a failed login, and nothing is cached.
				if (TextUtils.isEmpty(userStr)) {
					ShowUtils.showToast("登录失败 ");
				} else {
					User user = JSON.parseObject(userStr, User.class);
					// The returned user's fields are written onto the object from getNoLoginUser,
					// and that object then becomes the cached user.
					CacheUserInfo u = MeiboApplication.getNoLoginUser();

					// 设置登录用户信息
					u.userFrom = "4";
					// The login expires 90 days from now, in milliseconds: 90*24*3600 = 7,776,000
					// as an int, and multiplying by the long literal 1000l gives 7,776,000,000
					// without int overflow.
					u.expireTime = String.valueOf(System.currentTimeMillis()
							+ 90 * 24 * 3600 * 1000l);
					u.videoNums = user.getExtData().videoCnt;
					u.followNums = user.getExtData().friendCnt;
					u.transmitNums = user.getExtData().redirectCnt;
					u.funsNums = user.getExtData().funsCnt;
					u.userId = user.getUserId();
					u.signature = user.getSignature();
					u.gender = user.getSex();
					u.nickName = user.getNickName();
					MeiboApplication.setCacheUser(MeiboApplication
							.getNoLoginUser());
					MeiboApplication.getInstance().getFriendList();
					MeiboApplication.getInstance().setLogin(true);

					// Sent after the login state is set, so receivers of
					// "bridetra.meibo.loginsucc" see the app as logged in.
					Intent intent = new Intent();
					intent.setAction("bridetra.meibo.loginsucc");
					sendBroadcast(intent);
					// Both this activity and any open RegActivity are finished, so back navigation
					// does not return to the login flow.
					AppManager.getAppManager()
							.finishActivity(LoginByTelActivity.this);
					AppManager.getAppManager().finishActivity(RegActivity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ShowUtils.showToast("登录失败 ");
			}
		}
	};

	/**
	 * A network or server error only hides the progress dialog and shows a toast. The user stays
	 * on this screen and can retry.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			hideProgress();
			ShowUtils.showToast("登录失败");
		}

	};

	/**
	 * The progress dialog opened here is closed by whichever of the two listeners is called.
	 */
	public void loginByPhone(String phone, String pwd) {
		showProgress("", "正在登录...");
		executeRequest(UserAPI.loginRequestByPhone(phone, pwd, listener,
				errorListener));
	}

	/**
	 * The hardware back key is consumed and routed to onBack instead of the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens RegActivity in normal mode (resetPwd false) and then finishes this activity.
	 */
	private void onBack() {
		Intent intent = new Intent(LoginByTelActivity.this, RegActivity.class);
		intent.putExtra("resetPwd", false);
		startActivity(intent);
		AppManager.getAppManager().finishActivity(this);
	}

	@OnClick({ R.id.btn_back, R.id.btn_submit, R.id.find_pwd_tv })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBack();
			break;
		// The phone number is validated before the password, so at most one error toast appears,
		// and no request is sent unless both checks pass.
		case R.id.btn_submit:
			String phone = edit_phone.getText().toString();
			String pwd = edit_pwd.getText().toString();
			if (!StringUtils.isPhone(phone)) {
				ShowUtils.showToast("手机号格式不正确");
				return;
			}

			if (!StringUtils.isPwd(pwd)) {
				ShowUtils.showToast("密码格式不正确");
				return;
			}
			loginByPhone(phone, pwd);
			break;
		// Opens RegActivity in password-reset mode but leaves this activity running underneath it.
		case R.id.find_pwd_tv:
			Intent intent = new Intent(LoginByTelActivity.this,
					RegActivity.class);
			intent.putExtra("resetPwd", true);
			startActivity(intent);
			break;
		}
	}
}
