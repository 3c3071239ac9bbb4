/*
 * Routes taps on notifications by the "notificationId" extra: the download notification's id
 * installs the APK whose path is in "app_path", and any other id is only logged.
 */
package com.jaldanex.betapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldanex.betapp.service.DownLoadService;
import com.jaldanex.betapp.utils.InstallUtils;

public class NotificationClickReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields -1, which falls through to the logging branch.
		int notificationId = intent.getIntExtra("notificationId", -1);
		switch (notificationId) {
			case DownLoadService.NOTIFY_ID:
				InstallUtils.apkInstall(intent.getStringExtra("app_path"));
				break;
			default :
				Log.d("NotificationClick", String.valueOf(notificationId));
		}
	}
}
