// Stand-in for the Adjust SDK's LogLevel (an attribution service, not rebuilt).
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only VERBOSE here; Adjust's LogLevel has more levels.
     */
    VERBOSE
}
