/*
 * Starts the attribution wrappers and a messaging token request when the process starts, then
 * stores itself in a static field for code that has no context of its own.
 */
package com.jaldanex.betapp.vassonic;

import android.app.Application;

import com.jaldanex.betapp.service.MyFirebaseMessagingService;
import com.jaldanex.betapp.utils.AdjustWrapper;
import com.jaldanex.betapp.utils.AppsflyerWrapper;

public class MyApplication extends Application {

    public static Application globalApp;

    @Override
    public void onCreate() {
        super.onCreate();
        AppsflyerWrapper.getInstance().initAppsflyer(this);
        AdjustWrapper.getInstance().initAdjust(this);
        MyFirebaseMessagingService.getToken();
        // This is set last, so globalApp is still null while the three calls above run.
        globalApp = this;
    }
}
