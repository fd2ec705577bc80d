// Stand-in for the hualong framework's DateKit: SimpleDateFormat parse/format; a null or unparsable date gives null.
package com.hualong.framework.kit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateKit {
	public static Date parse(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	public static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
