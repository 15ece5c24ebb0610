/*
 * Exercises the "my works" screen against the test server. Each test seeds works for a new user
 * through TestUtil, logs in, builds CollectionsActivity with Robolectric, and then polls the list
 * adapter with idleUntil until the expected row count arrives. Both tests share the delete helper,
 * which drives the list's long-press listener and then the dialog's confirm button. The
 * class-level wait runs before any test, since each test talks to the server, and the logout after
 * each test keeps one session from leaking into the next.
 */
package com.bridetra.meibo.ui;

import static com.bridetra.meibo.TestUtil.as;
import static com.bridetra.meibo.TestUtil.row;
import static com.bridetra.meibo.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.view.xlistview.XListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的作品: the published works and those in review or refused, paged, deleted, reposted. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsActivityTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@After
	public void logout() {
		TestUtil.logout();
	}

	/** Long-presses row position and confirms the delete dialog. */
	private static void delete(ListView list, int position) {
		// The listener is called directly with a null view, so the handler has to find the work by
		// position alone. Positions count the XListView header, so position 1 is the first work.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		// The dialog must already be shown by the long press; otherwise getLatestDialog hands back
		// an older dialog, or null.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
	}

	@Test
	public void publishedWorksLoadMoreDeleteAndRepost() {
		final String me = TestUtil.newUser("作者");
		// Eleven works, so that a first page of ten leaves exactly one for the second page.
		for (int i = 1; i <= 11; i++) {
			TestUtil.upload(me, "作品" + i, "3");
		}
		TestUtil.loginAs(me, "作者");
		CollectionsActivity works = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
		final XListView list = (XListView) works.findViewById(R.id.lv_published_works);
		// 12 is the header, ten works and the footer, because the adapter counts the XListView's
		// own header and footer views.
		TestUtil.idleUntil("a page of works", () -> list.getAdapter().getCount() == 12);
		// Row 1 holds the last upload, so works are listed newest first.
		assertEquals("作品11", text(row(list, 1), R.id.tv_share_conotent_message));
		final TextView footer = (TextView) list.findViewById(R.id.xlistview_footer_hint);
		footer.performClick();
		// The second page adds only 作品1: eleven works plus header and footer give 13.
		TestUtil.idleUntil("the next page", () -> list.getAdapter().getCount() == 13);
		assertEquals("作品1", text(row(list, 11), R.id.tv_share_conotent_message));
		// After a page that brought works, the footer shows the load-more text again.
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		// The third click finds nothing more, so the footer is hidden and a toast tells there are
		// no more videos.
		TestUtil.idleUntil("the end", () -> footer.getVisibility() == View.GONE);
		assertEquals("没有更多视频了", ShadowToast.getTextOfLatestToast());

		// Deletes the work in row 1, which is 作品11.
		delete(list, 1);
		TestUtil.idleUntil("the delete", () -> list.getAdapter().getCount() == 12);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("作品10", text(row(list, 1), R.id.tv_share_conotent_message));
		// Checks the server and not only the adapter: 11 uploads minus the deleted one leave 10 in
		// the same list request for this user.
		assertEquals(10, as(me, (l, e) -> VideoAPI.videoListRequest(me, "1", "0", l, e)).getJSONArray("videos").size());

		// After the delete, row 1 holds 作品10. Child 5 of the share sheet's items is clicked next,
		// and the awaited success toast shows it is the repost entry.
		row(list, 1).findViewById(R.id.tv_share_share).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(5).performClick();
		TestUtil.idleUntil("the repost", () -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
		// With "1" in place of "0", the same list request returns the reposts, and the newest of
		// them carries the reposted work's description.
		JSONArray reposts = as(me, (l, e) -> VideoAPI.videoListRequest(me, "1", "1", l, e)).getJSONArray("videos");
		assertEquals("作品10", reposts.getJSONObject(0).getString("des"));
	}

	@Test
	public void unpublishedWorksShowTheirReviewPageOnAndOnlyTheRefusedDelete() {
		String me = TestUtil.newUser("新人");
		// The work uploaded with "2" goes up first and is therefore the oldest, so it lands on the
		// second page behind the five uploaded with "0".
		TestUtil.upload(me, "未通过的", "2");
		for (int i = 1; i <= 5; i++) {
			TestUtil.upload(me, "审核中" + i, "0");
		}
		TestUtil.loginAs(me, "新人");
		final CollectionsActivity works = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
		// The unpublished list exists only after the right tab is clicked, so the test waits until
		// findViewById finds it.
		works.findViewById(R.id.tab_right).performClick();
		TestUtil.idleUntil("the tab", () -> works.findViewById(R.id.lv_unpublished_works) != null);
		final XListView list = (XListView) works.findViewById(R.id.lv_unpublished_works);
		// pages of 5: the header, 5 works, the footer
		TestUtil.idleUntil("a page of works", () -> list.getAdapter().getCount() == 7);
		// The newest of the reviewing works, 审核中5, sits in the first row after the header.
		View reviewing = row(list, 1);
		assertEquals("审核中5", text(reviewing, R.id.tv_conotent_message));
		assertEquals(View.VISIBLE, reviewing.findViewById(R.id.tv_throughing).getVisibility());
		final TextView footer = (TextView) list.findViewById(R.id.xlistview_footer_hint);
		footer.performClick();
		// Six works in all: the second page adds only the refused one, giving header, six works
		// and footer, which is 8.
		TestUtil.idleUntil("the next page", () -> list.getAdapter().getCount() == 8);
		assertEquals("加载更多", footer.getText().toString());
		// Position 6 is past the header and the five reviewing works.
		View refused = row(list, 6);
		assertEquals("未通过的", text(refused, R.id.tv_conotent_message));
		assertEquals(View.VISIBLE, refused.findViewById(R.id.tv_not_through).getVisibility());

		// A long press on a reviewing work must open no dialog at all, which is why the assertion
		// below expects null.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertNull(ShadowDialog.getLatestDialog());
		delete(list, 6);
		// Deleting the refused work brings the count back to 7, and row 5 again holds the oldest
		// reviewing work.
		TestUtil.idleUntil("the delete", () -> list.getAdapter().getCount() == 7);
		assertEquals("审核中1", text(row(list, 5), R.id.tv_conotent_message));
	}
}
