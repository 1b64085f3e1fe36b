/*
 * Holds static Rx helpers. The one shown disposes subscriptions and accepts null, which lets
 * callers tear down fields that were never set.
 */
package com.zenberix.livecore.utils;

import io.reactivex.disposables.Disposable;

/**
 * Rx helpers shared by the view models.
 */
public class LPRxUtils {

    /**
     * Disposes a subscription unless it is null or already disposed.
     */
    public static void unSubscribe(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
