package com.ralreno.yiwen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message times and the current time as text.
 */
public class TimeUtils {

	/** A message's send time; a message that carries none (0) takes the time it arrived. */
	public static long getStringByTime(long time) {
		return time > 0 ? time : System.currentTimeMillis();
	}

	/** Now in the given pattern; an empty pattern gives yyyy-MM-dd HH:mm. */
	public static String getCurrentTimeStr(String pattern) {
		if (pattern == null || pattern.length() == 0) {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
