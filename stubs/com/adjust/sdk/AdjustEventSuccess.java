// Stand-in for the Adjust SDK's AdjustEventSuccess (an attribution service, not rebuilt).
package com.adjust.sdk;

public class AdjustEventSuccess {
}
