/*
 * Opens the app's tab host and checks ScrollableTabActivity's content area in two cases:
 * startGroupActivity shows a new instance each time, and setCurrentTab on the tab that is already
 * checked brings that tab's own screen back. shown() also requires the content area to hold
 * exactly one view, the current embedded activity's decor view, since show() removes all views
 * before adding.
 */
package com.norrolor.android.uiwidgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norrolor.android.R;
import com.welvavo.menstrualdiary.HomeActivity;
import com.welvavo.menstrualdiary.MenstrualDiary;
import com.welvavo.menstrualdiary.MyMenstrualDiaryActivity;
import com.welvavo.menstrualdiary.NoteActivity;
import com.welvavo.menstrualdiary.PasswordDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollableTabActivityTest {
    private MyMenstrualDiaryActivity host;

    @Before
    public void setUp() {
        // as App.reset() does for the app's tests
        ReflectionHelpers.setStaticField(MenstrualDiary.class, "object", null);
        ReflectionHelpers.setStaticField(PasswordDialog.class, "passwordDialog", null);
        host = Robolectric.buildActivity(MyMenstrualDiaryActivity.class).setup().get();
        // Runs the main looper's queued tasks before the test starts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The current screen, checked to be the one view in the content area. */
    private Activity shown() {
        Activity screen = host.getLocalActivityManager().getCurrentActivity();
        FrameLayout content = host.findViewById(R.id.tab_content);
        assertEquals(1, content.getChildCount());
        assertSame(screen.getWindow().getDecorView(), content.getChildAt(0));
        return screen;
    }

    private Activity start(int n) {
        // A null id uses the one shared slot, so each call destroys the previous screen there; the
        // "n" extra tells the two starts apart.
        host.startGroupActivity(null, new Intent(host, NoteActivity.class).putExtra("n", n));
        idle();
        return shown();
    }

    @Test
    public void startGroupActivityShowsTheScreenAnewInTheContentArea() {
        Activity first = start(1);
        assertTrue(first instanceof NoteActivity);
        Activity second = start(2);
        // The slot is destroyed before the start, so the second start yields a new activity that
        // carries the second intent.
        assertNotSame(first, second);
        assertEquals(2, second.getIntent().getIntExtra("n", 0));
    }

    @Test
    public void checkedTabBringsItsOwnScreenBack() {
        start(1);
        // commit checks tab 0, so setCurrentTab(0) goes through showTab directly; RadioGroup.check
        // on the checked id would not reach onCheckedChanged.
        host.setCurrentTab(0);
        idle();
        assertTrue(shown() instanceof HomeActivity);
    }
}
