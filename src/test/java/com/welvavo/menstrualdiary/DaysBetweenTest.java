/*
 * Checks Util.daysBetween and Utils.daysBetween against the same Berlin-time cases, which count
 * calendar days, not 24-hour spans. The cases cover a few hours that cross midnight, the same day,
 * a year end, the spring clock change, and an end before the start. Util is given clones, so only
 * Utils is held to leaving its arguments' times unchanged.
 */
package com.welvavo.menstrualdiary;

import com.norrolor.android.utils.Utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class DaysBetweenTest {
    private static final TimeZone BERLIN = TimeZone.getTimeZone("Europe/Berlin");

    private static Calendar at(int year, int month, int day, int hour) {
        Calendar cal = Calendar.getInstance(BERLIN);
        // clear zeroes every field first, so seconds and milliseconds do not come from the current
        // time.
        cal.clear();
        cal.set(year, month, day, hour, 30);
        return cal;
    }

    @Test
    public void bothCountWholeCalendarDays() {
        // {start, end, days}: time of day, a year end, the spring DST change, end not after start
        Object[][] cases = {
            {at(2024, Calendar.MAY, 1, 22), at(2024, Calendar.MAY, 4, 8), 3},
            {at(2024, Calendar.MAY, 4, 8), at(2024, Calendar.MAY, 4, 23), 0},
            {at(2023, Calendar.DECEMBER, 31, 23), at(2024, Calendar.JANUARY, 1, 0), 1},
            {at(2024, Calendar.MARCH, 30, 23), at(2024, Calendar.APRIL, 1, 1), 2},
            {at(2024, Calendar.MAY, 4, 8), at(2024, Calendar.MAY, 1, 22), 0},
        };
        // The fourth case spans 31 March 2024, the 23-hour day of Berlin's spring change; from the
        // 30th at 23:30 to 1 April at 01:30 is still two calendar days.
        for (Object[] c : cases) {
            Calendar start = (Calendar) c[0], end = (Calendar) c[1];
            long startMs = start.getTimeInMillis(), endMs = end.getTimeInMillis();
            String name = start.getTime() + " to " + end.getTime();
            assertEquals(name, (long) (int) c[2],
                    Util.daysBetween((Calendar) start.clone(), (Calendar) end.clone()));
            // Utils works on dateOnly copies, so the start and end millis checked next must not
            // have moved.
            assertEquals(name, (long) (int) c[2], Utils.daysBetween(start, end));
            assertEquals(startMs, start.getTimeInMillis());
            assertEquals(endMs, end.getTimeInMillis());
        }
    }
}
