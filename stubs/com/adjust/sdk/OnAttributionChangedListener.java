// Stand-in for the Adjust SDK's OnAttributionChangedListener (an attribution service, not rebuilt).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
