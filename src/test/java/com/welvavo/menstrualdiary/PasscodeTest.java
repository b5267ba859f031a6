/*
 * Drives the passcode screen and the lock dialog through Robolectric as a user would. Each test
 * resets App, opens PasswordActivity or shows PasswordDialog over a host activity, types into the
 * password field and clicks continue. It then checks the title, the stored code and whether the
 * activity finishes. A passcode is created by submitting the same four digits twice, and once one
 * is stored, a later screen or dialog asks for it instead, so the order of submits in each test
 * matters.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    @Before
    public void setUp() {
        App.reset();
    }

    private static PasswordActivity open() {
        // a pause just now keeps BaseActivity's lock dialog off this screen
        ((MyApplication) App.context()).mLastPause = System.currentTimeMillis();
        Intent intent = new Intent(App.context(), PasswordActivity.class);
        return Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
    }

    private static View dialog(Activity over) {
        // The views come from whatever dialog the static passwordDialog field holds after
        // showDialog, which is also the dialog the later isShowing checks read.
        PasswordDialog.getInstance().showDialog(over, false);
        return PasswordDialog.passwordDialog.getWindow().getDecorView();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static Button next(View root) {
        return root.findViewById(R.id.btn_continue);
    }

    private static String title(View root) {
        return ((TextView) root.findViewById(R.id.title_text)).getText().toString();
    }

    private static void type(View root, String code) {
        ((EditText) root.findViewById(R.id.password)).setText(code);
    }

    private static void submit(View root, String code) {
        type(root, code);
        next(root).performClick();
        // Runs the work the click queued, so the checks that follow see its outcome.
        App.idle();
    }

    private static String text(int id) {
        return App.context().getString(id);
    }

    @Test
    public void newCodeTakesExactlyFourDigits() {
        View screen = root(open());
        assertEquals(text(R.string.pin_enter_new_passcode), title(screen));
        // Three and five digits both keep continue disabled and show the four-digit hint; only
        // exactly four digits enable it.
        for (String code : new String[] {"123", "12345"}) {
            type(screen, code);
            assertFalse(code, next(screen).isEnabled());
            assertEquals(text(R.string.pin_four_number), title(screen));
        }
        type(screen, "1234");
        assertTrue(next(screen).isEnabled());
    }

    @Test
    public void mismatchOnConfirmStoresNothing() {
        PasswordActivity activity = open();
        submit(root(activity), "1234");
        // A second code that differs from the first is refused, so getPassword still returns an
        // empty string and the screen stays open.
        submit(root(activity), "4321");
        assertEquals(text(R.string.pin_not_match), title(root(activity)));
        assertEquals("", PasswordActivity.getPassword(App.context()));
        assertFalse(activity.isFinishing());
        // Matching the first code after the mismatch still confirms it: the code is saved and the
        // activity finishes.
        submit(root(activity), "1234");
        assertEquals("1234", PasswordActivity.getPassword(App.context()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() {
        // Creates 1234 on one screen, so the screen opened next asks for that code.
        View create = root(open());
        submit(create, "1234");
        submit(create, "1234");
        PasswordActivity activity = open();
        View screen = root(activity);
        assertEquals(text(R.string.pin_enter_passcode), title(screen));
        submit(screen, "9999");
        assertEquals(text(R.string.pin_incorrect), title(screen));
        // A wrong code clears the field, which also disables continue again.
        assertEquals("", ((TextView) screen.findViewById(R.id.password)).getText().toString());
        assertFalse(next(screen).isEnabled());
        assertFalse(activity.isFinishing());
        submit(screen, "1234");
        assertTrue(activity.isFinishing());
        // The right code finishes the screen with RESULT_OK, the result its caller receives.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void screenAndLockDialogShareOnePasscode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // created by the dialog, asked for by the screen
        View lock = dialog(host);
        submit(lock, "2468");
        submit(lock, "2468");
        assertFalse(PasswordDialog.passwordDialog.isShowing());
        PasswordActivity activity = open();
        assertEquals(text(R.string.pin_enter_passcode), title(root(activity)));
        submit(root(activity), "2468");
        assertTrue(activity.isFinishing());

        // created by the screen, asked for by the dialog
        PreferenceManager.getDefaultSharedPreferences(App.context()).edit().clear().commit();
        View screen = root(open());
        submit(screen, "1357");
        submit(screen, "1357");
        lock = dialog(host);
        assertEquals(text(R.string.pin_enter_passcode), title(lock));
        submit(lock, "1357");
        assertFalse(PasswordDialog.passwordDialog.isShowing());
    }
}
