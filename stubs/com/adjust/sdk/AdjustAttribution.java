// Stand-in for the Adjust SDK's AdjustAttribution (an attribution service, not rebuilt).
package com.adjust.sdk;

public class AdjustAttribution {
}
