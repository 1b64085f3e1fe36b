/*
 * Base for Observers: each item goes to the abstract call and errors are only printed, so a
 * failing stream ends quietly.
 */
package com.zenberix.livecore.utils;

import io.reactivex.observers.DisposableObserver;

/**
 * An Observer that hands each value to call and only prints an error, so a failure ends the
 * stream without crashing.
 */
public abstract class LPErrorPrintSubscriber<T> extends DisposableObserver<T> {

    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onError(Throwable e) {
        // After this the subscription is over, and later items from the source never reach call.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
