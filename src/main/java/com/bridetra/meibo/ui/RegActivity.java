/*
 * A screen for registering a new account by phone or for resetting a password, where the
 * "resetPwd" intent extra picks the mode on every resume. The mode is kept as the visibility of
 * regLogin_layout (GONE means reset), and the click handler and both request listeners read it
 * back. Requesting a code starts a countdown on the button and sends an SMS request; submitting
 * checks phone, password and code and then sends a register or reset request. On a successful
 * registration the returned user is copied into the cached user, login is flagged and a broadcast
 * goes out.
 */
package com.bridetra.meibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.OtherAPI;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.CacheUserInfo;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 新用户注册、重置密码
 *
 */
public class RegActivity extends BaseActivity {

	@InjectView(R.id.edit_pwd)
	EditText edit_pwd;
	@InjectView(R.id.edit_phoneId)
	EditText edit_phone;
	@InjectView(R.id.title)
	TextView tv_title;
	@InjectView(R.id.reg_layout_login)
	LinearLayout regLogin_layout;
	@InjectView(R.id.btn_submit)
	Button btn_submit;
	@InjectView(R.id.edit_verifycode)
	EditText edit_verifyCode;
	@InjectView(R.id.btn_getVerifyCode)
	Button btn_VerifyCode;
	int timer = 90;// 90秒后才能重新获得验证码

	private Handler myHandler = new Handler();

