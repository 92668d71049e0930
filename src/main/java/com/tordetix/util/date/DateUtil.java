/*
 * Date arithmetic on java.util.Date in the system default time zone.
 */
package com.tordetix.util.date;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class DateUtil {

	public Date subtract(Date higherDate, int unitsValue, ChronoUnit units) {
		LocalDate date = higherDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDate dateResultado = date.minus(unitsValue, units);
		// Returns midnight of the shifted day, so the time of day of higherDate is lost.
		return Date.from(dateResultado.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public int daysBetween(Date higherDate, Date minorDate) {
		long diferencia = higherDate.getTime() - minorDate.getTime();
		// Truncates to whole 24-hour blocks and ignores argument order; 36 hours apart in either
		// order gives 1.
		long dias = diferencia / (60 * 60 * 1000 * 24);
		if (dias < 0) {
			dias = dias * -1;
		}
		return (int) dias;
	}
}
