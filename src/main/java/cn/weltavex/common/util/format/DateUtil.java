/*
 * Formats and parses dates with SimpleDateFormat under the Chinese locale. The default is the
 * server's second-precision pattern.
 */
package cn.weltavex.common.util.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，服务端时间格式为 yyyy-MM-dd HH:mm:ss
 *
 */
public class DateUtil {

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDateTimeStr() {
		return DateToString(new Date(), DATE_TIME_PATTERN);
	}

	public static String DateToString(Date date, String pattern) {
		// A new SimpleDateFormat is built on each call because that class holds mutable state and
		// cannot be shared safely across threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date stringToDate(String date, String pattern) throws ParseException {
		// Throws ParseException when the text does not match the pattern, for example a date-only
		// string against DATE_TIME_PATTERN.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
	}
}
