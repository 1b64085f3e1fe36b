/*
 * Carries no data or behaviour; each constant is only the name of a sending policy.
 */
package com.valravia.hubble.sdk.model;

/**
 * wifiRealTime: every event at once on Wi-Fi, in batches of getDelayCount() elsewhere; realTime:
 * every event at once on any connection; delay: always in batches.
 */
public enum ReportMode {
    wifiRealTime, realTime, delay
}
