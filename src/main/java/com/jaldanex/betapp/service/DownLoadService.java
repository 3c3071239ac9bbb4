/*
 * Downloads a new APK in the background and reports its progress through a single status-bar
 * notification. onStartCommand reads a CheckUpdate from the intent, posts the initial
 * notification, works out the target directory and file name, and hands them to the shared
 * Downloader. The download listener then rewrites the same notification (id NOTIFY_ID) for
 * progress, completion or failure. On success the APK install starts at once, and tapping the
 * finished notification broadcasts to NotificationClickReceiver, which starts the install again.
 */
package com.jaldanex.betapp.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jaldanex.betapp.R;
import com.jaldanex.betapp.receiver.NotificationClickReceiver;
import com.jaldanex.betapp.updates.CheckUpdate;
import com.jaldanex.betapp.utils.FileUtils;
import com.jaldanex.betapp.utils.InstallUtils;
import com.jaldanex.betapp.utils.ToastUtils;

import downloader.Downloader;

import java.io.File;

public class DownLoadService extends Service {

	private NotificationManager mNotificationManager;
	/**
	 * NotificationClickReceiver compares against this id to decide that a tap should install the
	 * APK.
	 */
	public static final int NOTIFY_ID = 0;
	/**
	 * Created in setNotification and then reused by the listener callbacks, so setNotification has
	 * to run before the download reports anything.
	 */
	private NotificationCompat.Builder mBuilder;

	private static final String CHANNEL = "update";
	/**
	 * Called only on API 26 and later, where a notification needs a channel; creating a channel id
	 * that already exists keeps the existing channel.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private void createNotificationChannel(String channelId, String channelName, int importance) {
		NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(channel);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void setNotification() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		mBuilder = new NotificationCompat.Builder(DownLoadService.this, CHANNEL);
		mBuilder.setContentTitle(getResources().getString(R.string.string_new_version_downloading));
		mBuilder.setProgress(100, 0, false);
		// The level argument picks an image when the launcher icon is a level-list drawable.
		mBuilder.setSmallIcon(R.mipmap.ic_launcher, 10000);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.ic_launcher));
		mBuilder.setOngoing(true);
		mBuilder.setAutoCancel(false);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());

	}

	private String appPath;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			CheckUpdate cu = (CheckUpdate) intent.getSerializableExtra("check_update");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				createNotificationChannel(CHANNEL, "download", NotificationManager.IMPORTANCE_HIGH);
			}
			setNotification();
			String version = cu.getNewVersion().replace(".", "");
			// Dots are removed from the version, so "1.0.2" becomes "102", which is formatted into
			// the APK name pattern; the installer and the tap intent both use this full path.
			appPath = FileUtils.getExternalFileDir(FileUtils.apkDirName)+String.format(FileUtils.apkName,version);

			String path = FileUtils.getExternalFileDir(FileUtils.apkDirName);
			// Adds a trailing slash to the directory only if it is missing, so that it joins the
			// file name with exactly one slash.
			if ('/' != path.charAt(path.length() - 1)) {
				path = path + "/";
			}
			String fileName =String.format(FileUtils.apkName,version);
			// Drops a leading slash from the file name for the same reason, so "apk/" + "/x.apk"
			// becomes "apk/x.apk".
			if ('/' == fileName.charAt(0)) {
				fileName = fileName.substring(1);
			}
			// The Downloader is a process-wide singleton, so its downloading flag is shared across
			// repeated start commands.
			if (Downloader.instance == null) {
				Downloader.instance = new Downloader();
			}
			Downloader downloader = Downloader.instance;
			Downloader.DownloadListener listener = new Downloader.DownloadListener() {
				@Override
				public void onDownloadSuccess(File file) {
					Intent intent=new Intent(DownLoadService.this, NotificationClickReceiver.class);
					intent.putExtra("notificationId", NOTIFY_ID);
					intent.putExtra("app_path",appPath);

					// Android 12 and later require a mutability flag on PendingIntents;
					// FLAG_UPDATE_CURRENT swaps in the latest app_path extra.
					PendingIntent resultPendingIntent = PendingIntent.getBroadcast(DownLoadService.this, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					mBuilder.setContentTitle(getResources().getString(R.string.string_new_version_download_completed));
					mBuilder.setSmallIcon(R.mipmap.ic_launcher, 10000);
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
							R.mipmap.ic_launcher));
					mBuilder.setProgress(100, 100, false);
					Notification notification=mBuilder.build();
					// Plain assignment replaces all flags, so the ongoing flag set during progress
					// is cleared and the user can swipe the finished notification away.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent=resultPendingIntent;
					mNotificationManager.notify(NOTIFY_ID, notification);

					// The install starts right away; tapping the notification is a second way to
					// start it.
					InstallUtils.apkInstall(appPath);

				}

				@Override
				public void onDownloading(int progress) {
					mBuilder.setContentTitle(getResources().getString(R.string.string_new_version_downloading));
					mBuilder.setSmallIcon(R.mipmap.ic_launcher, 10000);
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
							R.mipmap.ic_launcher));
					mBuilder.setProgress(100,progress , false);
					Notification notification=mBuilder.build();
					// Keeps the notification from being dismissed while the download is running.
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					mNotificationManager.notify(NOTIFY_ID, notification);
				}

				@Override
				public void onDownloadFailed(Exception e) {
					// On failure the notification is removed rather than left in a failed state.
					mNotificationManager.cancel(NOTIFY_ID);
					ToastUtils.showToast("Net is poor, please check and then try open again");
				}
			};
			// Only one download runs at a time
			if (!downloader.downloading) {
				// Because the flag is set before the task runs, a later start command during the
				// download reposts the notification at 0 percent until the next progress callback,
				// but it does not start a second task. The task's arguments are the URL, the
				// directory and the file name, in that order.
				downloader.listener = listener;
				downloader.downloading = true;
				(downloader.task = downloader.new DownloadTask(null)).execute(new String[]{cu.getNewVersionDownloadUrl(), path, fileName});
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
