package com.welvavo.menstrualdiary;

import com.norrolor.android.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MenstrualDiaryTest {

    @Before
    public void setUp() {
        App.reset();
    }

    /** Days from today, negative in the past. */
    private static long day(Date date) {
        Date now = new Date();
        return Utils.daysBetween(now, date) - Utils.daysBetween(date, now);
    }

    @Test
    public void groupsRecordedDaysIntoPeriods() {
        // 2-4 days ago one period; 6, after a missing day, another; 30-31 a third; 40 no flow
        App.record(Constants.STATUS_NONE, 40);
        App.record(Constants.STATUS_HEAVY, 30, 4, 2);
        App.record(Constants.STATUS_SPOTTING, 31, 6, 3);
        List<Period> periods = App.update().getAllHistory();
        // start, end, duration, interval to the period before, newest first
        int[][] expected = {{-4, -2, 3, 2}, {-6, -6, 1, 25}, {-31, -30, 2, 0}};
        assertEquals(expected.length, periods.size());
        for (int i = 0; i < expected.length; i++) {
            Period p = periods.get(i);
            assertEquals("start " + i, expected[i][0], day(p.getStartDate()));
            assertEquals("end " + i, expected[i][1], day(p.getEndDate()));
            assertEquals("duration " + i, expected[i][2], p.getDuration());
            assertEquals("interval " + i, expected[i][3], p.getInterval());
        }
    }

    @Test
    public void averageIntervalWeighsTheNewestThreeIntervals() {
        // each older start adds an interval: 21, 30, 34, then 40, which is never read
        int[] starts = {1, 22, 52, 86, 126};
        int[] averages = {28, 21, (21 + 30) / 2, (25 + 34) / 2, 29};
        for (int i = 0; i < starts.length; i++) {
            App.record(Constants.STATUS_MODERATE, starts[i]);
            assertEquals(i + 1 + " periods", averages[i], App.update().getAverageInterval());
        }
    }

    @Test
    public void noFertileDayUnderAnAverageOf14() {
        App.record(Constants.STATUS_LIGHT, 1, 14);
        MenstrualDiary diary = App.update();
        assertEquals(13, diary.getAverageInterval());
        assertNull(diary.getFertileDay());
        assertNull(diary.getFertilePeriodStartDay());
        assertFalse(diary.withinFertilePeriod(App.daysAgo(1)));
        // a day more on the older period makes the interval 14: the fertile day is the latest start
        App.record(Constants.STATUS_LIGHT, 15);
        assertEquals(-1, day(App.update().getFertileDay().getTime()));
    }

    @Test
    public void fertileWindowLiesStrictlyBetweenItsBounds() {
        // one period from 7 days ago: average 28, fertile day 14 days on, a week ahead
        App.record(Constants.STATUS_LIGHT, 6, 7);
        MenstrualDiary diary = App.update();
        Calendar fertile = diary.getFertileDay();
        assertEquals(7, day(fertile.getTime()));
        assertEquals(3, day(diary.getFertilePeriodStartDay().getTime()));
        // {days from the fertile day, milliseconds more, within}
        int[][] cases = {{-4, 0, 0}, {-4, 1, 1}, {0, 0, 1}, {3, -1, 1}, {3, 0, 0}};
        for (int[] c : cases) {
            Calendar cal = (Calendar) fertile.clone();
            cal.add(Calendar.DAY_OF_MONTH, c[0]);
            cal.add(Calendar.MILLISECOND, c[1]);
            assertEquals(c[0] + "d " + c[1] + "ms", c[2] == 1, diary.withinFertilePeriod(cal));
        }
    }

    @Test
    public void nextPeriodIsLatestStartPlusAverage() {
        assertNull(MenstrualDiary.getInstance().getNextMenstrualDay(App.context()));
        App.record(Constants.STATUS_HEAVY, 3, 4, 5, 35);
        Calendar next = App.update().getNextMenstrualDay(App.context());
        // latest start 5 days ago, interval 30
        assertEquals(25, day(next.getTime()));
    }
}
