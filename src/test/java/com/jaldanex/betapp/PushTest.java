/*
 * Delivers Firebase-shaped message intents to whichever service the manifest registers for
 * MESSAGING_EVENT and checks the notifications that follow. It also checks the token logged when
 * the app starts.
 */
package com.jaldanex.betapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jaldanex.betapp.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a message the way Firebase does: to the service registered for MESSAGING_EVENT. */
    private NotificationManager deliver(Intent message) {
        // Action and package narrow the query to this app's manifest entry; the assertion below
        // fails first if that entry stops naming MyFirebaseMessagingService.
        message.setAction("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        // create() and startCommand hand the intent to the service as a system start would.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageWithABodyShowsANotificationWhoseTapReachesTheReceiver() throws Exception {
        // The gcm.notification.body extra becomes the notification's text on the messaging
        // channel.
        NotificationManager manager = deliver(new Intent().putExtra("from", "sender").putExtra("gcm.notification.body", "Match starts soon"));
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("messaging", notification.getChannelId());
        assertEquals("Match starts soon", notification.extras.getString(Notification.EXTRA_TEXT));

        // Tapping sends the content PendingIntent; once the looper runs, the receiver logs 10
        // under NotificationClick.
        notification.contentIntent.send();
        MainLooper.idleUntil(() -> true);
        assertEquals("10", ShadowLog.getLogsForTag("NotificationClick").get(0).msg);
    }

    @Test
    public void messageWithoutANotificationShowsNone() {
        // Data keys alone, with no notification body, show nothing.
        NotificationManager manager = deliver(new Intent().putExtra("from", "sender").putExtra("score", "2:1"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenIsFetchedAndLoggedAtStart() {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token must be the first line under this tag.
        assertEquals(token, ShadowLog.getLogsForTag("MyFirebaseMsgService").get(0).msg);
    }
}
