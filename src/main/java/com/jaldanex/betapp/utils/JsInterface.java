/*
 * Gives page script one fixed identifier, "betapp", through a single lazily created instance
 * exposed on the JavaScript bridge.
 */
package com.jaldanex.betapp.utils;

import android.webkit.JavascriptInterface;

public class JsInterface {
    private static JsInterface _instance = null;

    public static JsInterface getInstance() {
        if (_instance == null) {
            _instance = new JsInterface();
        }
        return _instance;
    }

    @JavascriptInterface
    public String appName() {
        return "betapp";
    }
}
