package com.bridetra.meibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.meibo.model.CacheUserInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MeiboApplicationTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@Test
	public void startFetchesAndAppliesTheConfig() {
		final MeiboApplication app = MeiboApplication.getInstance();
		TestUtil.idleUntil("the config", () -> app.getSysConfig().app_cache_path != null);
		assertEquals("http://img.app.example/", app.getSysConfig().app_cache_path);
		assertEquals("meibo-stub-key", app.keyStore);
		assertEquals("60", app.videoMaxLength);
		assertEquals("20", app.videoMaxFileSize);
		// the side menu's activity banner reads them here
		assertEquals("http://img.app.example/activity.jpg",
				app.getSharedPreferences("ACTIVITY", 0).getString("activity_icon", null));
	}

	@Test
	public void friendListGivesTheIdsTheUserFollows() {
		final MeiboApplication app = MeiboApplication.getInstance();
		CacheUserInfo user = new CacheUserInfo();
		user.userId = "10001";
		MeiboApplication.setCacheUser(user);
		app.getFriendList();
		TestUtil.idleUntil("the friend list", () -> !app.getUserFriendId().isEmpty());
		assertEquals(new HashSet<String>(Arrays.asList("10002", "10003")), app.getUserFriendId());
		assertTrue(app.getDao().query("user_all_friends").contains("\"10003\""));
	}

	@After
	public void logout() {
		MeiboApplication.setCacheUser(null);
	}
}
