/*
 * Drives the profile screens under Robolectric against a live test server. Each test creates users
 * through TestUtil, logs one in, builds activities and clicks their views, then waits with
 * TestUtil.idleUntil for the asynchronous reply to show up as a toast, a view state or a filled
 * list. The helper page opens a user's page and waits for its right button. The helper tab
 * switches that page to a tab and waits for an exact row count. The helper rows unwraps the list's
 * header adapter, so counts leave out header and footer rows. Some checks go straight through
 * RequestManager and UserAPI, or fetch the stored avatar over HTTP, to confirm what the server
 * kept.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.adapter.PersonalPageFansAdapter;
import com.bridetra.meibo.ui.adapter.PersonalPageVideoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Editing the signature and the profile; a user's page: counts and tabs, follow and unfollow, a private letter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/**
	 * Called once for the class, before any test sends its first request.
	 */
	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	/**
	 * Runs after each test, so one test's login does not carry into the next.
	 */
	@After
	public void logout() {
		TestUtil.logout();
	}

	/**
	 * Creates a fresh user with the given nickname and logs in as that user. It then sets the
	 * cached user's gender to "0" before any screen reads it, and returns the new user id for
	 * building pages and URLs.
	 */
	private static String login(String nickName) {
		String userId = TestUtil.newUser(nickName);
		TestUtil.loginAs(userId, nickName);
		MeiboApplication.getCacheUser().gender = "0";
		return userId;
	}

	/**
	 * Reads the shown text of a TextView in the activity. It throws ClassCastException if the id
	 * belongs to another kind of view, and NullPointerException if the id is absent.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types text into the editor's dialog, opened by the row with id, and submits it. */
	private static void editInDialog(EditPersonalInfoActivity editor, int row, String text) {
		// The row's click must open its dialog synchronously, because the latest dialog is taken
		// right after; if the click opened none, an older dialog would be used instead.
		editor.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.input)).setText(text);
		dialog.findViewById(R.id.send).performClick();
	}

	/** Taps item n (from 1) of the action sheet on top. */
	private static void sheetItem(int n) {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(n).performClick();
	}

	@Test
	public void editedSignatureShowsOnTheUsersPage() {
		String me = login("签名");
		EditSignAcitvity edit = Robolectric.buildActivity(EditSignAcitvity.class).setup().get();
		// The right button starts disabled while the input is empty, so saving needs some text
		// first.
		assertFalse(edit.findViewById(R.id.btn_right).isEnabled());
		((TextView) edit.findViewById(R.id.editsign_input)).setText("每天跑五公里");
		edit.findViewById(R.id.btn_right).performClick();
		// Waits on the success toast instead of a fixed delay, because the page opened next must
		// read the saved signature back from the server.
		TestUtil.idleUntil("the reply", () -> "签名修改完成".equals(ShadowToast.getTextOfLatestToast()));
		// The user's page shows the signature in the view with id personalpage_user_location.
		assertEquals("每天跑五公里", text(page(me), R.id.personalpage_user_location));
	}

	@Test
	public void profileWithACroppedAvatarIsStored() throws Exception {
		String me = login("资料");
		EditPersonalInfoActivity editor = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(editor);
		// The nickname includes the new user id, so it is unique on the server and is not refused
		// as taken.
		editInDialog(editor, R.id.change_nickname, "小新" + me);
		editInDialog(editor, R.id.change_sign, "今天也要开心");
		editor.findViewById(R.id.change_sex).performClick();
		// The first sheet item sets the shown sex to 男, which the next line checks.
		sheetItem(1);
		assertEquals("男", text(editor, R.id.user_sex));

		// the gallery answers with a picture, which the crop screen squares
		editor.findViewById(R.id.change_icon).performClick();
		sheetItem(1);
		// getNextStartedActivity removes the recorded intent as it returns it, so each started
		// activity is read only once.
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A 300x200 JPEG written to the app's cache directory plays the picked image, and the
		// result intent carries its file URI.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadow.getNextStartedActivity();
		// The crop screen is built from the editor's own crop intent. Its result code and intent
		// are then handed back to the editor, as the system would deliver them.
		PhotoEditActivity photo = Robolectric.buildActivity(PhotoEditActivity.class, crop).setup().get();
		photo.findViewById(R.id.btn_right).performClick();
		shadow.receiveResult(crop, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

		// a stale copy of the old avatar, which the save evicts
		String avatar = "http://img.app.example/user/" + me + ".jpg";
		// UIL's memory cache keys are the image URI plus a size suffix. _96x96 therefore makes an
		// entry that findCachedBitmapsForImageUri finds under the avatar URL.
		ImageLoader.getInstance().getMemoryCache().put(avatar + "_96x96", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		editor.findViewById(R.id.btn_right).performClick();
		// Saving finishes the editor, so waiting on isFinishing covers both the upload and the
		// reply.
		TestUtil.idleUntil("the save", editor::isFinishing);
		assertEquals(editor.getString(R.string.personinfo_update_succ), ShadowToast.getTextOfLatestToast());
		// After the save, no cached bitmap of any size remains under the avatar URL.
		assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		// The crop screen's result carries the cropped file's path under "image". The server must
		// serve exactly those bytes at the avatar URL.
		File cropped = new File(shadowOf(photo).getResultIntent().getStringExtra("image"));
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), fetch(avatar));
		PersonalPageActivity page = page(me);
		assertEquals("小新" + me, text(page, R.id.personalpage_user_name));
		assertEquals("今天也要开心", text(page, R.id.personalpage_user_location));

		// the same service through postFile: the portrait stream is the new avatar
		byte[] portrait = Files.readAllBytes(picture.toPath());
		// A one-element array lets the lambda record the reply, and null means no reply has come
		// yet.
		String[] saved = { null };
		// Sends the same nickname and signature, this time with the picked, uncropped JPEG as the
		// portrait stream.
		RequestManager.addRequest(UserAPI.chageUserInfoRequest("小新" + me, "1", "今天也要开心", r -> saved[0] = r, null, new ByteArrayInputStream(portrait)));
		TestUtil.idleUntil("the portrait", () -> saved[0] != null);
		// The avatar now equals the uncropped picture, so the stream replaced the cropped upload.
		assertArrayEquals(portrait, fetch(avatar));
	}

	/**
	 * Reads a URL's whole body into memory in 8 KB chunks. read blocks until it has at least one
	 * byte, so with a non-empty buffer the > 0 test ends the loop only at end of stream, when read
	 * returns -1.
	 */
	private static byte[] fetch(String url) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void profileRefusesAnEmptyOrTakenNickname() {
		login("昵称");
		EditPersonalInfoActivity editor = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
		// A single space counts as empty. The check fails locally and shows its toast at once,
		// without any waiting.
		editInDialog(editor, R.id.change_nickname, " ");
		editor.findViewById(R.id.btn_right).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// Relies on 小美 already belonging to another account on the server. That refusal comes back
		// asynchronously, hence the wait below.
		editInDialog(editor, R.id.change_nickname, "小美");
		editor.findViewById(R.id.btn_right).performClick();
		String taken = editor.getString(R.string.nick_unable);
		TestUtil.idleUntil("the refusal", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
		// A refused save leaves the editor open.
		assertFalse(editor.isFinishing());
	}

	/**
	 * Logs in as the fan with an empty nickname and sends an "add" follow for userId straight
	 * through the API, then waits for the reply listener. The fan stays logged in, so callers must
	 * log in again as whoever they need.
	 */
	private static void follow(String fan, String userId) {
		TestUtil.loginAs(fan, "");
		final boolean[] done = { false };
		RequestManager.addRequest(UserAPI.followOrCancleRequest(userId, "add", response -> done[0] = true, null));
		TestUtil.idleUntil("the follow", () -> done[0]);
	}

	/**
	 * Reads the number in a tab's top_txt. Every tab holds its own top_txt, so the search starts
	 * from the tab's view.
	 */
	private static String count(PersonalPageActivity page, int tab) {
		return ((TextView) page.findViewById(tab).findViewById(R.id.top_txt)).getText().toString();
	}

	/**
	 * Opens the page of userId and waits until its right button becomes visible, which marks the
	 * user's data as loaded.
	 */
	private static PersonalPageActivity page(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class).putExtra("userId", userId);
		PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get();
		TestUtil.idleUntil("the user", () -> page.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
		return page;
	}

	/** Opens the tab; returns its list once it shows rows rows. */
	private static ListView tab(PersonalPageActivity page, int tab, int rows) {
		page.findViewById(tab).performClick();
		// Runs the fragment switch now, so the new tab's list is inside frame_content before it is
		// looked up.
		page.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) page.findViewById(R.id.frame_content).findViewById(R.id.xlistview);
		// Waits for an exact count, so a list that shows more rows than expected keeps waiting
		// until idleUntil gives up.
		TestUtil.idleUntil("the list", () -> list.getAdapter() != null && rows(list).getCount() == rows);
		return list;
	}

	/**
	 * The list wraps its adapter in a HeaderViewListAdapter. This returns the inner adapter, whose
	 * count leaves out header and footer views.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void ownPageShowsCountsListsAndLoadsMoreFans() {
		String me = TestUtil.newUser("主页");
		String idol = TestUtil.newUser("偶像");
		// Creates 21 fans, one more than the 20 rows the fans tab shows at first, so a second page
		// is needed.
		for (int i = 0; i < 21; i++) {
			follow(TestUtil.newUser("粉丝" + i), me);
		}
		// me follows idol, which makes the follow count on me's page 1.
		follow(me, idol);
		TestUtil.loginAs(me, "主页");
		PersonalPageActivity page = page(me);
		assertEquals("主页", text(page, R.id.personalpage_user_name));
		// On one's own page, the right button reads 编辑 and the follow button is hidden.
		assertEquals("编辑", text(page, R.id.btn_right));
		assertEquals(View.GONE, page.findViewById(R.id.personalpage_add_follow).getVisibility());
		assertEquals("0", count(page, R.id.personalpage_video));
		assertEquals("0", count(page, R.id.personalpage_redirect));
		assertEquals("1", count(page, R.id.personalpage_follow));
		ListView follows = tab(page, R.id.personalpage_follow, 1);
		assertEquals("偶像", ((PersonalPageFansAdapter) rows(follows)).getUserlist().get(0).getNickName());
		assertEquals("21", count(page, R.id.personalpage_fans));
		// The first load shows 20 of the 21 fans.
		ListView fans = tab(page, R.id.personalpage_fans, 20);
		View footer = fans.findViewById(R.id.xlistview_footer_hint);
		// a load-more that fails on the network; the next one still brings page 2
		String failed = page.getString(R.string.request_fail_txt);
		// The failed load-more must not use up page 2, so the click made after going back online
		// still brings row 21.
		TestUtil.offline(() -> {
			footer.performClick();
			TestUtil.idleUntil("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		});
		footer.performClick();
		// Also stops when the footer hides, so a wrong outcome fails on the assert below instead
		// of timing out.
		TestUtil.idleUntil("the next page", () -> rows(fans).getCount() == 21 || footer.getVisibility() == View.GONE);
		assertEquals(21, rows(fans).getCount());

		// The simple info area opens the details screen, which shows the user id after "ID:".
		page.findViewById(R.id.user_simple_info).performClick();
		Intent info = shadowOf(page).getNextStartedActivity();
		PersonalInfoActivity details = Robolectric.buildActivity(PersonalInfoActivity.class, info).setup().get();
		assertEquals("主页", text(details, R.id.personalinfo_user_name));
		assertEquals("ID:" + me, text(details, R.id.personalinfo_user_id));
	}

	@Test
	public void videoTabListsAsManyAsTheCount() {
		// Uses the fixed user 10001 on the server. Whatever its video count is, the tab must list
		// exactly that many rows.
		PersonalPageActivity page = page("10001");
		String videos = count(page, R.id.personalpage_video);
		// parseInt throws NumberFormatException if the count text is not a plain number.
		tab(page, R.id.personalpage_video, Integer.parseInt(videos));
	}

	@Test
	public void aSecondVideoDeletedAfterTheFirstIsTheOneTapped() {
		String me = login("删视频");
		for (String title : new String[] { "一", "二", "三" }) {
			TestUtil.upload(me, title, "3");
		}
		TestUtil.loginAs(me, "删视频");
		ListView list = tab(page(me), R.id.personalpage_video, 3);
		List<Video> videos = ((PersonalPageVideoAdapter) rows(list)).getVideolist();
		// Kept by reference, so the final assert can tell which video object survives.
		Video third = videos.get(2);
		// Both row views are taken before any deletion, so the second one is still bound to the
		// second video when it is tapped.
		View first = TestUtil.row(list, 1), second = TestUtil.row(list, 2);
		first.findViewById(R.id.video_delete).performClick();
		// The negative button of this dialog confirms the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
		// the second row's dialog is open when the first deletion shifts the list
		second.findViewById(R.id.video_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		TestUtil.idleUntil("the first deletion", () -> videos.size() == 2);
		confirm.findViewById(R.id.alert_negative).performClick();
		TestUtil.idleUntil("the second deletion", () -> videos.size() == 1);
		// assertSame requires the remaining entry to be the third video object itself. So the
		// second deletion removed the video whose row was tapped, not the one that shifted into
		// its position.
		assertSame(third, videos.get(0));
	}

	@Test
	public void followFromThePageAndUnfollowFromARow() {
		String other = TestUtil.newUser("被关注");
		String me = login("关注者");
		PersonalPageActivity page = page(other);
		// The button is disabled while the request is pending, so enabled again means the reply
		// has arrived.
		page.findViewById(R.id.personalpage_add_follow).performClick();
		TestUtil.idleUntil("the follow", () -> page.findViewById(R.id.personalpage_add_follow).isEnabled());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// After the follow, the application's friend id list contains the other user.
		assertTrue(MeiboApplication.getInstance().getUserFriendId().contains(other));
		// A fresh page load reads the fan count back from the server.
		assertEquals("1", count(page(other), R.id.personalpage_fans));

		ListView follows = tab(page(me), R.id.personalpage_follow, 1);
		// getView with a null convertView builds a new row bound to the first followed user.
		View row = rows(follows).getView(0, null, follows);
		// On a followed user's row, the same button unfollows.
		row.findViewById(R.id.user_add_follow).performClick();
		TestUtil.idleUntil("the unfollow", () -> !MeiboApplication.getInstance().getUserFriendId().contains(other));
		assertEquals("0", count(page(me), R.id.personalpage_follow));
	}

	@Test
	public void rowFollowButtonIsEnabledAgainAfterAFailure() {
		login("行");
		User nobody = new User();
		// A user whose id is "0", for whom the follow request is expected to fail.
		nobody.setUserId("0");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		View row = new PersonalPageFansAdapter(RuntimeEnvironment.getApplication(), 0, Collections.singletonList(nobody)).getView(0, null, list);
		View button = row.findViewById(R.id.user_add_follow);
		button.performClick();
		// The button disables at once on click, before any reply arrives.
		assertFalse(button.isEnabled());
		TestUtil.idleUntil("the refusal", button::isEnabled);
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		// A failed follow adds nothing to the friend ids.
		assertFalse(MeiboApplication.getInstance().getUserFriendId().contains("0"));
	}

	@Test
	public void aRowShownForAnotherUserWhileItsFollowPendsLeavesThatUserAlone() {
		User first = new User(), second = new User();
		first.setUserId(TestUtil.newUser("甲"));
		second.setUserId(TestUtil.newUser("乙"));
		login("滚动");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		PersonalPageFansAdapter adapter = new PersonalPageFansAdapter(RuntimeEnvironment.getApplication(), 0, Arrays.asList(first, second));
		View row = adapter.getView(0, null, list);
		row.findViewById(R.id.user_add_follow).performClick();
		// scrolled before the reply: the list hands the row back for the second user
		View next = adapter.getView(1, row, list);
		// The recycled row now shows the second user, whose follow is not pending, so its button
		// is enabled.
		assertTrue(next.findViewById(R.id.user_add_follow).isEnabled());
		// The reply for the first user's follow must update only that user, even though the row
		// now shows the second one.
		TestUtil.idleUntil("the follow", () -> MeiboApplication.getInstance().getUserFriendId().contains(first.getUserId()));
		assertFalse(MeiboApplication.getInstance().getUserFriendId().contains(second.getUserId()));
	}

	@Test
	public void letterFromAUsersPageReachesTheirLetters() {
		String me = login("写信人");
		String other = TestUtil.newUser("收信人");
		PersonalPageActivity page = page(other);
		page.findViewById(R.id.btn_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sending with an empty input shows the hint toast and does not send.
		dialog.findViewById(R.id.send).performClick();
		assertEquals(page.getString(R.string.txt_reply_msg_hint), ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.input)).setText("你好，交个朋友");
		dialog.findViewById(R.id.send).performClick();
		String sent = page.getString(R.string.txt_send_message_success);
		TestUtil.idleUntil("the letter", () -> sent.equals(ShadowToast.getTextOfLatestToast()));

		// Logs in as the receiver, whose letter list should name the sender, with the text as the
		// last message.
		TestUtil.loginAs(other, "收信人");
		final JSONObject[] letters = { null };
		RequestManager.addRequest(UserAPI.getAllUserByLetter(response -> letters[0] = response, null));
		TestUtil.idleUntil("the letters", () -> letters[0] != null);
		// Takes the first contact, since a freshly created receiver has only this one.
		JSONObject contact = letters[0].getJSONArray("users").getJSONObject(0);
		assertEquals(me, contact.getString("userId"));
		assertEquals("你好，交个朋友", contact.getString("lastMessage"));
	}
}
