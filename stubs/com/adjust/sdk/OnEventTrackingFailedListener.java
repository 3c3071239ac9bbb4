// Stand-in for the Adjust SDK's OnEventTrackingFailedListener (an attribution service, not rebuilt).
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}
