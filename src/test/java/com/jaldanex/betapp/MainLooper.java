package com.jaldanex.betapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldanex.betapp.updates.CheckVersion;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/** Waits for work that other threads (OkHttp, AsyncTask) post to the paused main looper. */
public class MainLooper {

    /** Runs the main looper's work until the condition held before a run, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten second limit, checked only after a run that found the condition false.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Read before idling, so the run after it turns true still delivers what the finished
            // work posted.
            boolean done = condition.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();
            if (done) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the update check's call has ended and runs the answer it posted. */
    public static void awaitUpdateCheck() throws Exception {
        // The update check's calls all go through this private static client. No running calls
        // means its answer has been posted.
        Field field = CheckVersion.class.getDeclaredField("defaultOkHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        idleUntil(() -> client.dispatcher().runningCallsCount() == 0);
    }
}
