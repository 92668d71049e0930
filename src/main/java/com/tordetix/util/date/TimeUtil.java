/*
 * Checks whether the system clock's current hour (0-23) and minute equal the given values, so it
 * is true only during that one minute.
 */
package com.tordetix.util.date;

import java.util.Calendar;

public class TimeUtil {

    public boolean compareHours(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        int hourSystem = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteSystem = calendar.get(Calendar.MINUTE);
        if (hourSystem == hour && minuteSystem == minute) {
            return true;
        }
        return false;
    }
}