	/**
	 * Each run lowers timer by one and shows it on the button, then reposts itself 990 ms later.
	 * Starting from 90 it takes 89 decrements down to 1 and one more run to restore the button, so
	 * about 90 × 990 ms ≈ 89 s.
	 */
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			if (timer > 1) {
				timer--;
				btn_VerifyCode.setText(timer + "秒");
				myHandler.postDelayed(timerRunnable, 990);// 递归调用延时器
			} else {
				myHandler.removeCallbacks(timerRunnable);
				btn_VerifyCode.setText(getString(R.string.get_verify_code));
				btn_VerifyCode.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		ButterKnife.inject(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent lets onResume read the "resetPwd" extra of a newly delivered
		// intent rather than the first one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A countdown still running stops with the screen.
		myHandler.removeCallbacks(timerRunnable);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// The extra defaults to false, so an intent without it opens the registration form.
		boolean resetPwd = getIntent().getBooleanExtra("resetPwd", false);
		if (resetPwd) {
			regLogin_layout.setVisibility(View.GONE);
			tv_title.setText(R.string.reset_pwd);
			btn_submit.setText(R.string.action_ok);
			edit_pwd.setHint(R.string.edit_hint_reset_pwd);
		} else {
			regLogin_layout.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.reg_phone);
			btn_submit.setText(R.string.txt_reg);
			edit_pwd.setHint(R.string.edit_hint_set_pwd);
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed here so that reset mode can reopen the phone login screen before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private void onBack() {
		// In reset mode the phone login screen is started before this screen finishes; in
		// registration mode it simply finishes.
		if (regLogin_layout.getVisibility() == View.GONE) {
			Intent intent = new Intent(this, LoginByTelActivity.class);
			startActivity(intent);
		}
		AppManager.getAppManager().finishActivity(this);
	}

	@OnClick({ R.id.btn_back, R.id.btn_submit, R.id.btn_getVerifyCode, R.id.login_tv })
	public void onClick(View v) {
		String phoneId, pwd, verifyCode;
		switch (v.getId()) {
		case R.id.btn_back:
			onBack();
			break;
		case R.id.btn_submit:// 完成
			phoneId = edit_phone.getText().toString();
			pwd = edit_pwd.getText().toString();
			verifyCode = edit_verifyCode.getText().toString();
			// The checks run in order phone, password, code, and only the first failure is shown
			// as a toast.
			if (!StringUtils.isPhone(phoneId)) {
				ShowUtils.showToast("手机号格式错误");
			} else if (!StringUtils.isPwd(pwd)) {
				ShowUtils.showToast("密码格式错误");
			} else if (!StringUtils.isVerifyCode(verifyCode)) {
				ShowUtils.showToast("验证码格式错误");
			} else {// 校验通过后提交

				// The same three inputs go to the reset or the register call depending on the
				// mode, and both calls share listener and errorListener.
				if (regLogin_layout.getVisibility() == View.GONE) {
					showProgress("", "正在加载...");
					executeRequest(UserAPI.resetPwdRequestByPhone(phoneId, pwd, verifyCode,
							listener, errorListener));
				} else {
					// 注册
					showProgress("", "正在注册...");
					executeRequest(UserAPI
							.regRequestByPhone(phoneId, pwd, verifyCode, listener, errorListener));

				}
			}
			break;
		case R.id.btn_getVerifyCode:// 发送
			phoneId = edit_phone.getText().toString();
			if (StringUtils.isPhone(phoneId)) {
				// The countdown restarts at 90 and the button is disabled before the request is
				// sent, so it cannot be pressed again while waiting.
				timer = 90;
				btn_VerifyCode.setEnabled(false);
				myHandler.postDelayed(timerRunnable, 990);
				// 请求后台发验证码
				if (regLogin_layout.getVisibility() == View.GONE) {
					// The SMS type string sent with the phone number follows the mode: "reset" for
					// reset, "reg" for registration.
					executeRequest(OtherAPI.sendSms(phoneId, "reset", verifylistener,
							verifyerrorListener));
				} else {
					executeRequest(OtherAPI.sendSms(phoneId, "reg", verifylistener,
							verifyerrorListener));
				}
			} else {
				ShowUtils.showToast("手机号格式错误");
			}
			break;
		case R.id.login_tv:// 已有账号去登录
			Intent intent = new Intent(this, LoginByTelActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	// 发验证码成功
	private Listener<JSONObject> verifylistener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ShowUtils.showToast("发送验证码成功，请查收");
		}

	};

	// 发验证码失败
	private ErrorListener verifyerrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed send stops the countdown at once and restores the button so the user can
			// retry.
			myHandler.removeCallbacks(timerRunnable);
			btn_VerifyCode.setText(getString(R.string.get_verify_code));
			btn_VerifyCode.setEnabled(true);

			String errMsg = "请求失败";
			// The error code is taken from the message of the error's cause; without a cause the
			// placeholder text stays and the generic hint is shown.
			if (error != null && error.getCause() != null) {
				errMsg = error.getCause().getMessage();
			}

			String hintMsg = "发送验证码失败，请稍后再试";
			// Only the cause message "211" changes the toast, to the already-registered hint;
			// every other value shows the generic failure text.
			if ("600".equals(errMsg)) {

			} else if ("702".equals(errMsg)) {

			} else if ("211".equals(errMsg)) {
				hintMsg = "该手机号已经注册";
			}

			ShowUtils.showToast(hintMsg);
		}
	};

	// 重置密码成功转入登录页面；注册成功直接转入编辑个人信息页面
	private Listener<JSONObject> listener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject obj) {
			hideProgress();
			DebugUtils.d("debug", "reg:" + obj.toJSONString());

			// In reset mode any response counts as success and leads to the phone login screen.
			if (regLogin_layout.getVisibility() == View.GONE) {

				ShowUtils.showToast("重置密码成功");
				Intent intent = new Intent(RegActivity.this, LoginByTelActivity.class);
				startActivity(intent);
			} else {
				String userStr = obj.getString("user");
				// A missing or empty "user" field ends here without finishing the screen, so the
				// user can submit again.
				if (TextUtils.isEmpty(userStr)) {
					ShowUtils.showToast("注册失败 ");
					return;
				} else {
					ShowUtils.showToast("注册成功");
					User userInfo = JSON.parseObject(userStr, User.class);
					CacheUserInfo cacheUser = MeiboApplication.getNoLoginUser();
					cacheUser.userFrom = "4";
					// The expiry is now plus 90 days: 90 × 24 × 3600 = 7,776,000 fits in an int,
					// and multiplying by 1000L makes the product a long, 7,776,000,000 ms.
					cacheUser.expireTime = String.valueOf(System.currentTimeMillis() + 90 * 24 * 3600 * 1000l);
					cacheUser.videoNums = userInfo.getExtData().videoCnt;
					cacheUser.followNums = userInfo.getExtData().friendCnt;
					cacheUser.transmitNums = userInfo.getExtData().redirectCnt;
					cacheUser.funsNums = userInfo.getExtData().funsCnt;
					cacheUser.userId = userInfo.getUserId();
					cacheUser.signature = userInfo.getSignature();
					cacheUser.gender = userInfo.getSex();
					cacheUser.nickName = userInfo.getNickName();
					// The same no-login user object that was just filled in is set as the cached
					// user.
					MeiboApplication.setCacheUser(MeiboApplication.getNoLoginUser());
					// 设置登录状态
					MeiboApplication.getInstance().setLogin(true);
					// 发送广播
					Intent intent = new Intent();
					intent.setAction("bridetra.meibo.loginsucc");
					sendBroadcast(intent);

					// 跳转页面
					Intent reintent = new Intent(RegActivity.this, EditPersonalInfoActivity.class);
					reintent.putExtra("isback", false);
					startActivity(reintent);
				}
			}
			// Reached after reset success or registration success; the empty-user path has already
			// returned.
			AppManager.getAppManager().finishActivity(RegActivity.this);
		}
	};

	// 注册或重置密码失败
	private ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (regLogin_layout.getVisibility() == View.GONE) {
				ShowUtils.showToast("重置密码失败");
			} else {
				ShowUtils.showToast("注册失败");
			}
			hideProgress();

			// The failure broadcast goes out in both modes, with the same action whether
			// registration or reset failed.
			Intent intent = new Intent();
			intent.setAction("bridetra.meibo.loginfail");
			sendBroadcast(intent);
		}
	};

}
