/*
 * Login screen offering QQ, Weibo or phone sign-in. For QQ, the shared Tencent instance logs in or
 * reuses a valid session, the token and openid are stored, and a background thread fetches the
 * profile over HTTPS and posts it to a main-thread Handler. For Weibo, an SSO handler authorizes,
 * the token is saved, and the profile comes from WeiboUsersAPI. Both paths fill the shared
 * not-logged-in CacheUserInfo and call loginPlatForm, whose Volley listener copies the server's
 * user data into that cache, marks the app logged in, broadcasts success and closes the screen.
 * onActivityResult passes results to both SDKs so their login callbacks can fire.
 */
package com.bridetra.meibo.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.CacheUserInfo;
import com.bridetra.meibo.model.QQUserInfo;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.model.WeiBoUserInfo;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.util.AccessTokenKeeper;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.WeiboUsersAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Created in onCreate; both dialog helpers check it for null so any callback can call them.
	 */
	ProgressDialog progressDlg;

	// 微博相关
	/** 微博授权接口实例 */
	private WeiboAuth mWeiboAuth;
	/** 微博授权后的令牌实例 */
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	/** 微博用户信息操作接口 */
	private WeiboUsersAPI mUsersAPI;

	// QQ相关
	private Tencent mTencent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.inject(this);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getString(R.string.progress));
		// Shares the application-wide Tencent instance, so a session still valid from an earlier
		// login lets loginForQQ skip the login screen.
		mTencent = MeiboApplication.mTencent;
		WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://meibo.example/debug.html", "follow_app_official_microblog");
		mWeiboAuth = new WeiboAuth(this, authInfo);
		// mSsoHandler is set here and never cleared, so loginForWeibo takes its SSO branch.
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
	}

	/**
	 * Skips showing once the activity is finishing, since SDK and network callbacks can arrive
	 * after finishActivity.
	 */
	public void showProgressDialog() {
		if (!isFinishing() && progressDlg != null)
			progressDlg.show();
	}

	public void dismissProDialog() {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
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

	@OnClick({ R.id.login_QQ, R.id.login_weibo, R.id.login_phone,
			R.id.close_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_QQ:
			// 调用qq登录
			loginForQQ();
			break;
		case R.id.login_weibo:
			// 调用weibo登录
			loginForWeibo();
			break;
		// Phone sign-in hands over to RegActivity and removes this screen through AppManager.
		case R.id.login_phone:
			Intent intent = new Intent(this, RegActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.close_login:
			AppManager.getAppManager().finishActivity(this);
			break;
		}
	}

	// QQ互联***********
	private IUiListener qqLoginListener = new IUiListener() {

		@Override
		public void onError(UiError e) {
			Log.v("QQ", "------------Login Error------------------");
			Log.v("QQ", e.toString());
			dismissProDialog();
			ShowUtils.showToast("QQ登录失败");
			Log.v("QQ", "------------Login Error------------------");
		}

		@Override
		public void onComplete(Object response) {
			Log.v("QQ", "------------Login Success------------------");
			Log.v("QQ", "------------Login Success------------------");
			// 保存openid和跟新token
			initOpenidAndToken((JSONObject) response);

			// 获取QQ用户资料
			getQQUserInfo();
		}

		@Override
		public void onCancel() {
			ShowUtils.showToast("取消QQ登录");
			dismissProDialog();
		}
	};

	/**
	 * 跟新token
	 * 
	 * @param jsonObject
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		// A missing key makes org.json throw, and the exception is swallowed, leaving the previous
		// token and openid in place; an empty value also skips the update.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	public void loginForQQ() {
		showProgressDialog();

		// A still-valid session skips the login UI and goes straight to fetching the profile; the
		// dialog is shown either way.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "All", qqLoginListener);
		} else {
			getQQUserInfo();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler qqUserInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread; message 0 carries the raw response string from
			// getQQUserInfo, and an empty or null string is handled as a failed profile fetch.
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					// fastjson maps the response onto QQUserInfo; ret 0 continues to the server
					// login, while each listed ret value and any other value shows its toast and
					// dismisses the dialog.
					QQUserInfo qqUser = com.alibaba.fastjson.JSONObject
							.parseObject(result, QQUserInfo.class);
					switch (qqUser.getRet()) {
					case 0:
						// 成功
						loginForQQPlatform(qqUser);
						break;
					case 100014:
						ShowUtils.showToast("授权已过期");
						dismissProDialog();
						break;
					case 100015:
						ShowUtils.showToast("授权已失效，需重新登录");
						dismissProDialog();
						break;
					case 100016:
						ShowUtils.showToast("授权失败，需重新登录");
						dismissProDialog();
						break;
					case 100030:
						ShowUtils.showToast("未授权");
						dismissProDialog();
						break;
					default:
						ShowUtils.showToast("获取用户资料失败");
						dismissProDialog();
						break;
					}
					Log.v("QQ",
							"cus------------getUser Success------------------");
					Log.v("QQ", "Result:" + result);
					Log.v("QQ",
							"cus------------getUser Success------------------");
				} else {
					ShowUtils.showToast("获取用户资料失败");
					dismissProDialog();
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 获取QQ用户资料
	 */
	public void getQQUserInfo() {
		// 用QQ授权后的access_token通过https获取用户信息
		new Thread(new Runnable() {
			// Runs off the main thread because the HTTPS request blocks; the result goes back
			// through qqUserInfoHandler instead of touching the UI here.
			public void run() {
				// The placeholders %1$s, %2$s and %3$s are filled in order by the access token,
				// the app id and the openid.
				String url = "https://graph.qq.com/user/get_user_info?access_token=%1$s&oauth_consumer_key=%2$s&openid=%3$s";
				String result = HttpUtilsRequest.reqHttpsByGet(String.format(url,
						mTencent.getAccessToken(), "YOUR_QQ_APP_ID",
						mTencent.getOpenId()));
				DebugUtils.d("QQ login", result);
				qqUserInfoHandler.obtainMessage(0, result).sendToTarget();
			}
		}).start();
	}

	private void loginForQQPlatform(QQUserInfo qqUser) {
		// 第三方平台登录成功后，对CacheUserInfo进行赋值
		HashMap<String, String> params = new HashMap<String, String>();

		// Only a gender of exactly 男 maps to "1"; anything else, including null, becomes "0".
		if ("男".equals(qqUser.getGender())) {
			params.put("sex", "1");
		} else {
			params.put("sex", "0");
		}
		// channel "1" here and userFrom "1" below mark a QQ login; the Weibo path uses "2" for
		// both.
		params.put("channel", "1");
		params.put("nickName", qqUser.getNickname());
		params.put("thirdPartyId", mTencent.getOpenId());
		params.put("profileUrl", qqUser.getFigureurl_qq_1());

		CacheUserInfo user = MeiboApplication.getNoLoginUser();
		user.openId = mTencent.getOpenId();
		user.nickName = qqUser.getNickname();
		user.gender = params.get("sex"); // the code sent above ("1" or "0"), as the Weibo login keeps
		user.profileUrl = qqUser.getFigureurl_qq_1();
		user.userFrom = "1";
		user.token = mTencent.getAccessToken();
		// getExpiresIn is treated as seconds and turned into an absolute millisecond time;
		// multiplying by 1000L keeps the arithmetic in long, e.g. 7776000 * 1000 = 7,776,000,000,
		// which would not fit in an int.
		user.expireTime = String.valueOf(System.currentTimeMillis()
				+ mTencent.getExpiresIn() * 1000L);
		loginPlatForm(params);
	}

	/**
	 * Shared failure path for the Volley error listener, an empty user field and any exception
	 * while reading the server reply; it also sends the loginfail broadcast before dismissing the
	 * dialog.
	 */
	private void loginFail() {
		ShowUtils.showToast("登录失败");
		Intent intent = new Intent();
		intent.setAction("bridetra.meibo.loginfail");
		sendBroadcast(intent);
		dismissProDialog();
	}

	private void loginPlatForm(HashMap<String, String> params) {
		// Checked before the request is built, so without a network the user gets a toast and the
		// dialog is dismissed without calling UserAPI.
		if (!HttpUtilsRequest.isNetworkAvailable(this)) {
			ShowUtils.showToast("无可用网络");
			dismissProDialog();
			return;
		}
		showProgressDialog();
		// listener and errorListener are fields, so the QQ and Weibo paths share the same handling
		// of the server reply.
		Request<?> request = UserAPI.loginRequest(params, listener,
				errorListener);
		executeRequest(request);
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			loginFail();
		}
	};

	private Response.Listener<com.alibaba.fastjson.JSONObject> listener = new Response.Listener<com.alibaba.fastjson.JSONObject>() {

		@Override
		public void onResponse(com.alibaba.fastjson.JSONObject obj) {
			try {
				DebugUtils.d("login ", obj.toJSONString());
				// A missing or empty user field counts as failure; otherwise the user JSON is
				// parsed and its counts and identity are copied onto the CacheUserInfo that the
				// platform step already filled.
				String userStr = obj.getString("user");
				if (TextUtils.isEmpty(userStr)) {
					loginFail();
				} else {
					User userInfo = JSON.parseObject(userStr, User.class);
					CacheUserInfo cacheUser = MeiboApplication
							.getNoLoginUser();
					// Any exception in this block, such as one from a null extData, is caught
					// below and reported through loginFail.
					cacheUser.videoNums = userInfo.getExtData().videoCnt;
					cacheUser.followNums = userInfo.getExtData().friendCnt;
					cacheUser.transmitNums = userInfo.getExtData().redirectCnt;
					cacheUser.funsNums = userInfo.getExtData().funsCnt;
					cacheUser.userId = userInfo.getUserId();
					cacheUser.signature = userInfo.getSignature();
					cacheUser.nickName = userInfo.getNickName();
					// The same no-login object, now holding both platform and server fields,
					// becomes the cached current user before login is marked true.
					MeiboApplication.setCacheUser(MeiboApplication
							.getNoLoginUser());
					MeiboApplication.getInstance().getFriendList();
					MeiboApplication.getInstance().setLogin(true);

					dismissProDialog();
					ShowUtils.showToast("登录成功 ");
					Intent intent = new Intent();
					intent.setAction("bridetra.meibo.loginsucc");
					sendBroadcast(intent);
					redirectMain();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loginFail();
			}
		}
	};

	// 微博平台**************
	/**
	 * 登录微博
	 */
	public void loginForWeibo() {
		if (mSsoHandler != null) {
			mSsoHandler.authorize(new AuthListener());
		} else {
			mWeiboAuth.anthorize(new AuthListener());
		}
	}

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2.
	 * 非 SSO 授权时，当授权结束后，该回调就会被执行。 当授权成功后，保存该 access_token、expires_in、uid 等信息到
	 * SharedPreferences 中。
	 */
	class AuthListener implements WeiboAuthListener {
		/**
		 * parseAccessToken reads the token, uid and expiry from the callback Bundle; only a valid
		 * session goes on to fetch the profile and persist the token.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 获取用户信息
				getWeiboUserInfo();
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(getApplicationContext(),
						mAccessToken);
			} else {
				// For an invalid session, any code value in the Bundle is appended to the failure
				// toast.
				String code = values.getString("code");
				String message = "登录失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				ShowUtils.showToast(message);
			}
		}

		/**
		 * The Weibo path shows no progress dialog before loginPlatForm, so its cancel and error
		 * callbacks have nothing to dismiss.
		 */
		@Override
		public void onCancel() {
			ShowUtils.showToast("取消登录");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ShowUtils.showToast("登录异常：" + e.getMessage());
		}
	}

	/**
	 * 获取微博用户信息
	 */
	private void getWeiboUserInfo() {
		mUsersAPI = new WeiboUsersAPI(mAccessToken);
		// The uid string carried by the token must be numeric for Long.parseLong.
		long uid = Long.parseLong(mAccessToken.getUid());
		mUsersAPI.show(uid, new RequestListener() {
			@Override
			public void onComplete(String response) {
				// An empty response does nothing; one that WeiBoUserInfo.parse cannot turn into a
				// user is shown raw in a long toast.
				if (!TextUtils.isEmpty(response)) {
					WeiBoUserInfo user = WeiBoUserInfo.parse(response);
					if (user != null) {
						loginForWeiboPlatform(user);
					} else {
						Toast.makeText(LoginActivity.this, response,
								Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				LogUtil.e("weibo", e.getMessage());
				ShowUtils.showToast("获取用户信息失败:" + e.getMessage());
			}
		});
	}

	private void loginForWeiboPlatform(WeiBoUserInfo userInfo) {
		CacheUserInfo user = MeiboApplication.getNoLoginUser();
		user.openId = userInfo.idstr;
		user.nickName = userInfo.name;
		user.profileUrl = userInfo.profile_image_url;
		user.userFrom = "2";
		user.token = mAccessToken.getToken();
		user.expireTime = String.valueOf(mAccessToken.getExpiresTime());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", "2");
		params.put("thirdPartyId", userInfo.id);
		params.put("nickName", userInfo.name);
		params.put("profileUrl", userInfo.profile_image_url);
		// "m" and "f" map to "1" and "0" in both the cache and params; any other value falls
		// through to the last branch.
		if (userInfo.gender.equals("m")) {
			user.gender = "1"; // 男
			params.put("sex", "1");
		} else if (userInfo.gender.equals("f")) {
			user.gender = "0";
			params.put("sex", "0");
		} else {
			user.gender = "2";
			params.put("sex", "3");
		}

		loginPlatForm(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugUtils.d(this.getClass(), "code:" + requestCode + "resultCode:"
				+ resultCode);

		if (data != null) {
			DebugUtils.d(this.getClass(), "ddddddddd");
		}
		// QQ登录回调
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				mTencent.handleLoginData(data, qqLoginListener);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * The success path has already dismissed the dialog, but dismissProDialog checks isShowing, so
	 * this second call does nothing.
	 */
	private void redirectMain() {
		dismissProDialog();
		AppManager.getAppManager().finishActivity(this);
	}

}
