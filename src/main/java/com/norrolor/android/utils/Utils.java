package com.norrolor.android.utils;

import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * Counts whole calendar days from the first day to the second, ignoring the time of day.
     * Returns 0 when the second is not after the first. The arguments are left unchanged.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        Calendar date = dateOnly(startDate);
        Calendar end = dateOnly(endDate);
        long daysBetween = 0;
        while (date.before(end)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    public static long daysBetween(Date startDate, Date endDate) {
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        return daysBetween(start, end);
    }

    /**
     * A copy of the calendar at midnight of its day.
     */
    public static Calendar dateOnly(Calendar cal) {
        Calendar date = (Calendar) cal.clone();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }
}
