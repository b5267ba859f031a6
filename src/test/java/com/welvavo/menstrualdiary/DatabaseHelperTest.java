/*
 * Checks that DatabaseHelper keys statuses and notes by calendar day rather than by instant. An
 * entry made at one hour is read, replaced and removed through another hour of the same day, and
 * neighbouring days stay empty. flush empties the status history but keeps notes, and
 * containMMDRecord tracks statuses while containRecord tracks notes.
 */
package com.welvavo.menstrualdiary;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        App.reset();
        db = new DatabaseHelper(App.context());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * The given hour on the day that many days back; minutes and seconds are those of now.
     */
    private static Calendar at(int daysAgo, int hour) {
        Calendar cal = App.daysAgo(daysAgo);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        return cal;
    }

    @Test
    public void oneStatusPerDayWhateverTheTimeOfDay() {
        db.insert(Constants.STATUS_LIGHT, at(1, 8));
        Calendar evening = at(1, 20);
        // The old status is removed before the new one is inserted, and the history count below
        // confirms the day ends up with one row.
        db.removeStatus(evening);
        db.insert(Constants.STATUS_HEAVY, evening);
        // insert leaves the caller's Calendar at 20:00; it does not move the given object to
        // midnight.
        assertEquals(20, evening.get(Calendar.HOUR_OF_DAY));
        assertEquals(Constants.STATUS_HEAVY, db.getStatus(at(1, 14)));
        try (Cursor history = db.getHistory()) {
            assertEquals(1, history.getCount());
        }
        // The days either side of the recorded one read STATUS_NONE.
        assertEquals(Constants.STATUS_NONE, db.getStatus(at(0, 14)));
        assertEquals(Constants.STATUS_NONE, db.getStatus(at(2, 14)));
        // Removing at 9:00 still clears the entry stored through 20:00.
        db.removeStatus(at(1, 9));
        assertEquals(Constants.STATUS_NONE, db.getStatus(at(1, 14)));
    }

    @Test
    public void oneNotePerDay() {
        assertEquals("", db.getNote(at(1, 9)));
        db.insertNote("cramps", at(1, 8));
        db.removeNote(at(1, 21));
        db.insertNote("better", at(1, 21));
        assertEquals("better", db.getNote(at(1, 12)));
        assertEquals("", db.getNote(at(2, 12)));
        // Removing before inserting leaves one note for the day, so getArray holds one entry.
        assertEquals(1, db.getArray().size());
    }

    @Test
    public void flushEmptiesHistoryButKeepsNotes() {
        assertFalse(db.containMMDRecord());
        assertFalse(db.containRecord());
        db.insert(Constants.STATUS_SPOTTING, at(3, 9));
        assertTrue(db.containMMDRecord());
        // A status alone does not make containRecord true; the note added next does.
        assertFalse(db.containRecord());
        db.insertNote("note", at(3, 9));
        assertTrue(db.containRecord());
        db.flush();
        assertFalse(db.containMMDRecord());
        assertEquals(Constants.STATUS_NONE, db.getStatus(at(3, 9)));
        assertTrue(db.containRecord());
        assertEquals("note", db.getNote(at(3, 9)));
    }
}
