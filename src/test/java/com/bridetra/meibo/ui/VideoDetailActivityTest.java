/*
 * Runs VideoDetailActivity under Robolectric against the test server that TestUtil waits for once
 * per class, and checks what the screen shows and what its buttons, comment list and share sheet
 * send back to that server. Each test opens the screen through open, which hands over a Video
 * carrying only an id and idles until the author name is filled in. The helpers comments, toast
 * and sheetItem read the comment adapter, wait for a given toast and pick a row of the newest
 * dialog. Tests that log in first create a new user, and logout runs after every test so a login
 * never carries into the next.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.baoyz.pg.PG;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.InteractMsgDetail;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.adapter.VideoCommentAdapter;
import com.bridetra.meibo.ui.fragment.RedirectListFragment;
import com.bridetra.meibo.view.TextureVideoView;
import com.bridetra.meibo.view.ThemedButton;
import com.bridetra.meibo.view.xlistview.XListView;
import com.bridetra.meibo.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.IntSupplier;

/** The video detail screen (002-004) as the hot grid opens it, and what a user does there. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

	/**
	 * Runs once before any test, since every test here depends on the server answering.
	 */
	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	/** The detail of video id, opened as HotFragment opens it, once the video has arrived. */
	private static VideoDetailActivity open(long id) {
		// Only the id is set, so the screen has to fetch the rest itself; that is why open waits
		// on the author name instead of returning right after setup.
		Video video = new Video();
		video.setId(id);
		// PG.convertParcelable turns the Video into the Parcelable that the activity reads from
		// the "video" extra.
		Intent intent = new Intent().putExtra("video", PG.convertParcelable(video));
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		// A non-empty author name is taken as the sign that the video's details have arrived and
		// been bound to the views.
		TestUtil.idleUntil("the video", () -> ((TextView) detail.findViewById(R.id.videodetail_user_name)).length() > 0);
		return detail;
	}

	/**
	 * JUnit runs this after failed tests too, so a login made by one test can't leak into the
	 * next.
	 */
	@After
	public void logout() {
		TestUtil.logout();
	}

	/**
	 * Unwraps the XListView's HeaderViewListAdapter to reach the VideoCommentAdapter. The list
	 * holds header views, so list positions are offset from the indices of this list.
	 */
	private static List<InteractMsgDetail> comments(Activity detail) {
		return ((VideoCommentAdapter) ((HeaderViewListAdapter) ((XListView) detail.findViewById(R.id.content_xlistview))
				.getAdapter()).getWrappedAdapter()).getComments();
	}

	/**
	 * Comparing through String.valueOf turns a missing toast (null) into "null", so the wait keeps
	 * going instead of throwing.
	 */
	private static void toast(Activity activity, int text) {
		TestUtil.idleUntil(activity.getString(text), () -> activity.getString(text).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Reads the most recent dialog, so it must be called after the click that opens the sheet;
	 * which is a 0-based child index inside sheet_items.
	 */
	private static View sheetItem(int which) {
		return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(which);
	}

	@Test
	public void detailPlaysTheVideoAndShowsItsCommentsToTheEnd() {
		TestUtil.playVideosFromServer();
		// seen is the size of the first comment page as the server returns it now, so the test
		// doesn't depend on how many comments the data holds.
		int seen = TestUtil.answer(l -> VideoAPI.commentListRequest("5", "1", l, null)).getJSONArray("comments").size();
		VideoDetailActivity detail = open(5);
		assertEquals("小美", ((TextView) detail.findViewById(R.id.videodetail_user_name)).getText().toString());
		assertEquals("2015-06-04", ((TextView) detail.findViewById(R.id.videodetail_video_uploadtime)).getText().toString());
		assertEquals("猫咪追激光笔", ((TextView) detail.findViewById(R.id.videodesc)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.videodetail_add_follow).getVisibility());
		// Playback and the first comment page load independently, so each gets its own wait.
		TestUtil.idleUntil("the play", ((TextureVideoView) detail.findViewById(R.id.video_view))::isPlaying);
		TestUtil.idleUntil("the comments", () -> comments(detail).size() == seen);

		// load more until the server has no more (004-002 pages of 5)
		while (!detail.getString(R.string.txt_nomore_comment).equals(ShadowToast.getTextOfLatestToast())) {
			// Each footer tap asks for the next page. The half-second idle gives that request time
			// to answer before the loop checks again for the no-more toast.
			detail.findViewById(R.id.xlistview_footer_hint).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// Once the last page is in, the list must hold exactly the video's commentCnt on the
		// server, so no page was dropped or loaded twice.
		assertEquals(TestUtil.answer(l -> VideoAPI.getVideoInfoRequest("5", l, null)).getJSONObject("video")
				.getJSONObject("extData").getIntValue("commentCnt"), comments(detail).size());
		// The footer hint is hidden at the end, so it can't be tapped for another page.
		assertEquals(View.GONE, detail.findViewById(R.id.xlistview_footer_hint).getVisibility());

		// A true result means the activity handled the back key, and it then finishes itself.
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(detail.isFinishing());
		// its window gone, the player's progress timer stops and its thread ends
		IntSupplier timers = () -> (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
		// The count is taken before the window goes, and the wait looks for a drop rather than
		// zero, so timers belonging to anything else don't matter.
		int running = timers.getAsInt();
		// Removing the decor view detaches the video view from the window, and that detach is what
		// has to stop the timer.
		detail.getWindowManager().removeViewImmediate(detail.getWindow().getDecorView());
		TestUtil.idleUntil("the timer's end", () -> timers.getAsInt() < running);
	}

	@Test
	public void aCommentShowsAtTheTopAndAReplyReachesTheCommenter() {
		// Two users: one comments through the API beforehand, and the other comments and replies
		// in the screen, so the reply has someone else to reach.
		String commenter = TestUtil.newUser("评论者");
		TestUtil.loginAs(commenter, "评论者");
		TestUtil.answer(l -> VideoAPI.sendCommentRequest("3", "", "风景真美", l, null));
		String me = TestUtil.newUser("回复者");
		TestUtil.loginAs(me, "回复者");
		VideoDetailActivity detail = open(3);
		// The pre-made comment must come first in the list.
		TestUtil.idleUntil("the comments", () -> "风景真美".equals(comments(detail).get(0).getContent()));

		// Sending with an empty input only raises the hint toast.
		detail.findViewById(R.id.btn_send).performClick();
		toast(detail, R.string.txt_input_comment_hint);
		((TextView) detail.findViewById(R.id.comment_input)).setText("好看");
		detail.findViewById(R.id.btn_send).performClick();
		TestUtil.idleUntil("the comment at the top", () -> "好看".equals(comments(detail).get(0).getContent()));
		// The new comment sits at index 0 and carries the logged-in user's id before any refetch.
		assertEquals(me, comments(detail).get(0).getUser().getUserId());
		// the comment tab fetches the list again: the server's copy at the top
		detail.findViewById(R.id.videodetail_rb_comment).performClick();
		// A non-zero id is taken as the sign that the row now comes from the fetched list.
		TestUtil.idleUntil("the fetched comment", () -> comments(detail).get(0).getId() != 0);
		assertEquals("好看", comments(detail).get(0).getContent());

		// a tap on the commenter's row (after the list's header and the detail): the reply dialog
		XListView list = (XListView) detail.findViewById(R.id.content_xlistview);
		// List position 3 is comment index 1, because the list header and the detail take
		// positions 0 and 1. Index 0 is now the tester's own comment, so index 1 is the
		// commenter's.
		list.performItemClick(null, 2 + 1, 0);
		Dialog reply = ShadowDialog.getLatestDialog();
		((TextView) reply.findViewById(R.id.input)).setText("谢谢");
		reply.findViewById(R.id.send).performClick();
		TestUtil.idleUntil("the reply at the top", () -> "谢谢".equals(comments(detail).get(0).getContent()));
		// Adapter position 2 is comment index 0 after the two headers, which is the new reply; its
		// text names the user it replies to.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("回复 评论者:谢谢", ((TextView) row.findViewById(R.id.comment_detail)).getText().toString());

		// Logs back in as the commenter, whose newest message must be the reply, sent by the
		// second user.
		TestUtil.loginAs(commenter, "评论者");
		JSONArray dynamics = TestUtil.answer(l -> UserAPI.getMessageList("3", "1", "10", l, null)).getJSONArray("msgs");
		assertEquals("谢谢", dynamics.getJSONObject(0).getString("content"));
		assertEquals(me, dynamics.getJSONObject(0).getString("senderId"));
	}

	@Test
	public void flowerFollowLetterAndTheAuthorsPage() {
		String me = TestUtil.newUser("送花者");
		TestUtil.loginAs(me, "送花者");
		VideoDetailActivity detail = open(7);
		final ThemedButton heart = (ThemedButton) detail.findViewById(R.id.videodetail_btn_favour);
		final TextView count = (TextView) heart.findViewById(R.id.right_txt);
		// The starting count is read from the screen, so the test holds whatever count the server
		// keeps.
		final int flowers = Integer.parseInt(count.getText().toString());
		heart.performClick();
		// Also waiting for the button to be enabled again means the next click lands on an enabled
		// button.
		TestUtil.idleUntil("the flower", () -> heart.isEnabled() && count.getText().toString().equals(String.valueOf(flowers + 1)));
		heart.performClick();
		// A second click takes the flower back, so the count returns to where it started.
		TestUtil.idleUntil("the withdrawn flower", () -> heart.isEnabled() && count.getText().toString().equals(String.valueOf(flowers)));

		View follow = detail.findViewById(R.id.videodetail_add_follow);
		follow.performClick();
		// 10003 is the video's author (see the icon's extra below); following must add it to the
		// friend ids the application keeps, and unfollowing must remove it.
		TestUtil.idleUntil("the follow", () -> follow.isEnabled() && MeiboApplication.getInstance().getUserFriendId().contains("10003"));
		follow.performClick();
		TestUtil.idleUntil("the unfollow", () -> follow.isEnabled() && !MeiboApplication.getInstance().getUserFriendId().contains("10003"));

		detail.findViewById(R.id.videodetail_btn_letter).performClick();
		Dialog letter = ShadowDialog.getLatestDialog();
		((TextView) letter.findViewById(R.id.input)).setText("你好");
		letter.findViewById(R.id.send).performClick();
		toast(detail, R.string.txt_send_message_success);
		// The letter is checked on the server: the first message between the tester and 10003 must
		// be it.
		assertEquals("你好", TestUtil.answer(l -> UserAPI.getMessages(me, "10003", "1", l, null)).getJSONArray("msgs")
				.getJSONObject(0).getString("content"));

		detail.findViewById(R.id.videodetail_user_icon).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// start made after it.
		assertEquals("10003", shadowOf(detail).getNextStartedActivity().getStringExtra("userId"));
		detail.findViewById(R.id.user_simple_info).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("10003", page.getStringExtra("userId"));
		// Opening the personal page from user_simple_info also finishes the detail screen.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void shareSheetAnswersForTheMissingAppsAndRepostsOnce() {
		String me = TestUtil.newUser("转发者");
		TestUtil.loginAs(me, "转发者");
		VideoDetailActivity detail = open(9);
		// 1 Qzone, 2 Weibo: ShareActivity, which finishes after the stand-in's answer
		for (int which = 1; which <= 2; which++) {
			detail.findViewById(R.id.videodetail_btn_share).performClick();
			sheetItem(which).performClick();
			Intent share = shadowOf(detail).getNextStartedActivity();
			assertEquals(which == 1 ? "qq" : "weibo", share.getStringExtra("target"));
			assertTrue(Robolectric.buildActivity(ShareActivity.class, share).setup().get().isFinishing());
		}
		// The latest toast comes from the second pass, the one for item 2.
		assertEquals("未安装微博客户端或已安装版本不支持分享功能", ShadowToast.getTextOfLatestToast());
		// 3 WeChat moments: WXEntryActivity says WeChat is missing and stops there
		detail.findViewById(R.id.videodetail_btn_share).performClick();
		sheetItem(3).performClick();
		// Unlike the starts above, this one is waited for instead of being read straight away.
		Intent wx = TestUtil.idleUntilStarted("the WeChat share");
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
		assertEquals(detail.getString(R.string.hint_WxAppNotInstall), ShadowToast.getTextOfLatestToast());

		// 5 转发到我的美播 (004-007 redirect), then again
		detail.findViewById(R.id.videodetail_btn_share).performClick();
		sheetItem(5).performClick();
		toast(detail, R.string.txt_redirect_video_success);
		detail.findViewById(R.id.videodetail_btn_share).performClick();
		sheetItem(5).performClick();
		// The second repost of the same video gets the already-reposted toast instead of success.
		toast(detail, R.string.txt_redirect_already);

		// The tester's own page, opened directly, must list the repost under its reposts tab.
		PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, new Intent().putExtra("userId", me)).setup().get();
		// The tab is clicked only once it is enabled, the page is still alive and the name has
		// loaded.
		TestUtil.idleUntil("the page", () -> page.findViewById(R.id.personalpage_redirect).isEnabled() && !page.isFinishing()
				&& ((TextView) page.findViewById(R.id.personalpage_user_name)).length() > 0);
		page.findViewById(R.id.personalpage_redirect).performClick();
		// Scans for a RedirectListFragment that has a view. Each pass idles a further 100 ms so
		// its list can load before the description is compared with the reposted video's.
		TestUtil.idleUntil("the reposts tab", () -> {
			for (Fragment f : page.getSupportFragmentManager().getFragments()) {
				if (f instanceof RedirectListFragment && f.getView() != null) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					TextView des = (TextView) f.getView().findViewById(R.id.videodesc);
					// findViewById returns the first videodesc in the fragment's view, so only the
					// top row is checked.
					return des != null && "同事的恶作剧".equals(des.getText().toString());
				}
			}
			return false;
		});
	}

	@Test
	public void reportIsStoredForTheVideoShown() {
		String me = TestUtil.newUser("举报者");
		TestUtil.loginAs(me, "举报者");
		VideoDetailActivity detail = open(11);
		// btn_right opens the sheet, and item 3 files the report.
		detail.findViewById(R.id.btn_right).performClick();
		sheetItem(3).performClick();
		toast(detail, R.string.txt_report_tip);
		// the server logs each report it stores (010-001)
		final String[] stored = new String[1];
		TestUtil.idleUntil("the stored report", () -> {
			try {
				// The whole log is read again on every pass until a FEEDBACK line carrying the
				// tester's id shows up; a read failure fails the test at once.
				stored[0] = Files.readAllLines(Paths.get("target/server.log"), StandardCharsets.UTF_8).stream()
						.filter(line -> line.startsWith("FEEDBACK") && line.contains("\"userId\":\"" + me + "\"")).findFirst().orElse(null);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			return stored[0] != null;
		});
		// The stored line doubles as the failure message, so a mismatch shows what was logged.
		assertTrue(stored[0], stored[0].contains("\"resId\":\"11\"") && stored[0].contains("\"content\":\"侵权\""));
	}

	@Test
	public void leftAndResumedBeforeTheVideoArrivesItStillLoads() {
		// opened by id alone (as a dynamic opens it), left and back before 002-004 answers
		RequestQueue queue = RequestManager.getRequestQueue();
		// Stopping the queue holds the video request, so the pause and resume below happen before
		// any answer.
		queue.stop();
		// Only a videoId string extra is passed, with no Video object, so the screen must fetch
		// the video by itself.
		ActivityController<VideoDetailActivity> detail = Robolectric.buildActivity(VideoDetailActivity.class,
				new Intent().putExtra("videoId", "5")).setup();
		detail.pause().resume();
		// Restarting lets the held request through; the author name must still fill in after the
		// pause and resume.
		queue.start();
		TestUtil.idleUntil("the video", () -> "小美".equals(((TextView) detail.get().findViewById(R.id.videodetail_user_name)).getText().toString()));
	}
}
