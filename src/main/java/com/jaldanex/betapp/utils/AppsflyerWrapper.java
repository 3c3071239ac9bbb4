/*
 * Forwards app events to the AppsFlyer SDK through one lazily created instance that holds no state
 * of its own. initAppsflyer initializes and starts the SDK, and logEventByApp, exposed to page
 * JavaScript, sends each named event with its values.
 */
package com.jaldanex.betapp.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.appsflyer.AppsFlyerLib;
import com.jaldanex.betapp.vassonic.MyApplication;

import java.util.Map;

public class AppsflyerWrapper {
    private static AppsflyerWrapper _instance = null;
    public static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    public static final String APPSFLYER_TAG = "APPSFLYER";

    public static AppsflyerWrapper getInstance() {
        if (_instance == null) {
            _instance = new AppsflyerWrapper();
        }
        return _instance;
    }

    /**
     * Must run before any logEventByApp call so the SDK is started before events are sent.
     */
    public void initAppsflyer(Context context) {
        // The null conversion listener means no attribution callbacks are received here.
        AppsFlyerLib.getInstance().init(APPSFLYER_DEV_KEY, null, context);
        AppsFlyerLib.getInstance().start(context);
    }

    @JavascriptInterface
    public void logEventByApp(String eventName, Map<String, Object> values) {
        Log.d(APPSFLYER_TAG, "logEventByApp " + eventName);
        // The context comes from MyApplication.globalApp rather than from the caller.
        AppsFlyerLib.getInstance().logEvent(MyApplication.globalApp, eventName, values);
    }
}
