/*
 * Exposes the package name, the version code and a fixed login-options string to page script
 * through one shared instance; the first two are passed through to DeviceUtils.
 */
package com.jaldanex.betapp.utils;

import android.webkit.JavascriptInterface;

public class DeviceWrapper {
    private static DeviceWrapper _instance = null;

    public static DeviceWrapper getInstance() {
        if (_instance == null) {
            _instance = new DeviceWrapper();
        }
        return _instance;
    }

    @JavascriptInterface
    public String getPackageName() {
        return DeviceUtils.getPackageName();
    }

    @JavascriptInterface
    public int getVersionCode() {
        return DeviceUtils.getVersionCode();
    }


    @JavascriptInterface
    public String getThirdLogins() {
        // Returns the same constant JSON text on every call; nothing here reads device state.
        return "{\"gg\":1,\"fb\":0}";
    }
}
