/*
 * Checks StorageUtils' JSON cache through the application's JsonDao: storing twice under one name
 * keeps only the later value, and clear on a newly made JsonDaoImpl empties what StorageUtils
 * stored.
 */
package com.bridetra.meibo.util;

import static org.junit.Assert.assertEquals;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.db.dao.JsonDao;
import com.bridetra.meibo.db.dao.impl.JsonDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

	@Test
	public void jsonCacheKeepsTheLatestJsonOfAName() {
		StorageUtils.storeJsonCache("user_all_friends", "[{\"userId\":\"10001\"}]");
		StorageUtils.storeJsonCache("user_all_friends", "[{\"userId\":\"10003\"}]");
		assertEquals("[{\"userId\":\"10003\"}]", MeiboApplication.getInstance().getDao().query("user_all_friends"));
	}

	@Test
	public void clearOnANewDaoEmptiesTheCache() {
		StorageUtils.storeJsonCache("user_all_friends", "[]");
		JsonDao dao = new JsonDaoImpl();
		dao.clear();
		// After clear, a missing name reads as an empty string, not null.
		assertEquals("", dao.query("user_all_friends"));
	}
}
