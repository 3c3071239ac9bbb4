/*
 * Starts the system installer for a downloaded APK and checks whether a package is installed.
 * apkInstall turns a file path into a URI the installer can read: a FileProvider content URI from
 * Android 7.0 on, and a plain file URI before that. It then launches an ACTION_VIEW intent from
 * the application context.
 */
package com.jaldanex.betapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.jaldanex.betapp.vassonic.MyApplication;

import java.io.File;
import java.util.List;

public class InstallUtils {
    private static final String TAG = "InstallUtils";
    public static void apkInstall(String path) {
        if (Env.isDebug()) {
            Log.d(TAG, "apkInstall, path = " + path);
        }
        // An empty path, or a missing file, only returns (the latter after an error log); nothing
        // is reported to the caller.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG, "安装包不存在");
            return;
        }
        if (Env.isDebug()) {
            Log.d(TAG, "apkInstall, default mode");
        }
        Uri apkUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // The authority string must match a FileProvider declared in the manifest that covers
            // this file's location; otherwise getUriForFile throws IllegalArgumentException.
            apkUri = FileProvider.getUriForFile(MyApplication.globalApp, "com.jaldanex.betapp.fileprovider", file);
        } else {

            apkUri = Uri.fromFile(file);
        }
        if (Env.isDebug()) {
            Log.d(TAG, "apkUri==" + apkUri);
        }
        if (apkUri != null) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //android 7.0 为了兼容可以用了FileProvider
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            MyApplication.globalApp.startActivity(installIntent);
        }
    }

    //是否存在包
    public static boolean checkAppInstalled(Context context, String pkgName){
        // Scans every installed package in turn and compares names exactly; a null or empty name,
        // or an empty package list, returns false.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos == null || packageInfos.isEmpty()) {
            return false;
        }
        for (int i = 0; i < packageInfos.size(); i++) {
            final String packageName = packageInfos.get(i).packageName;
            if (pkgName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


}
