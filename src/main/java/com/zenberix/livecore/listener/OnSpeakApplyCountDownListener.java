/*
 * Two callbacks that report a raise-hand request's countdown progress and then its expiry.
 */
package com.zenberix.livecore.listener;

/**
 * Progress of a raise-hand request: elapsed and total milliseconds, then the time-out.
 */
public interface OnSpeakApplyCountDownListener {
    void onTimeCountDown(int elapsed, int total);

    void onTimeOut();
}
