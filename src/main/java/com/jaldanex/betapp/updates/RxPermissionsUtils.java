/*
 * Wraps the RxPermissions library to check and request Android runtime permissions for an
 * Activity, and separately probes microphone access by actually opening an AudioRecord. Requests
 * run asynchronously: each request method subscribes to the library's observable and reports later
 * through RequestPermissionListener, handing back the caller's code unchanged so one listener can
 * tell requests apart. requestPermissions yields a single all-or-nothing answer, while
 * requestEachPermissions yields one GRANTED, DENIED or DENIED_NO_ASK_ANYMORE state per permission
 * name.
 */
package com.jaldanex.betapp.updates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.jaldanex.betapp.utils.Env;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class RxPermissionsUtils {

    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";//录制声音
    public static final String PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";//获取手机账户
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";//读取手机信息
    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";//拨打电话
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";//拍摄
    public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";//精确定位
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";//粗略定位
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";//读sd卡
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";//写sd卡
    public static final String PERMISSION_READ_SMS = "android.permission.READ_SMS";//读取短信
    public static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";//发送短信
    public static final String PERMISSION_REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";//安装应用程序
    public static final String PERMISSION_READ_CALENDAR = "android.permission.READ_CALENDAR";//读取日历
    public static final String PERMISSION_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";//写入日历
    public static final String PERMISSION_ACCESS_NOTIFICATION_POLICY = "android.permission.ACCESS_NOTIFICATION_POLICY";

    /**
     * Request codes are not interpreted here; they are only echoed back to the listener as the
     * code argument.
     */
    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_GET_ACCOUNTS = 1;
    public static final int CODE_READ_PHONE_STATE = 2;
    public static final int CODE_CALL_PHONE = 3;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_ACCESS_FINE_LOCATION = 5;
    public static final int CODE_ACCESS_COARSE_LOCATION = 6;
    public static final int CODE_READ_EXTERNAL_STORAGE = 7;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;
    public static final int CODE_STORAGE = 10;
    public static final int CODE_SMS = 11;
    public static final int CODE_REQUEST_INSTALL_PACKAGES = 12;
    public static final int CODE_REQUEST_READ_WRITE_CALENDAR = 13;

    /**
     * State values passed to requestEachPermissionsResponse, chosen in requestEachPermissions from
     * the library's Permission flags.
     */
    public static final int GRANTED = 1;
    public static final int DENIED = 2;
    public static final int DENIED_NO_ASK_ANYMORE = 3;

    public static boolean checkPermission(Activity activity, String permission) {
        return new RxPermissions(activity).isGranted(permission);
    }

    /**
     * Runtime permission prompts exist from API 23 (M); below it, install-time grants apply, so
     * requestPermissions treats every permission as granted.
     */
    public static boolean isVersionHigherThanM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Tests the microphone by starting a real 44.1 kHz stereo 16-bit recording rather than asking
     * the permission system, so it also reports false when the mic cannot be opened for other
     * reasons.
     */
    public static boolean checkLocalSystemAudioPermission() {
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // An IllegalStateException from startRecording is swallowed; the recording-state check
        // below decides the result either way.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
        }
        if (Env.isDebug()) Log.d("requestPermissions", "state = " + audioRecord.getRecordingState());
        // The recorder is released on both paths so the microphone is not held after the probe.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    @SuppressLint("CheckResult")
    public static boolean requestPermissions(Activity activity, String[] permissions,
                                             int code, RequestPermissionListener listener) {
        // Returns true at once below API 23, without asking and without calling the listener.
        if (!isVersionHigherThanM()) {
            return true;
        }
        RxPermissions rxPermissions = new RxPermissions(activity);
        if (Env.isDebug()) Log.d("requestPermissions", "requestPermissions");
        // With null or an empty array nothing is requested, the method returns false and the
        // listener is never called.
        if (permissions != null && permissions.length != 0) {
            if (Env.isDebug()) Log.d("requestPermissions", "has permissions");
            // Stops at the first permission not yet granted; reaching the last index means all are
            // granted. For {A, B} with only A granted, i = 0 passes, then i = 1 breaks and a
            // request follows.
            for (int i = 0; i < permissions.length; i++) {
                if (!rxPermissions.isGranted(permissions[i])) {
                    break;
                }
                if (i == permissions.length - 1) {
                    if (Env.isDebug()) Log.d("requestPermissions", "all granted");
                    return true;
                }
            }
            // The library emits one Boolean that is true only if every requested permission ends
            // up granted.
            Observable requestObservable = rxPermissions.request(permissions);
            Consumer onResult = new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if (listener != null) {
                        if (Env.isDebug()) Log.d("requestPermissions", "back request result");
                        listener.requestPermissionsResponse(code, granted);
                    }
                }
            };
            // subscribe with the library's default error, completion and subscription handlers
            requestObservable.subscribe(onResult);

        }
        // False here means the result is still pending and arrives later through the listener, not
        // that the request was denied.
        return false;
    }

    @SuppressLint("CheckResult")
    public static void requestEachPermissions(Activity activity, String[] permissions,
                                              int code, RequestPermissionListener listener) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        if (permissions != null && permissions.length != 0) {
            // requestEach emits one Permission per requested name, so the listener is called once
            // per permission.
            Observable requestObservable = rxPermissions.requestEach(permissions);
            Consumer onResult = new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) {
                    if (listener != null) {
                        //callback the permission state
                        int state;
                        if (permission.granted) {        //同意权限
                            state = GRANTED;
                        } else if (permission.shouldShowRequestPermissionRationale) {    //拒绝权限请求
                            state = DENIED;
                        } else {
                            state = DENIED_NO_ASK_ANYMORE;                               //拒绝权限且不显示
                        }
                        listener.requestEachPermissionsResponse(code, state, permission.name);
                    }
                }
            };
            // subscribe with the library's default error, completion and subscription handlers
            requestObservable.subscribe(onResult);
        }
    }

    /**
     * Both callbacks must be implemented even if a caller uses only one of the two request
     * methods.
     */
    public interface RequestPermissionListener {
        void requestPermissionsResponse(int code, boolean isGranted);

        void requestEachPermissionsResponse(int code, int state, String permission);
    }

}
