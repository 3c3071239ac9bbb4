/*
 * Runs the update flow against a fresh local server for each test. Each test serves its own
 * version answer, and startAndCheck launches the activity and waits for the check to finish, after
 * which the dialog, or null, is examined. Download tests then tap update, run DownLoadService by
 * hand and follow its notification to the install intent.
 */
package com.jaldanex.betapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldanex.betapp.receiver.NotificationClickReceiver;
import com.jaldanex.betapp.service.DownLoadService;
import com.jaldanex.betapp.utils.FileUtils;
import com.jaldanex.betapp.vassonic.PreBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Arbitrary content; the download is compared byte for byte.
     */
    private static final byte[] APK = "a new version of the app".getBytes();
    private UpdateServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // No route is registered here, so each test must serve an answer before startAndCheck.
        server = new UpdateServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Dialog startAndCheck() throws Exception {
        Robolectric.buildActivity(PreBrowserActivity.class).setup();
        // Waits until the check's OkHttp call ends and runs what it posted, so any dialog exists
        // on return.
        MainLooper.awaitUpdateCheck();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsTheDialogWithItsNotice() throws Exception {
        server.version("1.0.2", false, "/app.apk");
        Dialog dialog = startAndCheck();
        assertTrue(dialog.isShowing());
        // The notice shown is the newVersionNotice that UpdateServer builds from the version.
        assertEquals("Version 1.0.2 is out", ((TextView) dialog.findViewById(R.id.dialog_new_version_find_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_new_version_find_cancel_btn_tv).getVisibility());
        dialog.findViewById(R.id.dialog_new_version_find_cancel_btn_tv).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void forcedUpdateHidesCancelAndDownloadsWithoutStoragePermissions() throws Exception {
        server.version("1.1.0", true, "/app.apk");
        Dialog dialog = startAndCheck();
        assertTrue(dialog.isShowing());
        // A forced update hides cancel and its divider line, leaving update as the only way on.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_new_version_find_cancel_btn_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_new_version_btn_center_line_rl).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_new_version_find_update_btn_tv).getVisibility());
        dialog.findViewById(R.id.dialog_new_version_find_update_btn_tv).performClick();
        // Even with no storage permissions granted, the tap starts DownLoadService.
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        server.version("1.0.1", false, "/app.apk");
        // 1.0.1 is the app's own version, so no dialog is shown and the latest dialog is null.
        assertNull(startAndCheck());
    }

    @Test
    public void answerThatIsNotJsonShowsNoDialog() throws Exception {
        server.serve("/api/kaya/appVersion", 200, "<html>busy</html>".getBytes());
        // A 200 answer that does not parse as JSON is treated as no update.
        assertNull(startAndCheck());
    }

    /**
     * Shared by the download tests: serves 1.0.2, taps update, starts the service, checks its
     * downloading notification, then waits for the download to end.
     */
    private NotificationManager tapUpdateAndRunTheDownload(String apkPath) throws Exception {
        // The tap is made with storage and notification-policy permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        server.version("1.0.2", false, apkPath);
        startAndCheck().findViewById(R.id.dialog_new_version_find_update_btn_tv).performClick();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), serviceIntent.getComponent().getClassName());
        // Called directly, so the main looper stays paused and a quick end of the download can't
        // remove the progress notification before it is read.
        Robolectric.buildService(DownLoadService.class, serviceIntent).create().get().onStartCommand(serviceIntent, 0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.string_new_version_downloading),
                shadowOf(manager).getNotification(DownLoadService.NOTIFY_ID).extras.getString(Notification.EXTRA_TITLE));
        // The downloader's downloading flag going false marks the end, on success or failure.
        MainLooper.idleUntil(() -> !downloader.Downloader.instance.downloading);
        return manager;
    }

    @Test
    public void updateTappedDownloadsTheApkAndInstallsItFromTheNotification() throws Exception {
        server.serve("/app.apk", 200, APK);
        ShadowNotificationManager manager = shadowOf(tapUpdateAndRunTheDownload("/app.apk"));

        // The saved name carries the version digits: 1.0.2 gives gamekaya102.apk.
        File apk = new File(FileUtils.getExternalFileDir("apkDownload"), "gamekaya102.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        Notification done = manager.getNotification(DownLoadService.NOTIFY_ID);
        assertEquals(app.getString(R.string.string_new_version_download_completed), done.extras.getString(Notification.EXTRA_TITLE));
        // Cleared so that the next started activity read is the install intent.
        shadowOf(app).clearNextStartedActivities();

        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        // The completed notification's tap is a broadcast to NotificationClickReceiver, which
        // starts the installer.
        assertTrue(shadowOf(done.contentIntent).isBroadcast());
        assertEquals(NotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
        done.contentIntent.send();
        MainLooper.idleUntil(() -> true);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is handed over as a content URI from the app's fileprovider authority, with the
        // package-archive MIME type.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.jaldanex.betapp.fileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadCancelsTheNotificationAndShowsAToast() throws Exception {
        // /missing.apk has no route, so the download fails; the notification is then gone and a
        // toast asks the user to check the network.
        ShadowNotificationManager manager = shadowOf(tapUpdateAndRunTheDownload("/missing.apk"));
        assertNull(manager.getNotification(DownLoadService.NOTIFY_ID));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Net is poor, please check and then try open again", text.getText().toString());
    }
}
