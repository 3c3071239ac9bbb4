// Stand-in for the Adjust SDK's OnEventTrackingSucceededListener (an attribution service, not rebuilt).
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
