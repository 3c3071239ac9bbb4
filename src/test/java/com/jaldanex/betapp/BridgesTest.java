/*
 * Drives each JavaScript bridge of PreBrowserActivity by name, the way the page does, and reads
 * the answer from what the app does next: the last javascript: URL loaded into the WebView, log
 * lines under a tag, toasts, started intents and dialogs. setUp launches the activity against a
 * local UpdateServer and keeps the WebView's shadow, and every bridge is fetched through it.
 * Sign-in tests pair a bridge call with finishSignIn.
 */
package com.jaldanex.betapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.jaldanex.betapp.utils.AdjustWrapper;
import com.jaldanex.betapp.utils.DeviceWrapper;
import com.jaldanex.betapp.utils.JsInterface;
import com.jaldanex.betapp.utils.FirebaseLogin;
import com.jaldanex.betapp.vassonic.PreBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page's bridges, driven the way the page drives them. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private UpdateServer server;
    private ActivityController<PreBrowserActivity> controller;
    private PreBrowserActivity activity;
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        // Serving the app's own version, 1.0.1 and not forced, keeps the update dialog from
        // opening over the page.
        server = new UpdateServer().version("1.0.1", false, "/app.apk");
        // setup() runs the activity through create, start and resume, so bridges, trackers and the
        // first page load are in place.
        controller = Robolectric.buildActivity(PreBrowserActivity.class).setup();
        activity = controller.get();
        // The WebView is the first child of layoutWeb; its shadow records loaded URLs and the
        // interfaces registered on it.
        page = shadowOf((WebView) ((LinearLayout) activity.findViewById(R.id.layoutWeb)).getChildAt(0));
        // Consumes the splash intent started at launch so later intent checks see only what a test
        // causes.
        shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FirebaseLogin firebaseAuth() {
        return (FirebaseLogin) page.getJavascriptInterface("FirebaseAuth");
    }

    /** Finishes the sign-in screen that the bridge started with the given result. */
    private String finishSignIn(int resultCode, Intent data) throws InterruptedException {
        // Takes the screen started for a result, feeds it the given code and data, runs the main
        // looper once (the condition is already true) and returns the callback URL the bridge then
        // loaded.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, resultCode, data);
        MainLooper.idleUntil(() -> true);
        return page.getLastLoadedUrl();
    }

    @Test
    public void googleSignInReachesThePageAndLogoutSignsOut() throws Exception {
        firebaseAuth().googleLogin();
        String call = finishSignIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));
        assertTrue(call, call.startsWith("javascript:") && call.contains("firebaseAuthSuccess("));
        JSONObject user = JSON.parseObject(firebaseAuth().getAuthUser());
        assertEquals("google-id-token", user.getString("idToken"));
        // The uid passed to the page's callback is the same one getAuthUser reports, and the
        // stored token is the one sign-in returned.
        assertTrue(call.contains(user.getString("uid")));

        firebaseAuth().firebaseLogout();
        // After logout getAuthUser answers null, not an empty object.
        assertNull(firebaseAuth().getAuthUser());
    }

    @Test
    public void googleSignInFailures() throws Exception {
        firebaseAuth().googleLogin();
        // A cancelled Google sign-in counts as a failure and also shows the signup failed toast.
        assertTrue(finishSignIn(Activity.RESULT_CANCELED, null).contains("firebaseAuthFail()"));
        assertEquals("signup failed", ShadowToast.getTextOfLatestToast());

        firebaseAuth().googleLogin();
        // An OK result with an empty token still fails.
        String call = finishSignIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, ""));
        assertTrue(call, call.contains("firebaseAuthFail()"));
    }

    @Test
    public void facebookSignInSuccessCancelAndError() throws Exception {
        firebaseAuth().facebookLogin();
        // The Facebook token arrives in the access_token extra. OK maps to firebaseAuthSuccess,
        // CANCELED maps to firebaseAuthCancel, and RESULT_FIRST_USER, a code other than these two,
        // maps to firebaseAuthFail.
        assertTrue(finishSignIn(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")).contains("firebaseAuthSuccess("));
        firebaseAuth().facebookLogin();
        assertTrue(finishSignIn(Activity.RESULT_CANCELED, null).contains("firebaseAuthCancel()"));
        firebaseAuth().facebookLogin();
        assertTrue(finishSignIn(Activity.RESULT_FIRST_USER, null).contains("firebaseAuthFail()"));
    }

    @Test
    public void deviceInfoAndAppName() {
        DeviceWrapper deviceInfo = (DeviceWrapper) page.getJavascriptInterface("DeviceInfo");
        // These are the values the page receives: the package name with its .normal suffix,
        // version code 10, a thirdLogins JSON whose gg entry is 1, and appName betapp from
        // jsBridge.
        assertEquals("com.jaldanex.betapp.normal", deviceInfo.getPackageName());
        assertEquals(10, deviceInfo.getVersionCode());
        assertEquals(1, JSON.parseObject(deviceInfo.getThirdLogins()).getIntValue("gg"));
        assertEquals("betapp", ((JsInterface) page.getJavascriptInterface("jsBridge")).appName());
    }

    @Test
    public void adjustIsStartedAndEachTrackCallReachesIt() {
        // The Adjust start is visible only through its onCreate log line, written while the
        // activity was set up.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.startsWith("onCreate appToken=")));
        AdjustWrapper adjust = (AdjustWrapper) page.getJavascriptInterface("Adjust");
        adjust.trackEvent("t1");
        adjust.trackCallbackParameterEvent("t2", "k", "v");
        adjust.trackPartnerParameterEvent("t3", "p", "q");
        adjust.trackEventCallbackId("t4", "id4");
        adjust.trackRevenueEvent("t5", "EUR", 150, "order5");
        adjust.trackRevenueEvent("t6", "EUR", 150, "");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Adjust");
        // The six track calls produce the last six Adjust log items, and joining them into one
        // string lets each fragment be found in any order. trackRevenueEvent with 150 logs
        // revenue=150.0, and an empty order id, as for t6, logs orderId=null.
        String tracked = logs.subList(logs.size() - 6, logs.size()).toString();
        for (String expected : new String[]{"token=t1 ", "token=t2 callbackParameters={k=v}", "token=t3 callbackParameters={} partnerParameters={p=q}",
                "token=t4 ", "callbackId=id4", "token=t5 callbackParameters={} partnerParameters={} revenue=150.0 currency=EUR orderId=order5",
                "token=t6 callbackParameters={} partnerParameters={} revenue=150.0 currency=EUR orderId=null"}) {
            assertTrue(expected, tracked.contains(expected));
        }
    }

    @Test
    public void appsflyerIsStartedAndCloseIsLoggedOnLeavingAndDestroy() {
        // Launch leaves two AppsFlyer lines: init, then start.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyer");
        assertTrue(logs.get(0).msg.startsWith("init devKey="));
        assertEquals("start", logs.get(1).msg);
        // Leaving and destroying each log an af_closeapp event, so one exit yields two and the
        // total reaches four.
        controller.userLeaving();
        controller.pause().stop().destroy();
        logs = ShadowLog.getLogsForTag("AppsFlyer");
        assertEquals(4, logs.size());
        assertTrue(logs.get(2).msg.startsWith("logEvent af_closeapp"));
        assertTrue(logs.get(3).msg.startsWith("logEvent af_closeapp"));
    }

    @Test
    public void backGoesBackInThePageWhenItCanElseTheActivityHandlesIt() {
        page.pushEntryToHistory("https://site.example/");
        page.pushEntryToHistory("https://site.example/match/1");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, page.getGoBackInvocations());
        // With the page now at its first entry, this press is left to the activity: goBack stays
        // at 1 and the activity finishes.
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheSiteItselfStaysInTheViewOtherLinksOpenOutside() {
        WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.layoutWeb)).getChildAt(0);
        WebViewClient client = page.getWebViewClient();
        // A URL on the site's host stays in the view: false is returned and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://site.example/live"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // The second link holds site.example/ only in its path, so staying in the view depends on
        // the host, not on the URL merely containing the site.
        for (String link : new String[]{"whatsapp://send?text=hi", "https://other.example/site.example/"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            Intent outside = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(link, outside.getDataString());
            // NEW_TASK opens the link in its own task, outside this app's stack.
            assertTrue((outside.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void sslErrorIsShownOnTheActivityAndThePageIsNeverLoaded() {
        WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.layoutWeb)).getChildAt(0);
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // Each round presses one button of a fresh dialog; both buttons cancel, so neither lets
        // the page proceed past a certificate error.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            page.getWebViewClient().onReceivedSslError(webView, handler, null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("SSL Certificate Error", shadowOf(dialog).getMessage().toString());
            // The dialog's base context is the activity itself, so it is shown in the activity's
            // window.
            assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("cancel", "cancel"), answers);
        assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinkOpensTheLauncherActivity() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://com.game9faftest"));
        List<ResolveInfo> targets = activity.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(PreBrowserActivity.class.getName(), targets.get(0).activityInfo.name);
        Robolectric.buildActivity(PreBrowserActivity.class, link).setup();
        assertEquals("getHost:com.game9faftest", ShadowLog.getLogsForTag("schemeIntent").get(1).msg);
    }
}
