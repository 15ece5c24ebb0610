/*
 * Checks that starting the app fetches the system config from the test server and stores the
 * values that other screens read later.
 */
package com.bridetra.meibo;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeiboApplicationTest {

	@BeforeClass
	public static void server() {
		// The config comes from the test server, so the test waits until the server answers.
		TestUtil.waitForServer();
	}

	@Test
	public void startFetchesAndAppliesTheConfig() {
		final MeiboApplication app = MeiboApplication.getInstance();
		// The fetch is asynchronous, so the main looper is run until the cache path arrives; only
		// then are the values asserted.
		TestUtil.idleUntil("the config", () -> app.getSysConfig().app_cache_path != null);
		assertEquals("http://img.app.example/", app.getSysConfig().app_cache_path);
		assertEquals("meibo-stub-key", app.keyStore);
		assertEquals("60", app.videoMaxLength);
		assertEquals("20", app.videoMaxFileSize);
		// the side menu's activity banner reads them here
		assertEquals("http://img.app.example/activity.jpg",
				app.getSharedPreferences("ACTIVITY", 0).getString("activity_icon", null));
	}
}
