/*
 * Checks which link a push notification opens the app with. Each call starts AgmoPushReceiver with
 * an intent carrying a title and, when given, an action type and content. It then reads the Url
 * extra from the intent that the posted notification's content intent would launch. Only action
 * type 1 with content yields the link, and every other case yields an empty string.
 */
package com.welvavo.menstrualdiary;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "http://news.example/offer";

    @Before
    public void setUp() {
        App.reset();
    }

    /** The Url the posted notification opens the app with. */
    private static String url(String type, String content) {
        Context context = App.context();
        Intent push = new Intent(context, AgmoPushReceiver.class).putExtra("Title", "News");
        if (type != null) {
            push.putExtra("AgmoActionType", type);
        }
        if (content != null) {
            push.putExtra("AgmoActionContent", content);
        }
        Robolectric.buildService(AgmoPushReceiver.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0 and the Url extra of its saved content intent.
        return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent().getStringExtra("Url");
    }

    @Test
    public void takesTheLinkOnlyForAUrlAction() {
        assertEquals(LINK, url("1", LINK));
        assertEquals("", url("0", LINK));
        assertEquals("", url(null, LINK));
        assertEquals("", url("1", null));
    }
}
