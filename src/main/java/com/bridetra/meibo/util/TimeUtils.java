/*
 * Formats durations and the current time as display strings.
 */
package com.bridetra.meibo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {
	/**
	 * Takes seconds and gives zero-padded mm:ss; minutes never roll into hours, so 125 gives
	 * "02:05" and 3725 gives "62:05". The long overload below does the same.
	 */
	public static String formatTime(int time) {
		String result = "";

		int mins = time / 60;
		int secs = time % 60;

		if (mins > 9) {
			result = result + mins + ":";
		} else {
			result = result + "0" + mins + ":";
		}
		if (secs > 9) {
			result += secs;
		} else {
			result += "0";
			result += secs;
		}
		return result;

	}

	public static String formatTime(long time) {
		String result = "";

		long mins = time / 60;
		long secs = time % 60;

		if (mins > 9) {
			result = result + mins + ":";
		} else {
			result = result + "0" + mins + ":";
		}
		if (secs > 9) {
			result += secs;
		} else {
			result += "0";
			result += secs;
		}
		return result;

	}

	/**
	 * Takes milliseconds, dropping the remainder, and adds an hour field only when it is nonzero:
	 * 3725000 gives "1:02:05" and 65000 gives "01:05".
	 */
	public static String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        String ret = hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : mFormatter.format("%02d:%02d", minutes,
                seconds).toString();

        mFormatter.close();

        return ret;
    }
	
	public static String getTime() {
		// Month-day plus 24-hour hours and minutes, with no year.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date());
	}
}
