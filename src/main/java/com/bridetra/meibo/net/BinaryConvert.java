/*
 * Turns a byte array into hex text, two lowercase digits per byte, so 10 becomes "0a" and -1 "ff".
 */
package com.bridetra.meibo.net;

public class BinaryConvert {
	/**
	 * 字节数组转为十六进制字符串（小写）
	 */
	public static String byte2hex(byte[] b) {
		StringBuilder hs = new StringBuilder(b.length * 2);
		for (byte x : b) {
			String stmp = Integer.toHexString(x & 0xFF);
			if (stmp.length() == 1) {
				hs.append('0');
			}
			hs.append(stmp);
		}
		return hs.toString();
	}
}
