/*
 * Drives CalendarAdapter under Robolectric with dates built at 15:30, so the checks cover both the
 * month Calendar, which keeps its day and time, and the cell tags, which are cut to midnight. The
 * tests check three things: month steps move the very object getMonth returned; blank cells run up
 * to the 1st and are followed by one tagged cell per day; and the selected cell follows
 * setSelected and goes away once the month changes. Each cell is rendered through getView with no
 * view to recycle, as the grid would render it.
 */
package com.norrolor.android.uiwidgets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    /**
     * Calendar months are zero-based, so callers pass Calendar.JANUARY and the like. Only the
     * fields given are set; the seconds and milliseconds of now stay.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 15, 30);
        return cal;
    }

    /**
     * The FrameLayout is only the parent passed to the inflater, so the cell gets layout params;
     * getView inflates with attachToRoot false and does not add the cell to it.
     */
    private static View cell(CalendarAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static void assertDay(Calendar cal, int year, int month, int day) {
        assertEquals(year, cal.get(Calendar.YEAR));
        assertEquals(month, cal.get(Calendar.MONTH));
        assertEquals(day, cal.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void monthStepsMoveTheCalendarGetMonthGave() {
        CalendarAdapter adapter = new CalendarAdapter(RuntimeEnvironment.getApplication(),
                date(2025, Calendar.JANUARY, 15));
        Calendar month = adapter.getMonth();
        adapter.prevMonth();
        assertSame(month, adapter.getMonth());
        // Starting from 15 January 2025, one prevMonth gives 15 December 2024 in the same object,
        // so a caller holding getMonth's result sees every step.
        assertDay(month, 2024, Calendar.DECEMBER, 15);
        // 1 December 2024 is a Sunday: no blank cells
        assertEquals(31, adapter.getCount());
        // With no blank cells, position 0 is day 1: getItem gives 0 - 0 + 1 = 1.
        assertDay((Calendar) cell(adapter, 0).getTag(), 2024, Calendar.DECEMBER, 1);
        adapter.nextMonth();
        adapter.nextMonth();
        // From December, two steps forward give 15 February 2025, with the day of month kept.
        assertDay(month, 2025, Calendar.FEBRUARY, 15);
    }

    @Test
    public void blankCellsBeforeTheFirstThenOneCellPerDay() {
        // 1 February 2025 is a Saturday: six blank cells, then 28 days
        CalendarAdapter adapter = new CalendarAdapter(RuntimeEnvironment.getApplication(),
                date(2025, Calendar.FEBRUARY, 10));
        // DAY_OF_WEEK for Saturday is 7 and SUNDAY is 1, so firstDayOffset is 6, and the count is
        // 6 + 28.
        assertEquals(6 + 28, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = cell(adapter, i);
            String text = ((TextView) cell.findViewById(R.id.date)).getText().toString();
            if (i < 6) {
                assertNull(cell.getTag());
                assertEquals("", text);
            } else {
                Calendar tag = (Calendar) cell.getTag();
                // getItem maps position i to day i - 6 + 1, so cell 6 is the 1st and cell 33 is
                // the 28th.
                assertDay(tag, 2025, Calendar.FEBRUARY, i - 5);
                // The tag comes from firstDay, which starts from dateOnly, so it is at midnight
                // even though the month Calendar was made at 15:30.
                assertEquals(0, tag.get(Calendar.HOUR_OF_DAY));
                assertEquals(String.valueOf(i - 5), text);
            }
        }
    }

    @Test
    public void selectedDayCellIsSelected() {
        // February 2025: day d is cell 5 + d
        CalendarAdapter adapter = new CalendarAdapter(RuntimeEnvironment.getApplication(),
                date(2025, Calendar.FEBRUARY, 10));
        // The constructor clones the given calendar as the selection, so the 10th is selected from
        // the start.
        assertDay(adapter.getSelected(), 2025, Calendar.FEBRUARY, 10);
        // Day 10 is cell 5 + 10 = 15; day 20 is cell 25.
        assertTrue(cell(adapter, 15).isSelected());
        assertFalse(cell(adapter, 25).isSelected());
        Calendar other = date(2025, Calendar.FEBRUARY, 20);
        adapter.setSelected(other);
        assertSame(other, adapter.getSelected());
        // The moved selection is drawn on the 20th's cell only, because isDateSame compares year
        // and day of year.
        assertTrue(cell(adapter, 25).isSelected());
        assertFalse(cell(adapter, 15).isSelected());
        // March 2025 also starts on a Saturday: the 20th there is not the selected day
        adapter.nextMonth();
        // After nextMonth, cell 25 is 20 March, whose day of year differs from 20 February's, so
        // no cell in March is marked.
        assertFalse(cell(adapter, 25).isSelected());
    }
}
