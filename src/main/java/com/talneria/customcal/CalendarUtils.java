package com.talneria.customcal;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    // True when the date is before today at 00:00 local time.
    public static boolean isPastDay(Date date) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return date.before(today.getTime());
    }
}
