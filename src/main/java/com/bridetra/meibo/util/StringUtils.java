package com.bridetra.meibo.util;

import android.text.TextUtils;

public class StringUtils {

	/** A JSON value for parsing: "[]" in place of null, "" or "null". */
	public static String nullJsonString(String json) {
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return "[]";
		}
		return json;
	}

	/** Drops emoji and other characters outside the Basic Multilingual Plane; may return "". */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!Character.isSurrogate(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** A password: 6 to 16 letters, digits or underscores. */
	public static boolean isPwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9_]{6,16}");
	}

	/** An SMS code: 4 to 6 digits. */
	public static boolean isVerifyCode(String code) {
		return code != null && code.matches("\\d{4,6}");
	}
}
