package com.ralreno.yiwen.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts: request stamps (yyyyMMddHHmmss, yyyyMMddHHmmssSSS) and shown dates.
 */
public class DateUtil {

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static String literal(String sep) {
		return "".equals(sep) ? "" : "'" + sep + "'";
	}

	/** Now as yyyyMMddHHmmss. */
	public static String getDateString() {
		return format(new Date(), "yyyyMMddHHmmss");
	}

	/** Today as yyyy{sep}MM{sep}dd. */
	public static String getDateString(String sep) {
		return getDateString(new Date(), sep);
	}

	/** The day of date as yyyy{sep}MM{sep}dd. */
	public static String getDateString(Date date, String sep) {
		return format(date, "yyyy" + literal(sep) + "MM" + literal(sep) + "dd");
	}

	/** Now as yyyy{dateSep}MM{dateSep}dd HH{timeSep}mm{timeSep}ss. */
	public static String getFullDateTimeString(String dateSep, String timeSep) {
		return format(new Date(), "yyyy" + literal(dateSep) + "MM" + literal(dateSep) + "dd HH" + literal(timeSep) + "mm" + literal(timeSep) + "ss");
	}

	/** Now as yyyyMMddHHmmssSSS. */
	public static String getDateTimeString() {
		return format(new Date(), "yyyyMMddHHmmssSSS");
	}

	/** Milliseconds since 1970 as yyyy-MM-dd HH:mm:ss. */
	public static String getDateTimeStringAndDeliver(long time) {
		return format(new Date(time), "yyyy-MM-dd HH:mm:ss");
	}

	/** The day of date as yyyy-MM-dd; "" without a date. */
	public static String getDateTimeYYYYMMDDString(Date date) {
		return date == null ? "" : format(date, "yyyy-MM-dd");
	}

	/** The time of date as HH:mm:ss; "" without a date. */
	public static String getDateTimeHHMMSSString(Date date) {
		return date == null ? "" : format(date, "HH:mm:ss");
	}

	/** Parses yyyy-MM-dd HH:mm:ss; null when the text does not match. */
	public static Date getFullDateString(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}
