package com.jaldanex.betapp.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldanex.betapp.vassonic.P_1_MyApplication_1_M;

public class P_1_DeviceUtils_1_M {

    /**
     * Falls back to "1.0" when the package info cannot be read.
     */
    public static String getVersionName() {
        PackageInfo packageInfo = null;
        try
        {
            PackageManager manager = P_1_MyApplication_1_M.globalApp.getPackageManager();
            packageInfo = manager.getPackageInfo(P_1_MyApplication_1_M.globalApp.getPackageName(), 0);
        } catch (Exception e)
        {
            Utils.printBBException(e, ConstantBBException.CONSTANT_NUM_339);
        }
        if (packageInfo == null)
        {
            return "1.0";
        } else
        {
            return packageInfo.versionName;
        }
    }

    /**
     * Needs P_1_MyApplication_1_M.globalApp set, otherwise it throws.
     */
    public static String getPackageName(){
        return P_1_MyApplication_1_M.globalApp.getPackageName();
    }

    /**
     * Returns 0 on failure, which callers cannot tell apart from a real code of 0.
     */
    public static synchronized int getVersionCode() {
        try {
            PackageManager packageManager = P_1_MyApplication_1_M.globalApp.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    P_1_MyApplication_1_M.globalApp.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
