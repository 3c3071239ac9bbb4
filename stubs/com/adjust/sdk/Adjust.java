// Stand-in for the Adjust SDK (an attribution service, not rebuilt): logs what it is given under the
// tag "Adjust" instead of sending it.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel + " sendInBackground=" + config.sendInBackground);
    }

    public static void resetSessionCallbackParameters() {
        Log.d(TAG, "resetSessionCallbackParameters");
    }

    public static void resetSessionPartnerParameters() {
        Log.d(TAG, "resetSessionPartnerParameters");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent token=" + event.eventToken + " callbackParameters=" + event.callbackParameters
                + " partnerParameters=" + event.partnerParameters + " revenue=" + event.revenue
                + " currency=" + event.currency + " orderId=" + event.orderId + " callbackId=" + event.callbackId);
    }
}
