/*
 * Tests the friends tab of MainActivity. friendsTab builds the activity, clicks the third child of
 * the tab bar and idles the main looper so that the fragment and its first loads run. One test
 * checks the logged-out login button, and one renders FriendVideoListAdapter alone with a video
 * that has no user object. The longest test follows a user, waits for the application's friend
 * set, then drives inline play, flowers, unfollow and follow, repost and the detail screen on the
 * first row. playCount reads the server's play count so that playback can be checked outside the
 * UI.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.ui.adapter.FriendVideoListAdapter;
import com.bridetra.meibo.view.TextureVideoView;
import com.bridetra.meibo.view.ThemedButton;
import com.bridetra.meibo.view.xlistview.XListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The friends tab (002-005): logged out the login button; logged in the videos of followed users. */
@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@After
	public void logout() {
		TestUtil.logout();
	}

	private static MainActivity friendsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
		// Without this idle, the posted tab switch and fragment work would not have run by the
		// time the caller looks up views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void loggedOutTheButtonOpensTheLogin() {
		MainActivity main = friendsTab();
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVideoWithoutItsUserShowsAndItsAvatarOpensTheAuthorsPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The adapter is used outside any fragment, with the activity as its context.
		FriendVideoListAdapter adapter = new FriendVideoListAdapter(main, 0);
		// The JSON has an authorId but no user object, so the row has to be drawn from the video
		// alone.
		adapter.setVideolist(Collections.singletonList(JSON.parseObject("{\"id\":11,\"authorId\":\"10003\",\"des\":\"雪山徒步\","
				+ "\"updateTime\":\"2015-06-10 13:30:00\",\"extData\":{\"commentCnt\":\"0\",\"flowerCnt\":\"0\"}}", Video.class)));
		View row = adapter.getView(0, null, new ListView(main));
		assertEquals("雪山徒步", ((TextView) row.findViewById(R.id.videodesc)).getText().toString());
		row.findViewById(R.id.user_icon).performClick();
		// The avatar click still reaches the author's page, taking the user id from authorId.
		assertEquals("10003", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
	}

	private static int playCount(String videoId) {
		// The error listener is null, and the count is read from the video's extData as an int.
		return TestUtil.answer(l -> VideoAPI.getVideoInfoRequest(videoId, l, null)).getJSONObject("video")
				.getJSONObject("extData").getIntValue("playCnt");
	}

	@Test
	public void followedUsersVideosPlayInlineTakeFlowersFollowsAndShareAndOpenTheDetail() {
		String me = TestUtil.newUser("看好友");
		TestUtil.loginAs(me, "看好友");
		// Follows user "10003", whose three videos the rest of the test expects on the tab.
		TestUtil.answer(l -> UserAPI.followOrCancleRequest("10003", "add", l, null));
		// The friend id set is filled by a request, so the next line polls until the followed id
		// shows up.
		MeiboApplication.getInstance().getFriendList();
		TestUtil.idleUntil("the friend set", () -> MeiboApplication.getInstance().getUserFriendId().contains("10003"));
		TestUtil.playVideosFromServer();
		MainActivity main = friendsTab();
		final XListView list = (XListView) main.findViewById(R.id.xlistview);
		// 旅行的猫's three videos, the newest first
		TestUtil.idleUntil("the friends' videos", () -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
		// This is the adapter's own Video object. The flower checks read its fields, and the last
		// assertion requires this exact instance.
		Video video = ((FriendVideoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getVideolist().get(0);
		// Idling for 100 ms lets the list lay out its rows before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// row 0 sits after the list's own header
		final View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("旅行的猫", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("雪山徒步", ((TextView) row.findViewById(R.id.videodesc)).getText().toString());

		// inline play: 004-007 play counted once, also when the clip plays again
		int plays = playCount("11");
		row.findViewById(R.id.video_control).performClick();
		final TextureVideoView player = (TextureVideoView) row.findViewById(R.id.video_view);
		TestUtil.idleUntil("the inline play", player::isPlaying);
		// Eight seconds of looper time let the clip play on, and possibly again, yet the count may
		// rise by only one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		TestUtil.idleUntil("the play counted", () -> playCount("11") == plays + 1);
		// the square tab, beside it, stops it (stop_all_video)
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		// The idle lets the stop that the tab switch triggers run before the player is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isPlaying());
		// Leaving the tab must not add another play count.
		assertEquals(plays + 1, playCount("11"));
		// and again when played once more after that switch
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
		// The same row view is used again after coming back to the tab.
		row.findViewById(R.id.video_control).performClick();
		TestUtil.idleUntil("the inline play again", player::isPlaying);
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isPlaying());

		final ThemedButton heart = (ThemedButton) row.findViewById(R.id.video_heart);
		// flowerCnt is held as a string in extData, so it is parsed to compare counts.
		final int flowers = Integer.parseInt(video.getExtData().flowerCnt);
		heart.performClick();
		// The heart becomes enabled again once the request has returned. The test waits for that
		// and for isFlower to flip, then checks that the count moved by one.
		TestUtil.idleUntil("the flower", () -> heart.isEnabled() && video.getIsFlower() == 1);
		assertEquals(flowers + 1, Integer.parseInt(video.getExtData().flowerCnt));
		heart.performClick();
		TestUtil.idleUntil("the withdrawn flower", () -> heart.isEnabled() && video.getIsFlower() == 0);
		assertEquals(flowers, Integer.parseInt(video.getExtData().flowerCnt));

		// The user is already followed, so the first click unfollows and the second restores the
		// follow.
		row.findViewById(R.id.user_add_follow).performClick();
		TestUtil.idleUntil("the unfollow", () -> !MeiboApplication.getInstance().getUserFriendId().contains("10003"));
		row.findViewById(R.id.user_add_follow).performClick();
		TestUtil.idleUntil("the follow", () -> MeiboApplication.getInstance().getUserFriendId().contains("10003"));

		// Child 5 of the share sheet is the repost entry, and success is detected by the toast
		// text from resources.
		row.findViewById(R.id.video_share).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(5).performClick();
		TestUtil.idleUntil("the repost", () -> main.getString(R.string.txt_redirect_video_success).equals(ShadowToast.getTextOfLatestToast()));

		// Tapping the description opens the detail screen.
		row.findViewById(R.id.videodesc).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The intent carries a parcelled copy, so only the id is compared with 11, the same video
		// playCount reads. The application's temp video must be the adapter's very object.
		assertEquals(11, ((Video) detail.getParcelableExtra("video")).getId());
		assertSame(video, MeiboApplication.getInstance().getTempVideo());
	}
}
