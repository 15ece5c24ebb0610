/*
 * Checks the app's start path and its main screen under Robolectric, with a live test server. The
 * launcher intent must resolve to the splash screen. The splash starts the guide on the first
 * launch and the main screen on the next. The main screen must show its three tabs, a filled
 * hot-video grid and the side menu in its logged-out state.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@Test
	public void launcherShowsTheGuideOnceThenTheMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher entry must be SplashActivity.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		Intent guide = TestUtil.idleUntilStarted("the guide");
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		guideActivity.findViewById(R.id.btn_enter).performClick();
		assertEquals(MainActivity.class.getName(), TestUtil.idleUntilStarted("the main screen").getComponent().getClassName());

		// A second splash built from the same intent: the guide has been entered once, so the
		// splash goes straight to the main screen.
		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		assertEquals(MainActivity.class.getName(), TestUtil.idleUntilStarted("the second start").getComponent().getClassName());
	}

	@Test
	public void mainScreenShowsTheTabsTheHotVideosAndTheMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		assertEquals(3, tabs.getChildCount());
		assertEquals("热门", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("好友", ((TextView) tabs.getChildAt(2)).getText().toString());

		final PullToRefreshHeaderGridView grid = (PullToRefreshHeaderGridView) main.findViewById(R.id.video_grid);
		// the header row takes the grid's two columns
		TestUtil.idleUntil("the hot videos", () -> grid.getRefreshableView().getAdapter().getCount() > 2);

		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// With nobody logged in, the menu has five entries and the user-name row shows the login
		// text.
		assertEquals(5, menu.getAdapter().getCount());
		TextView user = (TextView) main.findViewById(R.id.menu_user_name);
		assertEquals(main.getString(R.string.menu_login), user.getText().toString());
	}
}
