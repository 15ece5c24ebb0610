/*
 * Tests the hot grid on MainActivity's first screen, GridViewAdapter on its own,
 * CategoryActivity's empty state, and that building MainActivity starts no extra Volley dispatcher
 * threads. The grid test pages with TestUtil.pull and polls one adapter, whose counts include two
 * header cells.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkDispatcher;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.ui.adapter.GridViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The hot tab's grid (004-004): pages, the random batch of a pull-down, a tap; the empty text. */
@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@Test
	public void hotGridLoadsPagesInsertsARandomBatchAtTheTopAndOpensAVideo() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final PullToRefreshHeaderGridView grid = (PullToRefreshHeaderGridView) main.findViewById(R.id.video_grid);
		// The adapter is taken once, because the same instance receives every page and the random
		// batch.
		final ListAdapter cells = grid.getRefreshableView().getAdapter();
		// two header cells, then page 1 of the listed videos (the twelve of the seed, and those other tests publish)
		TestUtil.idleUntil("page 1", () -> cells.getCount() == 2 + 10);
		// Position 2 is the first video after the header cells. It is remembered so it can be
		// found again after the insert at the top.
		Video first = (Video) cells.getItem(2);
		// A pull with false asks for the next page, as the growing count shows.
		TestUtil.pull(grid, false);
		TestUtil.idleUntil("page 2", () -> cells.getCount() > 2 + 10);
		final int all = cells.getCount();
		TestUtil.pull(grid, false);
		// An empty third page leaves the grid pulling only from the start, and the count stays the
		// same.
		TestUtil.idleUntil("the empty page 3", () -> grid.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(all, cells.getCount());

		TestUtil.pull(grid, true);
		// A pull from the start inserts a batch of ten above the old videos, so the old first
		// video moves from position 2 to 2 + 10.
		TestUtil.idleUntil("the random batch", () -> cells.getCount() == all + 10);
		assertEquals(first.getId(), ((Video) cells.getItem(2 + 10)).getId());

		// Position 2 is now the first video of the random batch, and its id is compared with the
		// started intent's video.
		grid.getRefreshableView().performItemClick(null, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Video) cells.getItem(2)).getId(), ((Video) detail.getParcelableExtra("video")).getId());
	}

	@Test
	public void theHotTabStartsNoRequestQueueOfItsOwn() {
		// Volley starts NetworkDispatcher threads when a RequestQueue starts, so an unchanged
		// count means that building the activity started no new queue.
		long before = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(before, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
	}

	@Test
	public void aVideoWithoutItsUserShowsInTheGrid() {
		Video video = JSON.parseObject("{\"id\":11,\"authorId\":\"10003\",\"des\":\"雪山徒步\",\"extData\":{\"playCnt\":\"5\"}}", Video.class);
		// The application context and a null parent are enough to render a cell.
		GridViewAdapter adapter = new GridViewAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(video));
		assertEquals("雪山徒步", TestUtil.text(adapter.getView(0, null, null), R.id.video_desc));
	}

	@Test
	public void aCategoryWithoutVideosShowsTheEmptyText() {
		// A category id expected to have no videos, so the screen falls back to its empty text.
		Intent intent = new Intent().putExtra("categoryId", 99).putExtra("categoryName", "无");
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		final TextView text = (TextView) category.findViewById(R.id.tv_desc);
		TestUtil.idleUntil("the empty text", () -> category.getString(R.string.txt_empty_data).equals(text.getText().toString()));
		assertTrue(text.isShown());
		// The list itself is hidden while the empty text shows.
		assertEquals(View.GONE, category.findViewById(android.R.id.list).getVisibility());
	}
}
