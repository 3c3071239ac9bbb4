/*
 * Checks the helper rules that the update, download, install and permission flows depend on, each
 * against plain inputs with no server behind them.
 */
package com.jaldanex.betapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import com.jaldanex.betapp.updates.CheckUpdate;
import com.jaldanex.betapp.updates.GameKayaResponse;
import com.jaldanex.betapp.updates.RxPermissionsUtils;
import com.jaldanex.betapp.utils.DeviceUtils;
import com.jaldanex.betapp.utils.FileUtils;
import com.jaldanex.betapp.utils.InstallUtils;
import com.jaldanex.betapp.utils.ToastUtils;
import com.jaldanex.betapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void versionComparisonReadsMinorAndPatchAsNumbers() {
        // Parts compare as numbers. As strings 10 would sort before 9, yet 1.0.10 is newer than
        // 1.0.9, and 1.10.0 is newer than 1.9.0.
        assertTrue(Utils.isUpgrade("1.0.9", "1.0.10"));
        assertTrue(Utils.isUpgrade("1.9.0", "1.10.0"));
        // A lower minor wins over a higher patch: 1.1.9 is older than 1.2.0.
        assertFalse(Utils.isUpgrade("1.2.0", "1.1.9"));
    }

    @Test
    public void updateAnswerParsing() {
        // bizCode maps to result and msg to info; an object in data is built as the given class.
        GameKayaResponse object = GameKayaResponse.parser("{\"bizCode\":1,\"msg\":\"ok\",\"data\":{\"newVersion\":\"1.0.2\",\"forceUpdate\":true}}", CheckUpdate.class);
        assertEquals(1, object.result);
        assertEquals("ok", object.info);
        assertEquals("1.0.2", ((CheckUpdate) object.data).getNewVersion());
        assertTrue(((CheckUpdate) object.data).isForceUpdate());
        // An array in data becomes a List of that class, and a string in data is kept as the
        // string.
        GameKayaResponse array = GameKayaResponse.parser("{\"bizCode\":1,\"data\":[{\"newVersion\":\"2.0.0\"}]}", CheckUpdate.class);
        assertEquals("2.0.0", ((List<CheckUpdate>) array.data).get(0).getNewVersion());
        assertEquals("maintenance", GameKayaResponse.parser("{\"bizCode\":7,\"data\":\"maintenance\"}", CheckUpdate.class).data);
        // Text that is not JSON gives null instead of throwing.
        assertNull(GameKayaResponse.parser("not json", CheckUpdate.class));
    }

    @Test
    public void fileHelpers() throws Exception {
        // null, empty, whitespace-only and the literal text null all count as blank.
        for (String blank : new String[]{null, "", "  ", "null"}) {
            assertTrue(FileUtils.isNull(blank));
        }
        assertFalse(FileUtils.isNull("a.apk"));

        File dir = new File(app.getCacheDir(), "files");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        File a = new File(dir, "a.apk");
        Files.write(a.toPath(), new byte[3000]);
        // The 3000-byte file is copied whole into a subdirectory, with its length kept.
        FileUtils.copyFile(a.getPath(), new File(sub, "b.apk").getPath());
        assertEquals(3000, new File(sub, "b.apk").length());
        // Renaming moves the file, so the old path is gone.
        FileUtils.renameFile(a.getPath(), new File(dir, "c.apk").getPath());
        assertFalse(a.exists());
        assertTrue(new File(dir, "c.apk").exists());
        FileUtils.deleteFile(new File(dir, "c.apk").getPath());
        assertFalse(new File(dir, "c.apk").exists());
        // deleteDir then removes files at every depth but keeps directories: dir keeps sub, which
        // is empty now that b.apk is deleted.
        Files.write(a.toPath(), new byte[1]);
        FileUtils.deleteDir(dir.getPath());
        assertArrayEquals(new String[]{"sub"}, dir.list());
        assertEquals(0, sub.list().length);

        // With storage mounted the app's external apkDownload folder is used; when unmounted, the
        // internal files folder is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(app.getExternalFilesDir("apkDownload").getPath(), FileUtils.getExternalFileDir("apkDownload"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(app.getFilesDir().getPath(), FileUtils.getExternalFileDir("apkDownload"));
    }

    @Test
    public void numberToastAfterATextToastShowsTheNumberInItsView() {
        ToastUtils.showToast("first");
        // A number shown after a text toast appears as 5 in the custom view's toast_text.
        ToastUtils.showToast(5);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("5", text.getText().toString());
    }

    @Test
    public void installCheck() {
        // A blank path and a missing file both start no installer.
        InstallUtils.apkInstall(" ");
        InstallUtils.apkInstall(new File(app.getFilesDir(), "absent.apk").getPath());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The app's own package counts as installed.
        assertTrue(InstallUtils.checkAppInstalled(app, "com.jaldanex.betapp.normal"));
        assertFalse(InstallUtils.checkAppInstalled(app, "com.example.absent"));
    }

    /**
     * Each callback is recorded in order, as code:granted or code:state:permission.
     */
    private final List<String> heard = new ArrayList<>();
    private final RxPermissionsUtils.RequestPermissionListener listener = new RxPermissionsUtils.RequestPermissionListener() {
        @Override
        public void requestPermissionsResponse(int code, boolean isGranted) {
            heard.add(code + ":" + isGranted);
        }

        @Override
        public void requestEachPermissionsResponse(int code, int state, String permission) {
            heard.add(code + ":" + state + ":" + permission);
        }
    };

    @Test
    public void requestPermissionsAnswersAtOnceOnlyWhenAllAreGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_SMS};
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With only CAMERA granted the call returns false and reports 4:false once. With both
        // granted it returns true without calling back, and an empty array returns false, also
        // silently, so heard ends with one entry.
        assertFalse(RxPermissionsUtils.requestPermissions(activity, both, 4, listener));
        assertEquals(Arrays.asList("4:false"), heard);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        assertTrue(RxPermissionsUtils.requestPermissions(activity, both, 4, listener));
        assertFalse(RxPermissionsUtils.requestPermissions(activity, new String[0], 4, listener));
        assertEquals(1, heard.size());
    }

    @Test
    public void requestEachPermissionsReportsEachState() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        // The states reported, as asserted, are 1 for the granted CAMERA, 2 for READ_SMS whose
        // rationale should be shown, and 3 for SEND_SMS, which is neither granted nor flagged.
        RxPermissionsUtils.requestEachPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS}, 11, listener);
        assertEquals(Arrays.asList("11:1:" + Manifest.permission.CAMERA, "11:2:" + Manifest.permission.READ_SMS,
                "11:3:" + Manifest.permission.SEND_SMS), heard);
    }

    @Test
    public void versionNameFromTheManifest() {
        // 1.0.1 is the version StartTest and BridgesTest serve, so their launches show no update
        // dialog.
        assertEquals("1.0.1", DeviceUtils.getVersionName());
    }
}
