/*
 * Checks the alarms that the diary sets when its history is read again. There are two alarms, one
 * for the fertile window and one before the next period, and alarm() finds each by the
 * "requestCode" extra saved in its pending intent and requires it to go off at 9:00. The tests
 * cover a period recorded at various distances in the past, the case of no history, and
 * AlarmReceiver's choice to notify, which depends on the monitoring and per-alert settings.
 * App.reset runs first, so no diary or lock from an earlier test is reused.
 */
package com.welvavo.menstrualdiary;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norrolor.android.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Before
    public void setUp() {
        App.reset();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE));
    }

    /** When the alarm with this request code goes off; null when it is not set. */
    private static Calendar alarm(int code) {
        // Returns the first scheduled alarm whose intent carries the code; that alarm must also
        // fire at exactly hour 9, minute 0.
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("requestCode", 0) == code) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(a.getTriggerAtMs());
                assertEquals(9, cal.get(Calendar.HOUR_OF_DAY));
                assertEquals(0, cal.get(Calendar.MINUTE));
                return cal;
            }
        }
        return null;
    }

    @Test
    public void alarmsAtNineBeforeThePeriodAndInTheFertileWindow() {
        // a period from 5 days ago: fertile window opens in 5 days, next period in 23
        App.record(Constants.STATUS_HEAVY, 4, 5);
        MenstrualDiary diary = App.update();
        Calendar fertile = alarm(Util.FERTILE_ALARM_CODE);
        assertEquals(5, Utils.daysBetween(Calendar.getInstance(), fertile));
        assertTrue(diary.withinFertilePeriod(fertile));
        // The period alarm goes off three days before the expected period, so 23 - 3 = 20 days
        // from now.
        assertEquals(23 - 3, Utils.daysBetween(Calendar.getInstance(), alarm(Util.PERIOD_ALARM_CODE)));
    }

    private static void assertNextNine(Calendar alarm) {
        // The alarm must lie ahead and be no more than one day and one hour away, which is what
        // the next 9:00 looks like when the first choice is already past.
        long wait = alarm.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_HOUR);
    }

    @Test
    public void lateAlarmsMoveToTheNextNineOrAreLeftOut() {
        // a period from 26 days ago: the fertile window is over, the next period in 2 days
        App.record(Constants.STATUS_LIGHT, 26);
        App.update();
        // A period 26 days back leaves the fertile window behind, so no fertile alarm is set,
        // while the period alarm moves to the next 9:00.
        assertNull(alarm(Util.FERTILE_ALARM_CODE));
        assertNextNine(alarm(Util.PERIOD_ALARM_CODE));
        // one from 12 days ago instead: the fertile window opened 2 days ago
        flush();
        App.record(Constants.STATUS_LIGHT, 12);
        MenstrualDiary diary = App.update();
        Calendar fertile = alarm(Util.FERTILE_ALARM_CODE);
        assertNextNine(fertile);
        assertTrue(diary.withinFertilePeriod(fertile));
        // one from 30 days ago instead: both are past, and neither earlier alarm stays
        flush();
        App.record(Constants.STATUS_LIGHT, 30);
        App.update();
        assertNull(alarm(Util.FERTILE_ALARM_CODE));
        // Both dates are past for a period 30 days back, and the alarms from the 12-day case are
        // gone.
        assertNull(alarm(Util.PERIOD_ALARM_CODE));
    }

    @Test
    public void noAlarmsWithoutHistory() {
        App.update();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        App.record(Constants.STATUS_LIGHT, 5);
        App.update();
        // One recorded day is enough history for both alarms.
        assertEquals(2, alarms().getScheduledAlarms().size());
        flush();
        App.update();
        // Once the history is flushed, update cancels both alarms.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** Notifications posted by the alarm with these settings. */
    private static int fire(int code, boolean monitoring, boolean fertile, boolean period) {
        Context context = App.context();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Old notifications are cleared so the count covers only this one onReceive.
        manager.cancelAll();
        SharedPreferencesHelper.setMonitoringMode(context, monitoring);
        SharedPreferencesHelper.setFertileAlert(context, fertile);
        SharedPreferencesHelper.setNextPeriodAlert(context, period);
        // Queued main-looper work runs before the receiver reads the settings.
        App.idle();
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).putExtra("requestCode", code));
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void receiverSilentWhenMonitoringOrThatAlertIsOff() {
        App.record(Constants.STATUS_LIGHT, 5);
        App.update();
        int fertile = Util.FERTILE_ALARM_CODE, period = Util.PERIOD_ALARM_CODE;
        // With the monitoring setting true, each alarm posts only when its own alert is on; the
        // last two lines show that with it false neither posts, even with both alerts on.
        assertEquals(0, fire(fertile, true, false, true));
        assertEquals(1, fire(period, true, false, true));
        assertEquals(0, fire(period, true, true, false));
        assertEquals(1, fire(fertile, true, true, false));
        assertEquals(0, fire(fertile, false, true, true));
        assertEquals(0, fire(period, false, true, true));
    }

    private static void flush() {
        // A fresh helper is opened and closed around flush, which DatabaseHelperTest shows empties
        // the statuses and keeps notes.
        DatabaseHelper db = new DatabaseHelper(App.context());
        db.flush();
        db.close();
    }
}
