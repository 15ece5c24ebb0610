/*
 * Checks that the category screen opens from the main screen's square list, from its four header
 * slots and from the hot banner, each time with the right categoryId extra. Once opened, the
 * screen titles itself with the category name and fills its grid from the backend replacement.
 * Each test waits for these asynchronous loads with TestUtil.idleUntil. The offline test puts the
 * proxy on a closed port, so no categories arrive before the click.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	/** The category's videos (002-015) under its name. */
	private static void assertShowsCategory(Intent intent, String name, int videos) {
		// The screen reads the categoryId and categoryName extras from the intent given here.
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		assertEquals(name, ((TextView) category.findViewById(R.id.title)).getText().toString());
		final PullToRefreshHeaderGridView grid = (PullToRefreshHeaderGridView) category.findViewById(R.id.video_grid);
		// the header row takes the grid's two columns
		TestUtil.idleUntil(name + "'s videos", () -> grid.getRefreshableView().getAdapter().getCount() == 2 + videos);
	}

	@Test
	public void categoryOpensFromTheSquare() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView square = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
		// after the loading header and the square's header: 音乐 and 运动, the categories past level 4
		TestUtil.idleUntil("the categories", () -> square.getAdapter().getCount() == 4);
		// Position 2 is the first category row after the two header rows, which is 音乐, with id 5.
		square.performItemClick(null, 2, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The square passes categoryId as an int extra, while the banner passes it as a string
		// (see categoryOpensFromTheHotBanner), so the category screen must take both forms.
		assertEquals(5, intent.getIntExtra("categoryId", -1));
		assertShowsCategory(intent, "音乐", 2);
	}

	@Test
	public void squareHeaderSlotsOpenTheCategoriesOfLevels1To4() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView square = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
		TestUtil.idleUntil("the categories", () -> square.getAdapter().getCount() == 4);
		int[] slots = { R.id.square_img1, R.id.square_img2, R.id.square_img3, R.id.square_img4 };
		String[] names = { "搞笑", "美食", "旅行", "萌宠" };
		// Level n maps to slot n-1 and to category id n, so slots 1 to 4 open ids 1 to 4 with the
		// matching names.
		for (int level = 1; level <= 4; level++) {
			main.findViewById(slots[level - 1]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(level, intent.getIntExtra("categoryId", -1));
			assertEquals(names[level - 1], intent.getStringExtra("categoryName"));
		}
	}

	@Test
	public void squareHeaderSlotOpensNothingBeforeItsCategoryCame() {
		// With the proxy on a closed port, the categories never load, so a slot has no category to
		// open yet.
		TestUtil.offline(() -> {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.square_img1).performClick();
			assertNull(shadowOf(main).getNextStartedActivity());
		});
	}

	@Test
	public void categoryOpensFromTheHotBanner() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The banner gets its click listener only once its data has loaded, so the wait keys on
		// that listener.
		TestUtil.idleUntil("the banner", () -> main.findViewById(R.id.bundel_imageview).hasOnClickListeners());
		main.findViewById(R.id.bundel_imageview).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The banner's categoryId arrives as the string "4", which is 萌宠.
		assertEquals("4", intent.getStringExtra("categoryId"));
		assertShowsCategory(intent, "萌宠", 2);
	}
}
