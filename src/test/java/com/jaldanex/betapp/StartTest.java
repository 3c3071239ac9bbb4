/*
 * Follows one cold launch against a local update server that serves the installed version. The
 * page URL and its five bridges are checked, and then the splash the activity started is built
 * from its intent. The clock is advanced by the splash delay, after which the splash must be
 * finishing. The printed lines give a readable trace of the launch.
 */
package com.jaldanex.betapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jaldanex.betapp.vassonic.PreBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // Same version as the app, so no update dialog appears.
        server = new UpdateServer().version("1.0.1", false, "/app.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherShowsTheSiteWithItsBridgesAndTheSplashOverIt() {
        PreBrowserActivity activity = Robolectric.buildActivity(PreBrowserActivity.class).setup().get();

        LinearLayout layoutWeb = activity.findViewById(R.id.layoutWeb);
        WebView webView = (WebView) layoutWeb.getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The site is loaded with the package name as its query.
        assertEquals("https://site.example/?com.jaldanex.betapp.normal", shadowWebView.getLastLoadedUrl());
        for (String bridge : new String[]{"FirebaseAuth", "Appsflyer", "DeviceInfo", "Adjust", "jsBridge"}) {
            assertNotNull(bridge, shadowWebView.getJavascriptInterface(bridge));
        }

        System.out.println("Started " + activity.getApplication().getClass().getSimpleName() + ", then "
                + activity.getClass().getSimpleName() + " showing " + shadowWebView.getLastLoadedUrl());

        // The splash is the first activity this activity started.
        Intent splashIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(splash_activity.class.getName(), splashIntent.getComponent().getClassName());
        splash_activity splash = Robolectric.buildActivity(splash_activity.class, splashIntent).setup().get();
        // idleFor advances the paused looper's clock by the full delay; any less leaves the splash
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash_activity.SPLASH_DELAY_MS));
        assertTrue(splash.isFinishing());
        System.out.println("Splash " + splashIntent.getComponent().getShortClassName() + " opened over it and closed");
    }
}
