/*
 * Tests MessageActivity's dynamics and letters tabs and MessageChatActivity against the server.
 * open logs in and starts the screen on the tab given by the "tab" extra. comment and letter run
 * requests as another user through as(), reply drives a row's reply dialog, and toast polls for a
 * toast text. Each test makes new users, so data from earlier tests cannot change the row counts.
 */
package com.bridetra.meibo.ui;

import static com.bridetra.meibo.TestUtil.as;
import static com.bridetra.meibo.TestUtil.row;
import static com.bridetra.meibo.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.view.xlistview.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages screen: dynamics (replies, deletes, paging), letter contacts and the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@After
	public void logout() {
		TestUtil.logout();
	}

	/** The messages screen of userId on the dynamics (0) or the letters (1), as the menu opens it. */
	private static MessageActivity open(String userId, int tab) {
		// An empty nickname is enough, since none of these tests read the logged-in name.
		TestUtil.loginAs(userId, "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("tab", tab);
		return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
	}

	private static void comment(String userId, final String videoId, final String content) {
		as(userId, (l, e) -> VideoAPI.sendCommentRequest(videoId, "", content, l, e));
	}

	private static void letter(String from, final String to, final String content) {
		as(from, (l, e) -> UserAPI.sendMessageRequest(to, content, l, e));
	}

	private static void reply(View row, String content) {
		// The reply dialog opened by this click is the latest dialog, so its input and send button
		// can be found there.
		row.findViewById(R.id.reply_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText(content);
		dialog.findViewById(R.id.send).performClick();
	}

	private static void toast(final String text) {
		// Toasts follow server answers, so the text is polled; it also serves as the wait's
		// description.
		TestUtil.idleUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void dynamicsDrawEachKindOpenTheirVideoOrUserAndPage() {
		final String me = TestUtil.newUser("作者"), fan = TestUtil.newUser("粉丝");
		// upload returns the new video's id as a string.
		final String video = TestUtil.upload(me, "第一条", "3");
		as(fan, (l, e) -> UserAPI.followOrCancleRequest(me, "add", l, e));
		as(fan, (l, e) -> VideoAPI.sendFlowerRequest(video, me, "1", l, e));
		as(fan, (l, e) -> VideoAPI.redirectVideoRequest(video, me, l, e));
		comment(me, video, "我的视频");
		// At this point the author's comment is the only one, so index 0 is its id.
		final String mine = as(me, (l, e) -> VideoAPI.commentListRequest(video, "1", l, e)).getJSONArray("comments").getJSONObject(0).getString("id");
		as(fan, (l, e) -> VideoAPI.sendReplyRequest(mine, video, "拍得好", me, l, e));
		for (int i = 1; i <= 5; i++) {
			comment(fan, video, "评论" + i);
		}
		// Removing the video adds a system dynamic, which becomes the newest.
		as(me, (l, e) -> VideoAPI.removeVideoRequest(video, l, e));

		MessageActivity message = open(me, 0);
		final XListView list = (XListView) message.findViewById(R.id.xlistview);
		// the header, the newest 10 of 11 dynamics, the footer
		TestUtil.idleUntil("a page of dynamics", () -> list.getAdapter().getCount() == 12);
		View removed = row(list, 1);
		assertEquals("系统消息", text(removed, R.id.user_name));
		assertEquals("你的视频已删除", text(removed, R.id.lastcontent_tv));
		assertEquals(View.VISIBLE, removed.findViewById(R.id.iv_imageview_2).getVisibility());
		// Rows 2 to 6 hold the five comments newest first, so row 2 is 评论5.
		assertEquals("评论5", text(row(list, 2), R.id.comment_content));
		View reply = row(list, 7);
		assertEquals("拍得好", text(reply, R.id.comment_content));
		// A reply row shows the replied-to comment as its last content.
		assertEquals("我的视频", text(reply, R.id.lastcontent_tv));
		assertEquals("转载了你的视频", text(row(list, 8), R.id.lastcontent_tv));
		View flower = row(list, 9);
		assertEquals("送了你一朵花", text(flower, R.id.lastcontent_tv));
		// The arrow opens the detail screen, and the intent's video id is compared as a string
		// with the uploaded id.
		flower.findViewById(R.id.arrow_iv).performClick();
		Intent detail = shadowOf(message).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(video, ((Video) detail.getParcelableExtra("video")).getId() + "");
		View follow = row(list, 10);
		assertEquals("关注了你", text(follow, R.id.lastcontent_tv));
		// The avatar of the follow row opens the fan's page.
		follow.findViewById(R.id.user_icon).performClick();
		assertEquals(fan, shadowOf(message).getNextStartedActivity().getStringExtra("userId"));

		final TextView footer = (TextView) list.findViewById(R.id.xlistview_footer_hint);
		footer.performClick();
		TestUtil.idleUntil("the next page", () -> list.getAdapter().getCount() == 13);
		// The only dynamic on page 2 is the notice of the upload.
		assertEquals("你的视频已发布，审核通过后公开", text(row(list, 11), R.id.lastcontent_tv));
		assertEquals("加载更多", footer.getText().toString());
		// A pull from the top reloads only the first page, so the count drops back to 12.
		TestUtil.pull(list, true);
		TestUtil.idleUntil("page 1 again", () -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void replyFromADynamicReachesTheCommentsOrTellsTheVideoIsGoneAndADeletedDynamicStaysGone() {
		final String me = TestUtil.newUser("作者"), fan = TestUtil.newUser("观众");
		final String video = TestUtil.upload(me, "第二条", "3");
		comment(fan, video, "好看");
		MessageActivity message = open(me, 0);
		final XListView list = (XListView) message.findViewById(R.id.xlistview);
		// the header, the comment, the upload, the footer
		TestUtil.idleUntil("the dynamics", () -> list.getAdapter().getCount() == 4);

		// Row 1 is the comment, since it is newer than the upload notice.
		reply(row(list, 1), "谢谢");
		toast("发送成功");
		// The reply is stored as a comment on the video, addressed to the fan, and is the newest.
		JSONObject comment = as(me, (l, e) -> VideoAPI.commentListRequest(video, "1", l, e)).getJSONArray("comments").getJSONObject(0);
		assertEquals("谢谢", comment.getString("content"));
		assertEquals(fan, comment.getString("receiverId"));

		// The video is removed on the server while the row still shows it, so the next reply gets
		// the not-found toast.
		as(me, (l, e) -> VideoAPI.removeVideoRequest(video, l, e));
		reply(row(list, 1), "还在吗");
		toast("视频不存在或已被删除");

		// The row disappears at once, without waiting for a response, so the count is asserted
		// right away.
		row(list, 1).findViewById(R.id.delete_tv).performClick();
		assertEquals(3, list.getAdapter().getCount());
		TestUtil.pull(list, true);
		// the removal's dynamic has come; the deleted one stays away
		TestUtil.idleUntil("the dynamics again", () -> list.getAdapter().getCount() == 4);
		assertEquals("你的视频已删除", text(row(list, 1), R.id.lastcontent_tv));
		// Row 2 is the remaining system notice, the upload's.
		assertEquals("系统消息", text(row(list, 2), R.id.user_name));
	}

	@Test
	public void deletedConversationIsGoneAfterRefreshForTheDeleterOnly() {
		final String me = TestUtil.newUser("收信人"), first = TestUtil.newUser("甲"), second = TestUtil.newUser("乙");
		// The second user writes last, so that conversation is listed first.
		letter(first, me, "甲的信");
		letter(second, me, "乙的信");
		MessageActivity message = open(me, 1);
		PullToRefreshListView view = (PullToRefreshListView) message.findViewById(R.id.xlistview);
		final ListView list = view.getRefreshableView();
		// the loading header, then the latest conversation first
		TestUtil.idleUntil("the contacts", () -> list.getAdapter().getCount() == 3);
		assertEquals("甲", text(row(list, 2), R.id.letter_user_name));

		// Long-presses the older conversation, then confirms the delete in the dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
		TestUtil.idleUntil("the delete", () -> list.getAdapter().getCount() == 2);
		letter(TestUtil.newUser("丙"), me, "丙的信");
		// Logs in as the recipient again before the refresh, so the list is fetched for this user.
		TestUtil.loginAs(me, "");
		TestUtil.pull(view, true);
		// Header, 丙 and 乙 only; the deleted conversation with 甲 stays gone.
		TestUtil.idleUntil("the contacts again", () -> list.getAdapter().getCount() == 3);
		assertEquals("丙", text(row(list, 1), R.id.letter_user_name));
		assertEquals("乙", text(row(list, 2), R.id.letter_user_name));
		// The sender still lists the recipient, so the delete applied only on the deleter's side.
		assertEquals(me, as(first, UserAPI::getAllUserByLetter).getJSONArray("users").getJSONObject(0).getString("userId"));
	}

	@Test
	public void chatShowsNewestLettersLastOlderOnPullAndSendsAtOnce() {
		final String me = TestUtil.newUser("我"), friend = TestUtil.newUser("朋友");
		// Eleven letters, so the chat's first page of ten leaves 信1 for the pull.
		for (int i = 1; i <= 11; i++) {
			letter(friend, me, "信" + i);
		}
		MessageActivity message = open(me, 1);
		final ListView contacts = ((PullToRefreshListView) message.findViewById(R.id.xlistview)).getRefreshableView();
		// The loading header plus the single contact.
		TestUtil.idleUntil("the contact", () -> contacts.getAdapter().getCount() == 2);
		contacts.performItemClick(null, 1, 1);
		Intent intent = shadowOf(message).getNextStartedActivity();
		// as on a device, the first page answers after the screen is laid out
		RequestQueue queue = RequestManager.getRequestQueue();
		// Requests added while the queue is stopped wait in it and go out once start is called,
		// after setup.
		queue.stop();
		MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
		queue.start();
		assertEquals("朋友", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		final XListView list = (XListView) chat.findViewById(R.id.content_xlistview_chat);
		// the header, the newest 10 letters, the footer
		TestUtil.idleUntil("the newest letters", () -> list.getAdapter().getCount() == 12);
		// The ten newest letters are shown oldest at the top: 信2 in row 1 and 信11 in row 10.
		assertEquals("信2", text(row(list, 1), R.id.tv_msg_receice));
		assertEquals("信11", text(row(list, 10), R.id.tv_msg_receice));
		// shown at the bottom; scrolled up to the top, the thread is pulled down for older letters
		TestUtil.idleUntil("the newest at the bottom", () -> list.getLastVisiblePosition() >= 10);
		// The thread must be scrolled to the top for the pull to load older letters.
		list.setSelection(0);
		TestUtil.pull(list, true);
		TestUtil.idleUntil("the older letter", () -> list.getAdapter().getCount() == 13);
		// The older letter is inserted above the rest, at row 1.
		assertEquals("信1", text(row(list, 1), R.id.tv_msg_receice));

		chat.findViewById(R.id.btn_send_chat).performClick();
		// An empty input is refused with a toast before any request is made.
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.comment_input_chat)).setText("回信");
		chat.findViewById(R.id.btn_send_chat).performClick();
		// The sent letter is appended at row 12, after the header and the eleven letters, before
		// the server answers. Its re_send view shows while it is pending.
		View sent = row(list, 12);
		assertEquals(View.VISIBLE, sent.findViewById(R.id.re_send).getVisibility());
		assertEquals("回信", text(sent, R.id.tv_msg_send));
		toast("发送成功");
		// Both message requests read as the friend, the paged one for friend and me and the one
		// with only me, return 回信 as the newest.
		JSONObject newest = as(friend, (l, e) -> UserAPI.getMessages(friend, me, "1", l, e)).getJSONArray("msgs").getJSONObject(0);
		assertEquals("回信", newest.getString("content"));
		assertEquals("回信", as(friend, (l, e) -> UserAPI.getMessages(me, l, e)).getJSONArray("msgs").getJSONObject(0).getString("content"));
	}
}
