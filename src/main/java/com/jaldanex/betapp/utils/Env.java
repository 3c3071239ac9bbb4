/*
 * Tells whether the running build is debuggable; the DEBUG constant is separate and isDebug does
 * not read it.
 */
package com.jaldanex.betapp.utils;

import android.content.pm.ApplicationInfo;

import com.jaldanex.betapp.vassonic.MyApplication;

public class Env {

    public static final boolean DEBUG = true;

    /**
     * @return 是否打Log
     */
    public static boolean isDebug() {
        boolean debug = false;

        try {
            ApplicationInfo info = MyApplication.globalApp.getApplicationInfo();
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debug = true;
            }
        } catch (Exception e) {

        }
        // Stays false when the FLAG_DEBUGGABLE bit is clear or when reading the flags throws, for
        // instance before globalApp is set.
        return debug;
    }
}
