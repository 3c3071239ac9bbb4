/*
 * Sets up the Adjust analytics SDK and lets page script report events through it. getInstance
 * hands out one shared instance. initAdjust must run once with a Context before any track call,
 * because it starts the SDK with the app token and the production environment. Each track method
 * is exposed on the WebView JavaScript bridge: it builds a fresh AdjustEvent from the given event
 * token, adds at most one parameter, callback id or revenue, and passes the event to
 * Adjust.trackEvent. SDK results come back only as debug log lines under the ADJUST tag.
 */
package com.jaldanex.betapp.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;

public class AdjustWrapper {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AdjustWrapper _instance = null;
    public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public static final String ADJUST_TAG ="ADJUST";
    public static AdjustWrapper getInstance() {
        if (_instance == null) {
            _instance = new AdjustWrapper();
        }
        return _instance;
    }
    public void initAdjust(Context context) {
        String appToken = ADJUST_APP_TOKEN;
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        // Verbose SDK logging and background sending are both switched on, even though this config
        // uses the production environment.
        config.setLogLevel(LogLevel.VERBOSE);
        config.setSendInBackground(true);

        // All three listeners only write to the log; no tracking result reaches the page or the
        // rest of the app.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d(ADJUST_TAG, "Attribution callback called!");
                Log.d(ADJUST_TAG, "Attribution: " + attribution.toString());
            }
        });

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                Log.d(ADJUST_TAG, "Event success callback called!");
                Log.d(ADJUST_TAG, "Event success data: " + eventSuccessResponseData.toString());
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.d(ADJUST_TAG, "Event failure callback called!");
                Log.d(ADJUST_TAG, "Event failure data: " + eventFailureResponseData.toString());
            }
        });
        // Session-wide callback and partner parameters are cleared before onCreate starts the SDK,
        // so the session starts without any that were set earlier.
        Adjust.resetSessionCallbackParameters();
        Adjust.resetSessionPartnerParameters();
        Adjust.onCreate(config);
    }
    @JavascriptInterface
    public void trackCallbackParameterEvent(String eventToken, String key, String value) {
        Log.d(ADJUST_TAG,"trackCallbackParameterEvent "+eventToken+" "+key+"==== "+value);

        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter(key, value);
        Adjust.trackEvent(event);
    }
    @JavascriptInterface
    public void trackEvent(String eventToken) {
        Log.d(ADJUST_TAG,"trackEvent "+eventToken);

        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }
    @JavascriptInterface
    public void trackEventCallbackId(String eventToken, String id) {
        Log.d(ADJUST_TAG,"trackEventCallbackId "+eventToken+" id "+id);

        AdjustEvent event = new AdjustEvent(eventToken);
        event.setCallbackId(id);
        Adjust.trackEvent(event);
    }
    @JavascriptInterface
    public void trackPartnerParameterEvent(String eventToken,String key,String value) {
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addPartnerParameter(key, value);
        Adjust.trackEvent(event);
    }
    @JavascriptInterface
    public void trackRevenueEvent(String eventToken,String currency, double amountInCents, String orderId) {
        // amountInCents is passed unchanged as the revenue amount, together with the currency
        // code.
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(amountInCents, currency);
        // A null or empty orderId leaves the event without an order id; for example "" skips the
        // call, while "A1" is set.
        if(orderId!=null&&orderId.length()>0) {
            event.setOrderId(orderId);
        }
        Adjust.trackEvent(event);
    }
}
