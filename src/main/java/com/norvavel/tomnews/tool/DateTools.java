/*
 * Compares two timestamps written in FORMAT, turning parse failures into -1 instead of an
 * exception.
 */
package com.norvavel.tomnews.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTools {
	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 1 when newTime is later than oldTime, 0 when it is not, -1 when either can't be read.
	 */
	public static int compareDateTime(String oldTime, String newTime) {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT, Locale.US);
		try {
			// Equal strings give 0, and a newTime one second later gives 1.
			return df.parse(newTime).after(df.parse(oldTime)) ? 1 : 0;
		} catch (ParseException | NullPointerException e) {
			return -1;
		}
	}
}
