package com.brivolix.android_wikimobile2.util;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Encoding and formatting helpers shared by the screens and the HTTP layer.
 */
public final class AppUtils {

	public static String urlEncode(String s) {
		try {
			// null becomes the empty string; a space becomes "+".
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			// UTF-8 is always supported, so this is not reached; the text would go out unencoded.
			return s;
		}
	}

	/**
	 * Request parameters go to the server as the plain k=v&k=v form.
	 */
	public static String encodeParams(String params) {
		return params;
	}

	public static String encodePostBody(String params) {
		return params;
	}

	/**
	 * A command loaded as a page; the command and its &ti= title stay readable in the URL.
	 */
	public static String encodeCommand(String command) {
		return encodeParams(command);
	}

	/**
	 * Stable id of a text; null gives 0.
	 */
	public static long hashString(String s) {
		// The 32-bit String.hashCode is widened to long, so it can be negative and never exceeds
		// the int range.
		return s == null ? 0 : s.hashCode();
	}

	/**
	 * Elapsed time in words, e.g. "5 minutes" or "2 days".
	 */
	public static String formatElapsed(long ms, int languageId) {
		// Counts whole minutes first. For example, 150000 ms gives "2 minutes", 7200000 gives "2
		// hours", 45000 gives "45 seconds", and any negative value gives "0 seconds".
		long n = ms / 60000;
		String unit = "minute";
		if (n >= 60 * 24) {
			n /= 60 * 24;
			unit = "day";
		} else if (n >= 60) {
			n /= 60;
			unit = "hour";
		} else if (n < 1) {
			n = ms < 0 ? 0 : ms / 1000;
			unit = "second";
		}
		return n + " " + unit + (n == 1 ? "" : "s");
	}

	public static String formatDate(long ms, String pattern) {
		// A new formatter on each call, using the device's default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}
}
