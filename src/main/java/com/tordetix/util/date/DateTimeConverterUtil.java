/*
 * Formats the current time with a stored pattern, by default year/month/day and 24-hour time.
 */
package com.tordetix.util.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeConverterUtil {

	private String format = "yyyy/MM/dd HH:mm:ss";

	public String getDateTime(String format) {
		// The given pattern stays stored for later no-argument calls.
		this.format = format;
		return getDateTime();
	}

	public String getDateTime() {
		DateFormat dateFormat = new SimpleDateFormat(format);
		Date date = new Date();
		return dateFormat.format(date);
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

}
