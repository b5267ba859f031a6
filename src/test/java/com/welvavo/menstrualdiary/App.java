package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app's tab host as the splash opens it, and days recorded as the calendar
 * records them.
 */
final class App {

    private App() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears the app's process-wide objects, which outlive a test in Robolectric's sandbox, and
     * runs AsyncTasks' background work at once.
     */
    static void reset() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(MenstrualDiary.class, "object", null);
        ReflectionHelpers.setStaticField(PasswordDialog.class, "passwordDialog", null);
    }

    /**
     * The diary, with its history read again from the recorded days.
     */
    static MenstrualDiary update() {
        MenstrualDiary diary = MenstrualDiary.getInstance();
        diary.updateHistory(context());
        return diary;
    }

    static MyMenstrualDiaryActivity openHost() {
        MyMenstrualDiaryActivity host = Robolectric.buildActivity(MyMenstrualDiaryActivity.class).setup().get();
        idle();
        return host;
    }

    /**
     * The screen shown in the host's content area.
     */
    static Activity screen(MyMenstrualDiaryActivity host) {
        return host.getLocalActivityManager().getCurrentActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Calendar daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return cal;
    }

    /**
     * Records the status for each day, as many days ago as given.
     */
    static void record(int status, int... daysAgo) {
        DatabaseHelper db = new DatabaseHelper(context());
        for (int days : daysAgo) {
            db.insert(status, daysAgo(days));
        }
        db.close();
    }
}
