/*
 * Compares dotted three-part version strings by packing each one into a single number, so the
 * update check can tell whether the server's version is newer than the installed one.
 */
package com.jaldanex.betapp.utils;

import android.util.Log;

public class Utils {

    private final static String TAG = "Utils";

    public static boolean isUpgrade(String currentVersion, String newVersion) {
        // This runs outside the try below, so a version with fewer than three parts or a
        // non-numeric part throws to the caller instead of returning false.
        String oldVersion = versionStrToInt(currentVersion);
        String newVersion2 = versionStrToInt(newVersion);


        if (Env.isDebug()) {
            Log.d(TAG, "oldVersion " + oldVersion);
            Log.d(TAG, "newVersion " + newVersion2);
        }

        try {
            // Example: "1.2.3" against "1.10.0" compares 10203 with 11000 and returns true, while
            // equal versions return false.
            if (Integer.parseInt(oldVersion) < Integer.parseInt(newVersion2)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Logs only msg, at error level, and only when Env.isDebug() is true.
     */
    public static void printBBException(Exception e, String msg) {
        if (Env.isDebug()) {
            Log.e(TAG, msg);
        }
    }

    /**
     * The major part is printed as is and the minor and patch parts as two digits each, so "1.2.3"
     * becomes "10203".
     */
    private static String versionStrToInt(String version) {
        String[] code = version.split("\\.");
        return String.format("%d%02d%02d", Integer.parseInt(code[0]), Integer.parseInt(code[1]),
                Integer.parseInt(code[2]));
    }
}
