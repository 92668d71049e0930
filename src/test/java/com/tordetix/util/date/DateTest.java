/*
 * Checks DateUtil subtraction and day counting, DateTimeConverterUtil formatting of the current
 * time, and TimeUtil hour comparison. Every Date is built in the system zone.
 */
package com.tordetix.util.date;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateTest {

    static Date at(LocalDateTime ldt) {
        return Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void subtractAndDaysBetween() {
        DateUtil du = new DateUtil();
        // Subtracting two months from 10 March at 15:30 gives 10 January at midnight, so the time
        // of day is dropped.
        Date d = du.subtract(at(LocalDateTime.of(2024, 3, 10, 15, 30)), 2, ChronoUnit.MONTHS);
        assertEquals(at(LocalDate.of(2024, 1, 10).atStartOfDay()), d);

        Date a = at(LocalDateTime.of(2024, 1, 1, 0, 0));
        Date b = at(LocalDateTime.of(2024, 1, 2, 23, 0));
        // A span of one day and 23 hours counts as 1 in either argument order.
        assertEquals(1, du.daysBetween(b, a));
        assertEquals(1, du.daysBetween(a, b));
    }

    @Test
    void formatNowAndCompareHours() {
        DateTimeConverterUtil dt = new DateTimeConverterUtil();
        String year = new SimpleDateFormat("yyyy").format(new Date());
        assertEquals(year, dt.getDateTime("yyyy"));
        assertEquals(year, dt.getDateTime());
        assertTrue(dt.getDateTime("yyyy/MM/dd HH:mm:ss").matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        Calendar c = Calendar.getInstance();
        TimeUtil tu = new TimeUtil();
        // An hour twelve away from now, wrapped with modulo 24, must not match the current time.
        assertFalse(tu.compareHours((c.get(Calendar.HOUR_OF_DAY) + 12) % 24, c.get(Calendar.MINUTE)));
    }
}
