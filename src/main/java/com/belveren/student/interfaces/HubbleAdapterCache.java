/*
 * clearHubbleCache drops the adapter's record of reported rows.
 */
package com.belveren.student.interfaces;

/**
 * An adapter that remembers which rows it has reported as shown.
 */
public interface HubbleAdapterCache {
    void clearHubbleCache();
}
