/*
 * Drives the account screens against the backend replacement that the build starts: registration
 * and password reset with the SMS code read from the server log, login by phone, QQ and Weibo
 * sign-in, logout from the settings, the update check, the about page, cache clearing and
 * feedback. Each test builds its activities with Robolectric, clicks their views, and then idles
 * the main looper through TestUtil until a toast, a started screen or the login flag shows the
 * outcome. The class setup waits for the server, and the teardown clears the third-party accounts
 * and the login so that no test inherits another's state.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.model.SysConfig;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.UUID;

/** Register, log in and reset by phone; sign in through the QQ and Weibo stand-ins; settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void server() {
		// Must come before any activity or application start, because the application's onCreate
		// already sends requests.
		TestUtil.waitForServer();
	}

	@After
	public void logout() {
		// Tests that set a QQ or Weibo account would otherwise leave it for the next test, whose
		// clicks would then sign in instead of cancelling.
		Tencent.setAccount(null, null, 0);
		WeiboAuth.setAccount(null, null, 0, null);
		TestUtil.logout();
	}

	private static String newPhone() {
		// The suffix runs from 10000000 to 99999999, so every number has 11 digits, from
		// 13910000000 to 13999999999, and each test gets a phone that is most likely unregistered.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast counts, so a toast that was shown and then replaced before a check
	 * never satisfies the wait.
	 */
	private static void idleUntilToast(String toast) {
		TestUtil.idleUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Gets the SMS code on the screen, then submits phone, password and code; returns the screen started. */
	private static Intent submitWithCode(RegActivity reg, String phone, String password) {
		type(reg, R.id.edit_phoneId, phone);
		reg.findViewById(R.id.btn_getVerifyCode).performClick();
		// The server logs the code only once it has accepted the send, so smsCode must not be read
		// before this toast appears; an earlier read could give null or an older code.
		idleUntilToast("发送验证码成功，请查收");
		type(reg, R.id.edit_pwd, password);
		// smsCode takes the last code logged for the phone, so a reset picks up its own code and
		// not the one sent for the registration.
		type(reg, R.id.edit_verifycode, TestUtil.smsCode(phone));
		reg.findViewById(R.id.btn_submit).performClick();
		// The next screen is started after the server's reply, and idleUntilStarted advances the
		// looper's clock so that delayed posts on the way can run.
		return TestUtil.idleUntilStarted("the screen after the submit");
	}

	private static LoginByTelActivity logIn(String phone, String password) {
		LoginByTelActivity login = Robolectric.buildActivity(LoginByTelActivity.class).setup().get();
		type(login, R.id.edit_phoneId, phone);
		type(login, R.id.edit_pwd, password);
		login.findViewById(R.id.btn_submit).performClick();
		return login;
	}

	/** A restart: the statics go, the stored preferences stay, and the application starts again. */
	private static void restart() {
		// Clears the static cached user by reflection while the stored preferences stay, so the
		// onCreate that follows can only log in again from storage.
		ReflectionHelpers.setStaticField(MeiboApplication.class, "cacheUser", null);
		// Emptied so that a later wait on the followed ids shows that they were fetched again
		// after the restart.
		MeiboApplication.getInstance().setUserFriendId(null);
		MeiboApplication.getInstance().onCreate();
	}

	@Test
	public void registerLogsInAndOpensTheProfileEditorWithoutBack() {
		Intent next = submitWithCode(Robolectric.buildActivity(RegActivity.class).setup().get(), newPhone(), "abc123");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(MeiboApplication.getInstance().isLogin());
		assertEquals(EditPersonalInfoActivity.class.getName(), next.getComponent().getClassName());
		EditPersonalInfoActivity editor = Robolectric.buildActivity(EditPersonalInfoActivity.class, next).setup().get();
		// After a registration the editor hides its back button, so the new user cannot leave it
		// without finishing.
		assertEquals(View.GONE, editor.findViewById(R.id.btn_back).getVisibility());
		// The login must survive a restart, which shows that the registration stored the user
		// rather than only setting statics.
		restart();
		assertTrue(MeiboApplication.getInstance().isLogin());
	}

	@Test
	public void registerRefusesARegisteredOrMalformedPhone() {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		// This number is already registered in the server's seed, so the send is refused by the
		// server and not by the screen.
		type(reg, R.id.edit_phoneId, "13800000001");
		reg.findViewById(R.id.btn_getVerifyCode).performClick();
		idleUntilToast("该手机号已经注册");
		// The refusal must enable the button again, so the user can try another number.
		assertTrue(reg.findViewById(R.id.btn_getVerifyCode).isEnabled());
		type(reg, R.id.edit_phoneId, "1380000");
		reg.findViewById(R.id.btn_getVerifyCode).performClick();
		// There is no idle here: a 7-digit number is refused on the spot, before any request.
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logInByPhoneFetchesTheFollowedUsers() {
		logIn("13800000001", "abc123");
		// 小美 follows 阿杰 (10002) in the seed
		TestUtil.idleUntil("the followed users", () -> MeiboApplication.getInstance().getUserFriendId().contains("10002"));
		assertTrue(MeiboApplication.getInstance().isLogin());
		// the next start logs the stored user in again
		restart();
		TestUtil.idleUntil("the followed users after a restart", () -> MeiboApplication.getInstance().getUserFriendId().contains("10002"));
		assertTrue(MeiboApplication.getInstance().isLogin());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("小美", ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
	}

	@Test
	public void logInRefusesAWrongOrMalformedPassword() {
		// "abc" fails the screen's own format check, so the toast is already there and no request
		// or progress dialog follows.
		logIn("13800000001", "abc");
		assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull("no request", ShadowDialog.getLatestDialog());
		// "wrong123" passes the format check, so this time the server answers and refuses the
		// login.
		logIn("13800000001", "wrong123");
		idleUntilToast("登录失败");
		assertFalse(MeiboApplication.getInstance().isLogin());
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		String phone = newPhone();
		submitWithCode(Robolectric.buildActivity(RegActivity.class).setup().get(), phone, "abc123");
		// Logged out so that the reset runs as it would for a user who forgot the password.
		TestUtil.logout();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegActivity.class).putExtra("resetPwd", true);
		// The resetPwd extra switches the registration screen to a reset, which takes the same
		// phone, code and password steps.
		Intent next = submitWithCode(Robolectric.buildActivity(RegActivity.class, intent).setup().get(), phone, "new_pwd1");
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginByTelActivity.class.getName(), next.getComponent().getClassName());
		logIn(phone, "new_pwd1");
		TestUtil.idleUntil("the login", () -> MeiboApplication.getInstance().isLogin());
	}

	@Test
	public void qqAndWeiboSignInThroughTheStandIns() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no account set, both sign-in flows report a cancel.
		login.findViewById(R.id.login_QQ).performClick();
		idleUntilToast("取消QQ登录");
		login.findViewById(R.id.login_weibo).performClick();
		idleUntilToast("取消登录");
		// QQ's profile request goes to graph.qq.com, which can't be reached here
		Tencent.setAccount("qq-" + newPhone(), "qq-token", 7200);
		// The token is accepted, but the profile fetch fails, so the app must stay logged out.
		login.findViewById(R.id.login_QQ).performClick();
		idleUntilToast("获取用户资料失败");
		assertFalse(MeiboApplication.getInstance().isLogin());
		WeiboAuth.setAccount(newPhone(), "weibo-token", 7200, "微博用户");
		login.findViewById(R.id.login_weibo).performClick();
		TestUtil.idleUntil("the Weibo login", () -> MeiboApplication.getInstance().isLogin());
		// The Weibo flow must keep the nickname that Weibo returned and mark the cached user with
		// userFrom "2".
		assertEquals("微博用户", MeiboApplication.getCacheUser().nickName);
		assertEquals("2", MeiboApplication.getCacheUser().userFrom);
		assertTrue(login.isFinishing());
	}


	private static String text(int id, SettingsActivity settings) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	@Test
	public void logoutAfterTheDialogForgetsTheUserAndTheFollowedIds() {
		// loginAs sets the cached user and the login flag directly, without a request, so the
		// settings screen opens already logged in.
		TestUtil.loginAs("10001", "小美");
		MeiboApplication.getInstance().getUserFriendId().add("10002");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("退出登录", text(R.id.exit_btn, settings));
		settings.findViewById(R.id.exit_btn).performClick();
		// In this dialog the alert_negative button is the one that confirms the logout, as the
		// assertions that follow show.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
		assertFalse(MeiboApplication.getInstance().isLogin());
		assertTrue(MeiboApplication.getInstance().getUserFriendId().isEmpty());
		assertEquals("登录", text(R.id.exit_btn, settings));
	}

	@Test
	public void updateCheckAboutAndClearCache() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SysConfig config = new SysConfig();
		// With the same version code as the installed package, the check reports the newest
		// version and shows no dialog.
		config.versionCode = MeiboApplication.getInstance().getPackageInfo().versionCode;
		MeiboApplication.getInstance().setSysConfig(config);
		settings.findViewById(R.id.update).performClick();
		assertEquals(settings.getString(R.string.txt_newest_version), ShadowToast.getTextOfLatestToast());
		config.versionCode++;
		// Each '^' becomes a line break, and the text is put under the header "更新内容:" with \r\n
		// between lines, as asserted below.
		config.update_msg = "修复若干问题^提升播放速度";
		settings.findViewById(R.id.update).performClick();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("更新内容:\r\n修复若干问题\r\n提升播放速度", shadowOf(update).getMessage().toString());

		settings.findViewById(R.id.about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
		assertEquals("http://api.example//web/about.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		settings.findViewById(R.id.clearMemory).performClick();
		assertEquals(settings.getString(R.string.txt_clear_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsSentOnlyWithTextAndStoredWithTheContact() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		TextView input = (TextView) feedback.findViewById(R.id.feedback_input);
		// Blank input leaves the send button disabled, so the screen trims the text before judging
		// it.
		input.setText("   ");
		assertFalse(feedback.findViewById(R.id.btn_right).isEnabled());
		// The UUID makes the text unique in the shared server log, so the final check finds only
		// this test's feedback.
		String text = "希望增加夜间模式 " + UUID.randomUUID();
		input.setText(text);
		((TextView) feedback.findViewById(R.id.feedback_contact)).setText(" qq12345 ");
		assertTrue(feedback.findViewById(R.id.btn_right).isEnabled());
		feedback.findViewById(R.id.btn_right).performClick();
		TestUtil.idleUntil("the reply", () -> "您的意见已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
		String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		// The server receives the content as the text, then "__", then the contact with its
		// surrounding spaces removed.
		assertTrue(log.contains("\"content\":\"" + text + "__qq12345\""));
	}
}
