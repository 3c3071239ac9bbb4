// Stand-in for the Adjust SDK's AdjustEventFailure (an attribution service, not rebuilt).
package com.adjust.sdk;

public class AdjustEventFailure {
}
