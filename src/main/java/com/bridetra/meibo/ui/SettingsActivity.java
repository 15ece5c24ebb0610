package com.bridetra.meibo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.CacheUserUtils;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends BaseActivity {

	@InjectView(R.id.version_text)
	TextView version_text;
	
	@InjectView(R.id.exit_btn)
	Button exit_btn;
	
	private LoginReceive loginReceive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		ButterKnife.inject(this);
		
		version_text.setText(MeiboApplication.getInstance().getPackageInfo().versionName);
		
		// Logged-out users see a login label, so this one button either logs out or opens the
		// login screen.
		if(!MeiboApplication.getInstance().isLogin()){
			exit_btn.setText(R.string.txt_login);
		}
		
		// Registered here and unregistered in onDestroy. Keep the two paired, or the receiver
		// outlives the activity or unregistering fails.
		loginReceive = new LoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("bridetra.meibo.loginsucc");
		filter.addAction("bridetra.meibo.loginfail");
		registerReceiver(loginReceive, filter);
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceive);
	}
	
	/**
	 * One handler serves all of these views, so each new id needs its own case below.
	 */
	@OnClick({R.id.btn_back,R.id.feedback,R.id.update,R.id.about,R.id.exit_btn,R.id.clearMemory})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.exit_btn:// 退出
			// Login state is read again on every click, because a logout or a login broadcast may
			// have changed it since onCreate.
			if (MeiboApplication.getInstance().isLogin()) {
				new AlertDialog(this).builder().setTitle("退出").setMsg("是否退出登录")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logout();
							}
						}).setPositiveButton("取消", null).show();
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.feedback:// 意见反馈
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.update:// 检查更新
			MeiboApplication.getInstance().compareVersion(this, false);
			break;
		case R.id.about:// 关于我们
			Intent aboutIntent = new Intent(this, WebViewActivity.class);
			aboutIntent.putExtra("url", "http://api.example//web/about.html");
			startActivity(aboutIntent);
			break;
		case  R.id.clearMemory:
			ImageLoader.getInstance().clearMemoryCache();
	        ImageLoader.getInstance().clearDiskCache();  
	        ShowUtils.showToast(R.string.txt_clear_success);
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// Local user data and the login flag are cleared before the logout broadcast, so receivers
		// already see a logged-out state.
		CacheUserUtils.clear(this);
		MeiboApplication.setCacheUser(null);// 缓存删除
		MeiboApplication.getInstance().setLogin(false);
		MeiboApplication.getInstance().setUserFriendId(null);
		MeiboApplication.mTencent.logout(this);
		exit_btn.setText(R.string.txt_login);
		
		Intent loginout = new Intent();
		loginout.setAction("bridetra.meibo.loginout");
		this.sendBroadcast(loginout);
	} 
	
	public class LoginReceive extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DebugUtils.d("debug", "action:"+action);
			// Only the two actions in the filter reach this receiver, so the action is never null.
			if(action.equals("bridetra.meibo.loginfail"))
			{
				
			}
			else if(action.equals("bridetra.meibo.loginsucc"))
			{
				exit_btn.setText(R.string.txt_exitlogin);
			}
		}
	}
}
