package com.bridetra.meibo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.model.CacheUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheUserUtilsTest {

	@Test
	public void loggedInUserIsKeptUntilLogout() {
		CacheUserInfo user = new CacheUserInfo();
		user.userId = "10002";
		user.nickName = "阿杰";
		MeiboApplication.setCacheUser(user);

		CacheUserInfo stored = CacheUserUtils.getUserInfo();
		assertNotSame(user, stored);
		assertEquals("10002", stored.userId);
		assertEquals("阿杰", stored.nickName);

		// the logout of SettingsActivity
		CacheUserUtils.clear(MeiboApplication.getInstance());
		MeiboApplication.setCacheUser(null);
		assertEquals("990856", MeiboApplication.getCacheUser().userId);
	}
}
