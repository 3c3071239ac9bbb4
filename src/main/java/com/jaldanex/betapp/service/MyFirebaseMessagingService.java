/*
 * Receives Firebase Cloud Messaging pushes and shows the body of each notification payload as a
 * local notification on the "messaging" channel. onMessageReceived skips messages that have no
 * notification part or no body and passes the body to sendNotification. sendNotification builds a
 * notification whose tap broadcasts to NotificationClickReceiver with id NOTIFY_ID. getToken is a
 * static helper that fetches the device registration token asynchronously and only logs it.
 */
package com.jaldanex.betapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaldanex.betapp.R;
import com.jaldanex.betapp.receiver.NotificationClickReceiver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String CHANNEL = "messaging";
	private static final String TAG = "MyFirebaseMsgService";
	private NotificationManager mNotificationManager;
	/**
	 * Differs from DownLoadService.NOTIFY_ID, so a push never replaces the download notification,
	 * and the receiver only logs taps on it.
	 */
	public static final int NOTIFY_ID = 10;
	private NotificationCompat.Builder mBuilder;

	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "From: " + remoteMessage.getFrom());

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
			String body=remoteMessage.getNotification().getBody();
			// Data-only messages, and notification messages whose body is null, produce no local
			// notification.
			if(remoteMessage.getNotification().getBody()!=null)
				sendNotification(body);
		}
	}

	@Override
	public void onNewToken(String s) {
		// Only delegates to the superclass; the new token is not stored or sent anywhere here.
		super.onNewToken(s);
	}

	public static void getToken() {
		// The listener runs when the token task finishes; on failure it logs a warning and does
		// nothing else.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					Log.w(TAG, "Fetching FCM registration token failed", task.getException());
					return;
				}

				// Get new FCM registration token
				String token = task.getResult();

				// Log token
				Log.d(TAG, token);
			}
		});

	}

	/**
	 * Create and show a simple notification containing the received FCM message.
	 *
	 * @param messageBody FCM message body received.
	 */
	private void sendNotification(String messageBody) {

		Intent intent = new Intent(this, NotificationClickReceiver.class);
		intent.putExtra("notificationId", NOTIFY_ID);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code NOTIFY_ID keeps this PendingIntent separate from the one DownLoadService
		// creates with code 0 for the same receiver, because extras alone do not tell
		// PendingIntents apart.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NOTIFY_ID /* Request code */, intent,
				PendingIntent.FLAG_IMMUTABLE);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL);
		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher, 10000);
		notificationBuilder.setContentText(messageBody);
		// Auto-cancel dismisses the notification once it is tapped.
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSound(defaultSoundUri);
		notificationBuilder.setContentIntent(pendingIntent);


		NotificationManager notificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
					"Channel human readable title",
					NotificationManager.IMPORTANCE_DEFAULT));

		// Every push reuses NOTIFY_ID, so each new message replaces the previous one instead of
		// stacking.
		notificationManager.notify(NOTIFY_ID, notificationBuilder.build());

	}
}
