/*
 * Runs the main screen. onCreate fills the side menu from the MenuTab values and places a
 * MainViewPagerFragment. Each onResume redraws the user header and, when logged in, sends two
 * requests whose answers set the menu numbers and the red and friend dots on that fragment.
 * upLoadVideoState sets a flag that turns the back key from finishing into sending the task to the
 * background. Menu rows and header taps check login before they open their screens.
 */
package com.bridetra.meibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.OtherAPI;
import com.bridetra.meibo.model.CacheUserInfo;
import com.bridetra.meibo.ui.adapter.MenuAdapter;
import com.bridetra.meibo.ui.adapter.MenuTab;
import com.bridetra.meibo.ui.fragment.MainViewPagerFragment;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面: the tabs of MainViewPagerFragment and the side menu, with the user on top, the menu
 * entries with their unread counts and the activity banner. The upload extras "path", "msg" and
 * "imageurl" stay in the intent, which MainViewPagerFragment reads.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@InjectView(R.id.drawer_layout)
	DrawerLayout drawer_layout;
	@InjectView(R.id.menu)
	View menu;
	@InjectView(R.id.menu_list)
	ListView menu_list;
	@InjectView(R.id.menu_user_icon)
	CircleImageView menu_user_icon;
	@InjectView(R.id.menu_user_name)
	TextView menu_user_name;
	@InjectView(R.id.menu_user_sign)
	TextView menu_user_sign;

	/**
	 * Kept so that the count callbacks and showCounts can set the dots on the same fragment
	 * onCreate placed.
	 */
	private MainViewPagerFragment mainFragment;
	/**
	 * Its rows are the MenuTab constants. showCounts changes the numbers on those constants, then
	 * notifies this adapter to redraw them.
	 */
	private MenuAdapter menuAdapter;
	/** True while a video uploads or its failure shows; back then keeps the screen running. */
	private boolean uploading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.inject(this);
		menuAdapter = new MenuAdapter(this, MenuTab.values());
		menu_list.setAdapter(menuAdapter);
		menu_list.setOnItemClickListener(this);
		mainFragment = new MainViewPagerFragment();
		replaceFragment(R.id.main_content, mainFragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent would still return the intent the activity was created with, and
		// a later upload's extras would not be seen.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Both refresh on every resume, so a signature edited in EditSignAcitvity shows when this
		// screen returns.
		showUser();
		requestCounts();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	public void toggleMenu() {
		if (drawer_layout.isDrawerOpen(menu)) {
			drawer_layout.closeDrawer(menu);
		} else {
			drawer_layout.openDrawer(menu);
		}
	}

	public void upLoadVideoState(boolean uploading) {
		this.uploading = uploading;
	}

	@Override
	public void onBackPressed() {
		// An open drawer closes first. Only when it is shut does uploading keep the activity
		// alive, by moving the whole task back instead of finishing.
		if (drawer_layout.isDrawerOpen(menu)) {
			drawer_layout.closeDrawer(menu);
		} else if (uploading) {
			moveTaskToBack(true);
		} else {
			super.onBackPressed();
		}
	}

	private void showUser() {
		CacheUserInfo user = MeiboApplication.getCacheUser();
		boolean login = MeiboApplication.getInstance().isLogin();
		// A guest gets a null URI, so ImageLoader shows what option set 3 gives for an empty URI.
		// user is read only when login is true.
		ImageLoader.getInstance().displayImage(login ? ImgUrlUtils.getUserImgUrl(user.userId, ImgUrlUtils.ImgType.Other) : null,
				menu_user_icon, MeiboApplication.getImageShowOption(3));
		menu_user_name.setText(login ? user.nickName : getString(R.string.menu_login));
		// There are three cases: a guest gets an empty line, a user with no signature gets the
		// editsign_txt prompt, and otherwise the signature is shown.
		menu_user_sign.setText(!login ? "" : TextUtils.isEmpty(user.signature) ? getString(R.string.editsign_txt) : user.signature);
	}

	/** The unread dynamics and letters (004-009) and whether friends have new videos (004-015). */
	private void requestCounts() {
		// A guest gets zeroed counts and a hidden friend dot, with no request sent.
		if (!MeiboApplication.getInstance().isLogin()) {
			showCounts(0, 0);
			mainFragment.showFriendDot(false);
			return;
		}
		// An error from either request changes nothing, so the counts and dots keep their last
		// values.
		Response.ErrorListener ignore = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		executeRequest(OtherAPI.getMessageCnt(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// fastjson's getIntValue reads a missing key as 0.
				showCounts(response.getIntValue("dynamicCnt"), response.getIntValue("letterCnt"));
			}
		}, ignore));
		executeRequest(OtherAPI.getFriendState(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Only the string "1" shows the dot. Any other value, or a missing key, hides it.
				mainFragment.showFriendDot("1".equals(response.getString("hasNew")));
			}
		}, ignore));
	}

	private void showCounts(int dynamicCnt, int letterCnt) {
		MenuTab.DYNAMIC.setNumber(dynamicCnt);
		MenuTab.LETTER.setNumber(letterCnt);
		menuAdapter.notifyDataSetChanged();
		// For example, 2 dynamics and 0 letters give 2 > 0, so the dot shows; both at 0 hide it.
		mainFragment.showRedDot(dynamicCnt + letterCnt > 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuTab tab = menuAdapter.getItem(position);
		// The banner row opens its page from its own image; settings serve a guest as well.
		if (tab.getClz() == null || (tab != MenuTab.SETTING && !ShowUtils.isLogin(this))) {
			return;
		}
		Intent intent = new Intent(this, tab.getClz());
		// MessageActivity opens on the dynamics (0) or the letters (1)
		intent.putExtra("tab", tab.ordinal());
		startActivity(intent);
		// The drawer closes after the start, so coming back shows the main content.
		drawer_layout.closeDrawer(menu);
	}

	@OnClick({ R.id.menu_user_icon, R.id.menu_user_name })
	public void openUserPage() {
		if (ShowUtils.isLogin(this)) {
			Intent intent = new Intent(this, PersonalPageActivity.class);
			// The cached user's own id makes PersonalPageActivity show this user's page.
			intent.putExtra("userId", MeiboApplication.getCacheUser().userId);
			startActivity(intent);
		}
	}

	@OnClick(R.id.menu_user_sign)
	public void editSign() {
		if (ShowUtils.isLogin(this)) {
			startActivity(new Intent(this, EditSignAcitvity.class));
		}
	}
}
