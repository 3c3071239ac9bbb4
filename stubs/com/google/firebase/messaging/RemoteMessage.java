// Stand-in for Firebase Messaging's RemoteMessage (a push service, not rebuilt): read from the extras
// of the intent the message arrived with ("from", "gcm.notification.body").
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** Null when the message carries no notification. */
    public Notification getNotification() {
        return extras.containsKey("gcm.notification.body") ? new Notification() : null;
    }

    public class Notification {
        public String getBody() {
            return extras.getString("gcm.notification.body");
        }
    }
}
