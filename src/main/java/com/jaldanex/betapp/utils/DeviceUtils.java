/*
 * Reads the app's package name, version name and version code from the PackageManager, through the
 * application object held in MyApplication.globalApp. Where the lookup fails, it falls back to
 * fixed values.
 */
package com.jaldanex.betapp.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldanex.betapp.vassonic.MyApplication;

public class DeviceUtils {

    public static String getVersionName() {
        PackageInfo packageInfo = null;
        try
        {
            PackageManager manager = MyApplication.globalApp.getPackageManager();
            packageInfo = manager.getPackageInfo(MyApplication.globalApp.getPackageName(), 0);
        } catch (Exception e)
        {
            Utils.printBBException(e, ConstantBBException.CONSTANT_NUM_339);
        }
        // A failed lookup is reported through Utils.printBBException and leaves packageInfo null,
        // which yields "1.0".
        if (packageInfo == null)
        {
            return "1.0";
        } else
        {
            return packageInfo.versionName;
        }
    }

    /**
     * Needs MyApplication.globalApp set, otherwise it throws.
     */
    public static String getPackageName(){
        return MyApplication.globalApp.getPackageName();
    }

    public static synchronized int getVersionCode() {
        try {
            PackageManager packageManager = MyApplication.globalApp.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    MyApplication.globalApp.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
