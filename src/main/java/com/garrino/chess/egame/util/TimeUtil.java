package com.garrino.chess.egame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as "yyyy-MM-dd" text, the form Prefs keeps the login date in.
 */
public class TimeUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static String getCurrDateStr() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * Whole days from date a to date b, negative when b comes first. Both are read in UTC, so a
	 * daylight-saving change never shortens a day. Text that is no date throws ParseException.
	 */
	public static int daysBetween(String a, String b) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return (int) ((format.parse(b).getTime() - format.parse(a).getTime()) / DAY_MILLIS);
	}
}
