package com.jaldanex.betapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jaldanex.betapp.vassonic.P_1_PreBrowserActivity_1_M;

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
        server = new UpdateServer().version("1.0.1", false, "/app.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherShowsTheSiteWithItsBridgesAndTheSplashOverIt() {
        P_1_PreBrowserActivity_1_M activity = Robolectric.buildActivity(P_1_PreBrowserActivity_1_M.class).setup().get();

        LinearLayout layoutWeb = activity.findViewById(R.id.layoutWeb);
        WebView webView = (WebView) layoutWeb.getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("https://site.example/?com.jaldanex.betapp.normal", shadowWebView.getLastLoadedUrl());
        for (String bridge : new String[]{"FirebaseAuth", "Appsflyer", "DeviceInfo", "Adjust", "jsBridge"}) {
            assertNotNull(bridge, shadowWebView.getJavascriptInterface(bridge));
        }

        System.out.println("Started " + activity.getApplication().getClass().getSimpleName() + ", then "
                + activity.getClass().getSimpleName() + " showing " + shadowWebView.getLastLoadedUrl());

        Intent splashIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(P_1_splash_activity_1_M.class.getName(), splashIntent.getComponent().getClassName());
        P_1_splash_activity_1_M splash = Robolectric.buildActivity(P_1_splash_activity_1_M.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(P_1_splash_activity_1_M.SPLASH_DELAY_MS));
        assertTrue(splash.isFinishing());
        System.out.println("Splash " + splashIntent.getComponent().getShortClassName() + " opened over it and closed");
    }
}
