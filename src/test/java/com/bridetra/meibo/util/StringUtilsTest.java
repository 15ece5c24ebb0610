/*
 * Pins StringUtils' helpers: nullJsonString turns null, empty or the text null into an empty JSON
 * array and passes other JSON through, stringFilter drops emoji even when nothing remains, and the
 * phone, password and code checks are tried on sample inputs.
 */
package com.bridetra.meibo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void nullJsonStringGivesAnEmptyArrayForMissingValues() {
		assertEquals("[]", StringUtils.nullJsonString(null));
		assertEquals("[]", StringUtils.nullJsonString(""));
		assertEquals("[]", StringUtils.nullJsonString("null"));
		assertEquals("[{\"id\":1}]", StringUtils.nullJsonString("[{\"id\":1}]"));
	}

	@Test
	public void stringFilterDropsEmojiAndMayLeaveNothing() {
		assertEquals("好看!", StringUtils.stringFilter("好\uD83D\uDE00看!"));
		assertEquals("", StringUtils.stringFilter("\uD83D\uDE00"));
	}

	@Test
	public void inputRules() {
		assertTrue(StringUtils.isPhone("13800000001"));
		// Ten digits fail, and so do eleven digits starting with 2.
		assertFalse(StringUtils.isPhone("1380000000"));
		assertFalse(StringUtils.isPhone("23800000001"));
		assertTrue(StringUtils.isPwd("abc123"));
		// Five characters fail, and a space fails even at a long enough length.
		assertFalse(StringUtils.isPwd("abc12"));
		assertFalse(StringUtils.isPwd("abc 123"));
		assertTrue(StringUtils.isVerifyCode("042817"));
		// A letter among six characters fails the code check.
		assertFalse(StringUtils.isVerifyCode("04a817"));
	}
}
