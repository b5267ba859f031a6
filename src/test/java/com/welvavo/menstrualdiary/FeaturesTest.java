/*
 * Runs each of the app's features end to end under Robolectric, from the launch screen through the
 * tab host's five screens, passcode lock, settings, export, alarms, push messages and ads. Each
 * test checks what the user would see and what would be left behind: views, stored rows, started
 * intents, alarms and notifications. App.reset before each test clears the cached diary and lock
 * dialog and makes AsyncTask work run inline, so results can be read right after a click, while
 * App.idle drains the main looper where posted work must finish. The helpers at the end locate
 * calendar cells by grid position, read cell backgrounds, type passcodes and fake a long absence.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.ads.AdView;
import com.norrolor.android.uiwidgets.CalendarView2;

import org.acra.ACRA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each of the app's features, run from the screen where it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

    @Before
    public void setUp() {
        App.reset();
    }

    @Test
    public void startOpensTabHostOnHome() {
        // The package's launch intent comes from the manifest and must name the splash.
        Intent launch = App.context().getPackageManager().getLaunchIntentForPackage(App.context().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // The splash shows a dialog as soon as it is set up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Still open at 2.9 s and finishing after a further 0.1 s, so the splash closes itself at
        // about three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MyMenstrualDiaryActivity.class.getName(), next.getComponent().getClassName());

        // The host is built separately from the intent the splash started.
        MyMenstrualDiaryActivity host = App.openHost();
        RadioGroup tabs = (RadioGroup) host.findViewById(R.id.tab_bar);
        assertTrue(tabs.getParent() instanceof HorizontalScrollView);
        // The tab bar sits in a HorizontalScrollView and holds one radio button per tab, five in
        // all.
        assertEquals(5, tabs.getChildCount());
        Class<?>[] screens = { HomeActivity.class, CalendarActivity.class, HistoryActivity.class,
                PersonalNotesActivity.class, SettingsActivity3.class };
        String[] titles = { "Home", "Calendar", "History", "Notes", "Settings" };
        for (int i = 0; i < 5; i++) {
            // Tab 0 is already checked, so its call goes straight to showTab, while the others
            // change the checked button; either way the window title becomes the tab's title.
            host.setCurrentTab(i);
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            assertSame(screens[i], App.screen(host).getClass());
            assertEquals(titles[i], host.getTitle().toString());
        }
    }

    @Test
    public void passcodeLockCreatesThenChecksTheCode() {
        // With no passcode stored yet, setting up the host shows the lock asking for a new code.
        ActivityController<MyMenstrualDiaryActivity> controller = Robolectric.buildActivity(MyMenstrualDiaryActivity.class).setup();
        Dialog lock = ShadowDialog.getLatestDialog();
        TextView prompt = (TextView) lock.findViewById(R.id.title_text);
        assertEquals(App.context().getString(R.string.pin_enter_new_passcode), prompt.getText().toString());
        // The second entry does not match the first, so the lock shows a mismatch message;
        // entering the first code again confirms it and the lock closes.
        enter(lock, "1234");
        enter(lock, "9999");
        assertEquals(App.context().getString(R.string.pin_not_match), prompt.getText().toString());
        enter(lock, "1234");
        assertFalse(lock.isShowing());

        // Back after more than 3 s away: the lock asks for the code.
        comeBackLater(controller);
        // After coming back, the lock asks for the existing code rather than a new one.
        lock = ShadowDialog.getLatestDialog();
        prompt = (TextView) lock.findViewById(R.id.title_text);
        assertEquals(App.context().getString(R.string.pin_enter_passcode), prompt.getText().toString());
        enter(lock, "4321");
        // A wrong code keeps the lock open with the incorrect-code message.
        assertEquals(App.context().getString(R.string.pin_incorrect), prompt.getText().toString());
        enter(lock, "1234");
        assertFalse(lock.isShowing());

        comeBackLater(controller);
        // Cancelling the lock finishes the host rather than letting it through.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void changePasscodeFromSettings() {
        ActivityController<MyMenstrualDiaryActivity> controller = Robolectric.buildActivity(MyMenstrualDiaryActivity.class).setup();
        MyMenstrualDiaryActivity host = controller.get();
        Dialog lock = ShadowDialog.getLatestDialog();
        // The same code entered twice sets it.
        enter(lock, "1234");
        enter(lock, "1234");

        host.setCurrentTab(4);
        ((SettingsActivity3) App.screen(host)).onChangePassword(null);
        confirm();
        Intent intent = shadowOf((Activity) host).getNextStartedActivity();
        // The started intent is built into a real activity so the change flow can be driven.
        PasswordActivity change = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        TextView prompt = (TextView) change.findViewById(R.id.title_text);
        // The change screen first asks for the current code, then for the new one twice.
        assertEquals(App.context().getString(R.string.pin_enter_ori_passcode), prompt.getText().toString());
        enter(change, "1234");
        assertEquals(App.context().getString(R.string.pin_enter_new_passcode), prompt.getText().toString());
        enter(change, "5678");
        enter(change, "5678");
        assertTrue(change.isFinishing());

        comeBackLater(controller);
        lock = ShadowDialog.getLatestDialog();
        // After the change, the old code no longer opens the lock and the new one does.
        enter(lock, "1234");
        assertTrue(lock.isShowing());
        enter(lock, "5678");
        assertFalse(lock.isShowing());

        // A preference titled otherwise than "Clear History" opens the same screen.
        AlertDialogPreference preference = new AlertDialogPreference(host,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.title, "Change Passcode").build());
        // A positive answer on a preference with any other title starts PasswordActivity with the
        // changePassword extra set.
        preference.onClick(null, DialogInterface.BUTTON_POSITIVE);
        intent = shadowOf((Activity) host).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("changePassword", false));
    }

    @Test
    public void calendarRecordsEditsAndDeletesADay() {
        MyMenstrualDiaryActivity host = App.openHost();
        host.setCurrentTab(1);
        CalendarActivity screen = (CalendarActivity) App.screen(host);
        CalendarView2 calendar = (CalendarView2) screen.findViewById(R.id.calendar);
        TextView month = (TextView) calendar.findViewById(com.norrolor.android.R.id.title);
        // laid out below the screen's title, its content still starts at its own top
        App.idle();
        // The calendar view is laid out below something at the screen's top, while its first child
        // sits at the view's own top.
        assertTrue(calendar.getTop() > 0);
        assertEquals(0, calendar.getChildAt(0).getTop());
        Calendar today = Calendar.getInstance();
        // The title shows the current month in the default locale's "MMMM yyyy" form.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(today.getTime()), month.getText().toString());
        assertEquals("Sun", ((TextView) calendar.findViewById(com.norrolor.android.R.id.sunTxt)).getText().toString());
        calendar.findViewById(com.norrolor.android.R.id.previous).performClick();
        Calendar shown = (Calendar) today.clone();
        shown.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shown.getTime()), month.getText().toString());
        // Going forward again matters, because tapDay and background compute positions from
        // calendar.month.
        calendar.findViewById(com.norrolor.android.R.id.nextRoot).performClick();

        // Today, with no entry, opens the stage picker.
        tapDay(calendar, today.get(Calendar.DAY_OF_MONTH));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker offers four stages, the first being Spotting; item 2 is Moderate, and
        // choosing it saves the day at once.
        assertEquals(4, shadowOf(picker).getItems().length);
        assertEquals("Spotting", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(2);
        TextView status = (TextView) screen.findViewById(R.id.status);
        assertEquals("Moderate", status.getText().toString());
        // The edit and delete bar appears once the day has an entry.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.calendar_button_bar).getVisibility());
        assertEquals(Constants.STATUS_MODERATE, status(today));

        // Another day selected, today's cell shows the stage's colour.
        int otherDay = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        // Tapping another day moves the selection away from today, whose cell then shows its
        // stage's background instead of the selected one.
        tapDay(calendar, otherDay);
        assertEquals(R.drawable.calendar_moderate_background, background(calendar, today));

        // A day with an entry shows it without the picker; Edit changes it, Delete removes it.
        picker = ShadowAlertDialog.getLatestAlertDialog();
        tapDay(calendar, today.get(Calendar.DAY_OF_MONTH));
        // The latest dialog is unchanged, so tapping a day that has an entry opens no picker.
        assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());
        screen.findViewById(R.id.calendar_button_edit).performClick();
        // Item 3 of the edit picker is Heavy.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("Heavy", status.getText().toString());
        assertEquals(Constants.STATUS_HEAVY, status(today));
        screen.findViewById(R.id.calendar_button_delete).performClick();
        assertEquals(Constants.STATUS_NONE, status(today));
        // After Delete, the day has no entry and the bar hides.
        assertEquals(View.GONE, screen.findViewById(R.id.calendar_button_bar).getVisibility());
    }

    @Test
    public void calendarHighlightsTheFertileDays() {
        // One period 14 days ago: the fertile day is today.
        App.record(Constants.STATUS_LIGHT, 14);
        MyMenstrualDiaryActivity host = App.openHost();
        host.setCurrentTab(1);
        CalendarView2 calendar = (CalendarView2) App.screen(host).findViewById(R.id.calendar);
        Calendar today = Calendar.getInstance();
        // Tapping another day first keeps today's cell from being drawn as selected.
        tapDay(calendar, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        assertEquals(R.drawable.calendar_fertile1_background, background(calendar, today));
        // daysAgo(-2) is two days ahead; it is only checked when it falls in the shown month,
        // since position() counts from that month's 1st.
        Calendar window = App.daysAgo(-2);
        if (window.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
            assertEquals(R.drawable.calendar_fertile2_background, background(calendar, window));
        }

        PreferenceManager.getDefaultSharedPreferences(App.context()).edit().putBoolean("show_ovulation", false).commit();
        // With show_ovulation off, a freshly built cell for today shows the normal background,
        // with no new tap needed.
        assertEquals(R.drawable.calendar_cell_normal, background(calendar, today));
    }

    /**
     * Answers yes to the latest question.
     */
    private static void confirm() {
        // Clicks the dialog's positive button, then drains the looper so the answer's work is
        // done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    private static void tapDay(CalendarView2 calendar, int day) {
        GridView grid = (GridView) calendar.findViewById(com.norrolor.android.R.id.gridview);
        int position = position(calendar, day);
        // A freshly built cell, carrying that day's Calendar as its tag, is passed as the clicked
        // view, and the position also serves as the id.
        grid.performItemClick(calendar.adapter.getView(position, null, grid), position, position);
        App.idle();
    }

    private static int position(CalendarView2 calendar, int day) {
        Calendar first = (Calendar) calendar.month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // This repeats the adapter's offset: the count of blank cells before the 1st plus the day
        // less one. For a month that starts on a Saturday, day 1 is 7 - 1 + 1 - 1 = 6.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
    }

    private static int background(CalendarView2 calendar, Calendar day) {
        GridView grid = (GridView) calendar.findViewById(com.norrolor.android.R.id.gridview);
        View cell = calendar.adapter.getView(position(calendar, day.get(Calendar.DAY_OF_MONTH)), null, grid);
        // getCreatedFromResId names the drawable resource the cell's background came from.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    private static int status(Calendar day) {
        // Opens a helper for one read and closes it.
        DatabaseHelper db = new DatabaseHelper(App.context());
        int status = db.getStatus(day);
        db.close();
        return status;
    }

    @Test
    public void homeSummarisesTheHistory() {
        MyMenstrualDiaryActivity host = App.openHost();
        Activity home = App.screen(host);
        int[] values = { R.id.last_menstrual_date_text, R.id.last_menstrual_duration_text, R.id.next_ovulation_date_text,
                R.id.next_fertile_interval_text, R.id.next_menstrual_date_text, R.id.next_menstrual_days_text };
        for (int id : values) {
            // With nothing recorded, each of the six summary fields shows "-".
            assertEquals("-", text(home, id));
        }

        // Two periods 28 days apart, the last one 5 days ago for 4 days.
        App.record(Constants.STATUS_LIGHT, 33, 32, 31, 5, 4, 3, 2);
        // Clearing the cached diary makes the new host read the days just recorded.
        App.reset();
        host = App.openHost();
        home = App.screen(host);
        assertEquals(Util.getDateString(App.daysAgo(5).getTime()), text(home, R.id.last_menstrual_date_text));
        assertEquals("4 days", text(home, R.id.last_menstrual_duration_text));
        // With the last period starting 5 days ago and a 28-day cycle, the next period is 23 days
        // ahead. Ovulation is 14 days before that, so 9 days ahead, and the expected fertile
        // window runs from 6 to 11 days ahead.
        assertEquals(Util.getDateString(App.daysAgo(-9).getTime()), text(home, R.id.next_ovulation_date_text));
        assertEquals(Util.getDateString(App.daysAgo(-6).getTime()) + " - " + Util.getDateString(App.daysAgo(-11).getTime()),
                text(home, R.id.next_fertile_interval_text));
        // The next period's date is shown in the full date format, unlike the others.
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(App.daysAgo(-23).getTime()),
                text(home, R.id.next_menstrual_date_text));
        assertEquals("23 days", text(home, R.id.next_menstrual_days_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.next_ovulation_date).getVisibility());

        PreferenceManager.getDefaultSharedPreferences(App.context()).edit().putBoolean("show_ovulation", false).commit();
        // Leaving Home and coming back makes it show again with show_ovulation off, and the same
        // views then hide the ovulation and fertile rows.
        host.setCurrentTab(1);
        host.setCurrentTab(0);
        assertEquals(View.GONE, home.findViewById(R.id.next_ovulation_date).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.next_fertile_interval).getVisibility());
    }

    @Test
    public void historyListsOneRowPerPeriod() {
        // Days 40 and 39, days 10 to 8, and day 6 form three periods; the gap at day 7 splits the
        // last two.
        App.record(Constants.STATUS_HEAVY, 40, 39, 10, 9, 8, 6);
        MyMenstrualDiaryActivity host = App.openHost();
        host.setCurrentTab(2);
        App.idle();
        ListView list = (ListView) App.screen(host).findViewById(R.id.listview);
        // The rows are laid out on the screen, not only held by the adapter.
        assertEquals(3, list.getAdapter().getCount());
        // The rows must be laid out in the list, not only held by the adapter.
        assertTrue(list.getChildCount() >= 2);
        View row = list.getChildAt(0);
        assertEquals("Start " + Util.getDateString(App.daysAgo(6).getTime()), text(row, R.id.historyStartDate));
        assertEquals("End " + Util.getDateString(App.daysAgo(6).getTime()), text(row, R.id.historyEndDate));
        assertEquals("Duration 1 day", text(row, R.id.historyDuration));
        // The newest row is the single day 6 days back, and its interval runs from the period that
        // started 10 days back, so 4 days.
        assertEquals("Interval 4 days", text(row, R.id.historyInterval));
        assertEquals(R.drawable.history_list_item_bg_1, shadowOf(row.getBackground()).getCreatedFromResId());
        row = list.getChildAt(1);
        assertEquals("Start " + Util.getDateString(App.daysAgo(10).getTime()), text(row, R.id.historyStartDate));
        assertEquals("End " + Util.getDateString(App.daysAgo(8).getTime()), text(row, R.id.historyEndDate));
        assertEquals("Duration 3 days", text(row, R.id.historyDuration));
        // The middle period runs from day 10 to day 8, 3 days, and its interval to the start 40
        // days back is 30 days.
        assertEquals("Interval 30 days", text(row, R.id.historyInterval));
        // Row backgrounds alternate between two drawables.
        assertEquals(R.drawable.history_list_item_bg_2, shadowOf(row.getBackground()).getCreatedFromResId());
        // The oldest period has none before it, so its interval shows 0 days.
        assertEquals("Interval 0 days", text(list.getAdapter().getView(2, null, list), R.id.historyInterval));
    }

    @Test
    public void notesListOpensDayPagesAndDeletes() {
        DatabaseHelper db = new DatabaseHelper(App.context());
        db.insertNote("older", App.daysAgo(3));
        db.insertNote("newer", App.daysAgo(1));
        db.close();
        MyMenstrualDiaryActivity host = App.openHost();
        host.setCurrentTab(3);
        App.idle();
        PersonalNotesActivity notes = (PersonalNotesActivity) App.screen(host);
        ListView list = (ListView) notes.findViewById(R.id.listView);
        // Both rows are laid out on the screen.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        // Notes are listed newest first.
        assertEquals("newer", text(row, R.id.itemType));
        assertEquals(NoteAdapter.getNameDateString(App.daysAgo(1)), text(row, R.id.itemDate));

        // Tapping the second row opens the day page for that older note, three days back, in the
        // host's content area.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity page = App.screen(host);
        assertSame(DayCalendarPageActivity.class, page.getClass());
        assertEquals(Util.getShortDateString(App.daysAgo(3).getTime()), text(page, R.id.nowText));
        ((DayCalendarPageActivity) page).onBack(null);
        assertSame(notes, App.screen(host));

        // onAdd opens the page for today.
        notes.onAdd(null);
        assertEquals(Util.getShortDateString(new java.util.Date()), text(App.screen(host), R.id.nowText));
        // Tab 3 is still checked, so this goes through showTab and brings the notes list back.
        host.setCurrentTab(3);

        // The long press is handled, so no tap follows it.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        // Confirming the long-press question deletes the newer note, leaving only the older one.
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("older", ((Note) list.getAdapter().getItem(0)).str);
    }

    @Test
    public void dayPagesMoveSaveAndGoBack() {
        DatabaseHelper db = new DatabaseHelper(App.context());
        db.insertNote("cramps", App.daysAgo(1));
        db.close();
        MyMenstrualDiaryActivity host = App.openHost();
        host.setCurrentTab(3);
        ((PersonalNotesActivity) App.screen(host)).onAdd(null);
        App.idle();
        DayCalendarPageActivity page = (DayCalendarPageActivity) App.screen(host);
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
        // Today is the last page: a swipe toward the next day stays on it.
        pager.beginFakeDrag();
        // A drag to the left asks for the next day, which the pager does not have past today.
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        App.idle();
        assertEquals(Util.getShortDateString(new java.util.Date()), text(page, R.id.nowText));
        assertEquals("", text(page, R.id.nextText));
        // On the last page the next label is empty and the next button invisible.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.nextBtn).getVisibility());

        turn(pager, page.findViewById(R.id.prevBtn));
        assertEquals(Util.getShortDateString(App.daysAgo(1).getTime()), text(page, R.id.nowText));
        // The day's page is looked up among the pager's present children by its date text.
        View yesterday = dayPage(pager, App.daysAgo(1));
        EditText note = (EditText) yesterday.findViewById(R.id.notes);
        assertEquals("cramps", note.getText().toString());
        note.setText("cramps, tired");
        // Saving replaces the day's note rather than adding a second one.
        yesterday.findViewById(R.id.saveBtn).performClick();
        App.idle();
        db = new DatabaseHelper(App.context());
        assertEquals("cramps, tired", db.getNote(App.daysAgo(1)));
        assertEquals(1, db.getArray().size());
        db.close();

        // Never past today.
        turn(pager, page.findViewById(R.id.nextBtn));
        // Two steps forward from yesterday still end on today.
        turn(pager, page.findViewById(R.id.nextBtn));
        assertEquals(Util.getShortDateString(new java.util.Date()), text(page, R.id.nowText));
        assertEquals("", text(page, R.id.nextText));

        page.onBack(null);
        ListView list = (ListView) App.screen(host).findViewById(R.id.listView);
        // Going back shows the list with the saved text.
        assertEquals("cramps, tired", ((Note) list.getAdapter().getItem(0)).str);
    }

    /**
     * Taps the button and lets the pager's scroll settle, as the screen's frames would.
     */
    private static void turn(ViewPager pager, View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        App.idle();
    }

    private static View dayPage(ViewPager pager, Calendar day) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (text(child, R.id.date).equals(Util.getDateString(day.getTime()))) {
                return child;
            }
        }
        // Fails when the pager holds no page for that day.
        throw new AssertionError("no page for " + day.getTime());
    }

    @Test
    public void settingsKeepTheirChoicesAcrossRestarts() {
        SettingsActivity3 settings = openSettings();
        assertEquals("Version 1.0", text(settings, R.id.versionText));
        int[] alerts = { R.id.fertile_period_alert_root, R.id.next_period_alert_root, R.id.show_ovulation_date_root };
        for (int id : alerts) {
            // All three switches start checked, and each click turns one off.
            assertTrue(((CheckedTextView) settings.findViewById(id)).isChecked());
            settings.findViewById(id).performClick();
        }
        App.idle();
        // A fresh host and settings screen read the choices back as off, so they were stored.
        settings = openSettings();
        for (int id : alerts) {
            assertFalse(((CheckedTextView) settings.findViewById(id)).isChecked());
        }

        // Monitoring is asked first; while stopped, the two alerts are disabled.
        settings.onStopMonitor(null);
        assertTrue(SharedPreferencesHelper.getMonitoringMode(settings));
        confirm();
        assertEquals("Resume monitoring", text(settings, R.id.btn_monitor));
        settings = openSettings();
        assertEquals("Resume monitoring", text(settings, R.id.btn_monitor));
        // While monitoring is stopped, the fertile and period alert switches are disabled but
        // show-ovulation stays enabled.
        assertFalse(settings.findViewById(R.id.fertile_period_alert_root).isEnabled());
        assertFalse(settings.findViewById(R.id.next_period_alert_root).isEnabled());
        assertTrue(settings.findViewById(R.id.show_ovulation_date_root).isEnabled());
        settings.onStopMonitor(null);
        confirm();
        // Asking again and confirming resumes monitoring and enables the alerts again.
        assertEquals("Stop monitoring", text(settings, R.id.btn_monitor));
        assertTrue(settings.findViewById(R.id.fertile_period_alert_root).isEnabled());
    }

    @Test
    public void clearHistoryKeepsNotes() {
        App.record(Constants.STATUS_LIGHT, 5, 4);
        DatabaseHelper db = new DatabaseHelper(App.context());
        db.insertNote("kept", App.daysAgo(4));
        db.close();
        SettingsActivity3 settings = openSettings();
        // Settings runs embedded in the tab host, so its parent is the host.
        MyMenstrualDiaryActivity host = (MyMenstrualDiaryActivity) settings.getParent();
        settings.onDelete(null);
        confirm();
        db = new DatabaseHelper(App.context());
        // Clearing removes every status but keeps the note on one of those days.
        assertFalse(db.containMMDRecord());
        assertEquals("kept", db.getNote(App.daysAgo(4)));
        host.setCurrentTab(0);
        assertEquals("-", text(App.screen(host), R.id.last_menstrual_date_text));
        host.setCurrentTab(2);
        // Home and History both show the empty history after it is cleared.
        assertEquals(0, ((ListView) App.screen(host).findViewById(R.id.listview)).getAdapter().getCount());

        // The preference titled "Clear History" does the same.
        db.insert(Constants.STATUS_LIGHT, App.daysAgo(2));
        // A status is added through the still-open helper, and the "Clear History" preference's
        // positive answer flushes it again while keeping notes.
        new AlertDialogPreference(host, Robolectric.buildAttributeSet().addAttribute(android.R.attr.title, "Clear History").build())
                .onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertFalse(db.containMMDRecord());
        assertTrue(db.containRecord());
        db.close();
    }

    @Test
    public void exportWritesPdfForPrintOrShare() throws Exception {
        SettingsActivity3 settings = openSettings();
        settings.findViewById(R.id.print_history).performClick();
        // With no records, export only shows a toast.
        assertEquals(App.context().getString(R.string.your_records_is_empty), ShadowToast.getTextOfLatestToast());

        App.record(Constants.STATUS_LIGHT, 5, 4);
        App.update();
        // checkActivities makes a start with no matching app fail, so the export reports that
        // there is no sharing option.
        shadowOf(settings.getApplication()).checkActivities(true);
        settings.findViewById(R.id.print_history).performClick();
        App.idle();
        assertEquals(App.context().getString(R.string.no_sharing_option_available_for_current_selection),
                ShadowToast.getTextOfLatestToast());

        // Once an app handles the print action for PDFs, the history export goes to it.
        handle("org.androidprinting.intent.action.PRINT", "application/pdf");
        settings.findViewById(R.id.print_history).performClick();
        App.idle();
        Intent print = shadowOf((Activity) settings.getParent()).getNextStartedActivity();
        assertEquals("org.androidprinting.intent.action.PRINT", print.getAction());
        assertPdf(print, print.getData(), "MMDHistory.pdf");

        DatabaseHelper db = new DatabaseHelper(App.context());
        db.insertNote("note", App.daysAgo(1));
        db.close();
        // With the print handler gone and a send handler present, the notes export is shared
        // instead, the file going in EXTRA_STREAM.
        shadowOf(App.context().getPackageManager()).removeActivity(new ComponentName("handler", "org.androidprinting.intent.action.PRINT"));
        handle(Intent.ACTION_SEND, "application/pdf");
        settings.findViewById(R.id.print_notes).performClick();
        App.idle();
        Intent share = shadowOf((Activity) settings.getParent()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertPdf(share, (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM), "PersonalNote.pdf");
    }

    @Test
    public void aboutAndHelpPagesLoadFromAssets() throws Exception {
        SettingsActivity3 settings = openSettings();
        MyMenstrualDiaryActivity host = (MyMenstrualDiaryActivity) settings.getParent();
        settings.onAbout(null);
        Activity about = App.screen(host);
        assertEquals("About", host.getTitle().toString());
        // The about page loads from the English asset folder, and opening that asset directly
        // proves the file is packaged.
        assertEquals("file:///android_asset/en/about.htm", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        App.context().getAssets().open("en/about.htm").close();
        ((AboutActivity) about).onBack(null);
        // onBack returns to the same settings instance.
        assertSame(settings, App.screen(host));
        settings.onNotes(null);
        assertEquals("file:///android_asset/en/notes.htm",
                shadowOf((WebView) App.screen(host).findViewById(R.id.webview)).getLastLoadedUrl());
        App.context().getAssets().open("en/notes.htm").close();
        ((NoteActivity) App.screen(host)).onBack(null);
        assertSame(settings, App.screen(host));

        // Each button on this screen replaces it in the shared slot, so the screen is started
        // again before each one.
        host.startGroupActivity(null, new Intent(host, NoteMainActivity.class));
        Activity main = App.screen(host);
        assertEquals("Version 1.0", text(main, R.id.versionText));
        main.findViewById(R.id.notes_btn_notes).performClick();
        assertSame(NoteActivity.class, App.screen(host).getClass());
        host.startGroupActivity(null, new Intent(host, NoteMainActivity.class));
        App.screen(host).findViewById(R.id.notes_btn_about).performClick();
        assertSame(AboutActivity.class, App.screen(host).getClass());
        host.startGroupActivity(null, new Intent(host, NoteMainActivity.class));
        App.screen(host).findViewById(R.id.companyLogo).performClick();
        assertEquals("http://www.studio.example", shadowOf((Activity) host).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsLinksBuildTheirIntents() throws Exception {
        SettingsActivity3 settings = openSettings();
        Activity host = settings.getParent();
        settings.onFeedback(null);
        // Feedback and share start a chooser, whose EXTRA_INTENT holds the mail or text intent.
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback: My Menstrual Diary, Android Version 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        settings.onShare(null);
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.welvavo.menstrualdiary"));
        settings.onReview(null);
        assertEquals("https://play.google.com/store/apps/details?id=com.welvavo.menstrualdiary",
                shadowOf(host).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.companyLogo).performClick();
        // The company logo opens its site in a viewing intent.
        assertEquals("http://www.company.example", shadowOf(host).getNextStartedActivity().getDataString());

        // Other apps: the market, else a browser, else a message.
        settings.findViewById(R.id.other_apps).performClick();
        // With no app for the link, the choice shows a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("No browser app installed", ShadowToast.getTextOfLatestToast());
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("http");
        shadowOf(App.context().getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        shadowOf(App.context().getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), browser);
        settings.findViewById(R.id.other_apps).performClick();
        // With a browser registered for http, the choice opens a web link to the store page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("http://play.google.com/store/apps/details?id=com.welvavo.ovulationcalculator",
                shadowOf(host).getNextStartedActivity().getDataString());
        browser.addDataScheme("market");
        settings.findViewById(R.id.other_apps).performClick();
        // With the market scheme added to the filter, item 3 opens a market link instead of a web
        // one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("market://details?id=com.welvavo.android.womenhealthdiary", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void alarmsAreSetAfterBootAndNotify() {
        // One period 14 days ago: fertile today, next period in 14 days.
        App.record(Constants.STATUS_LIGHT, 14);
        // The boot receiver sets both alarms again from the stored history.
        new BootReceiver().onReceive(App.context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarms = (AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // The period is 14 days ahead, so its alarm is 11 days ahead at 9:00. Milliseconds are
        // left as they are, hence the one-second tolerance.
        Calendar periodAlarm = App.daysAgo(-11);
        periodAlarm.set(Calendar.HOUR_OF_DAY, 9);
        periodAlarm.set(Calendar.MINUTE, 0);
        periodAlarm.set(Calendar.SECOND, 0);
        boolean found = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            found |= Math.abs(alarm.getTriggerAtMs() - periodAlarm.getTimeInMillis()) < 1000;
        }
        assertTrue(found);

        for (int code : new int[] { Util.FERTILE_ALARM_CODE, Util.PERIOD_ALARM_CODE }) {
            new AlarmReceiver().onReceive(App.context(), new Intent().putExtra("requestCode", code));
        }
        NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each alarm posts its notification under its request code.
        Notification fertile = shadowOf(manager).getNotification(Util.FERTILE_ALARM_CODE);
        assertEquals("MM Diary", shadowOf(fertile).getContentTitle().toString());
        assertEquals("Today is estimated fertile period", shadowOf(fertile).getContentText().toString());
        // Tapping the notification opens the splash.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(fertile.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Your estimated period is coming soon in 14 days",
                shadowOf(shadowOf(manager).getNotification(Util.PERIOD_ALARM_CODE)).getContentText().toString());
    }

    @Test
    public void pushNotifiesAndOpensTheSplashWithItsLink() {
        Intent push = new Intent().putExtra("Title", "New tips").putExtra("AgmoActionType", "1")
                .putExtra("AgmoActionContent", "http://tips.example/");
        // The push service posts the message's title as the notification text under id 0.
        Robolectric.buildService(AgmoPushReceiver.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New tips", shadowOf(notification).getContentText().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the splash with the notification's intent shows the message in a dialog.
        assertEquals("New tips", shadowOf(message).getMessage().toString());
        assertEquals("Cancel", message.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // While the dialog is open, the splash does not close on its timer; the negative button
        // opens the link and finishes it.
        assertFalse(splash.isFinishing());
        message.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertEquals("http://tips.example/", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adsAreRequestedAndServeNone() {
        MyMenstrualDiaryActivity host = App.openHost();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(((ViewGroup) lock.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
        // No ad is served, so the ad view is hidden and an image shows in its place.
        assertEquals(View.GONE, ((ViewGroup) lock.findViewById(R.id.adLayout)).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.image).getVisibility());
        for (int tab : new int[] { 2, 3 }) {
            // The history and notes screens also hold an ad view.
            host.setCurrentTab(tab);
            assertTrue(((ViewGroup) App.screen(host).findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
        }
        host.setCurrentTab(1);
        host.setCurrentTab(0);
        App.idle();
        // Switching tabs shows no interstitial when no ad is served.
        assertFalse(((MyApplication) host.getApplication()).mIsInterstitialAdShow);

        Intent intent = new Intent(host, PasswordActivity.class);
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        App.idle();
        // The password screen also falls back to its image.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void crashReportsStartWithTheApp() {
        // The crash reporter is set up when the application starts.
        assertNotNull(ACRA.getErrorReporter());
        // Every screen's start and stop opens and closes a session on the analytics stand-in.
        Robolectric.buildActivity(MyMenstrualDiaryActivity.class).setup().stop().destroy();
    }

    private static void handle(String action, String type) throws Exception {
        // Adds a made-up app named after the action. The DEFAULT category is required, because
        // startActivity adds it to implicit intents.
        ComponentName app = new ComponentName("handler", action);
        IntentFilter filter = new IntentFilter(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(App.context().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(App.context().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The PDF is kept private and lent to the other app by a read grant. */
    private static void assertPdf(Intent intent, Uri uri, String name) throws Exception {
        // The uri is a content uri whose last segment is the file name. The intent carries a read
        // grant, and no copy sits in the export folder on external storage. Reading through the
        // content resolver yields the PDF header.
        assertEquals("content", uri.getScheme());
        assertEquals(name, uri.getLastPathSegment());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".MMDCache/" + name).exists());
        byte[] head = new byte[4];
        try (InputStream in = App.context().getContentResolver().openInputStream(uri)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, "US-ASCII"));
    }

    private static SettingsActivity3 openSettings() {
        // Each call resets and opens a fresh host, so the settings screen reads the stored values
        // anew.
        App.reset();
        MyMenstrualDiaryActivity host = App.openHost();
        host.setCurrentTab(4);
        return (SettingsActivity3) App.screen(host);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void comeBackLater(ActivityController<? extends Activity> controller) {
        controller.pause();
        ((MyApplication) controller.get().getApplication()).mLastPause -= 4000;
        controller.resume();
        App.idle();
    }

    private static void enter(Dialog lock, String code) {
        ((EditText) lock.findViewById(R.id.password)).setText(code);
        // Continue takes the code just typed, and the looper is drained so the dialog's response
        // is in place.
        lock.findViewById(R.id.btn_continue).performClick();
        App.idle();
    }

    private static void enter(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.password)).setText(code);
        screen.findViewById(R.id.btn_continue).performClick();
        App.idle();
    }
}
