/*
 * Base for Flowable subscribers: each item goes to the abstract call, errors are only printed and
 * completion does nothing.
 */
package com.zenberix.livecore.utils;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * A Flowable subscriber that requests without bound, hands each value to call and prints errors.
 */
public abstract class LPBackPressureBufferedSubscriber<T> extends DisposableSubscriber<T> {

    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onError(Throwable e) {
        // An error still ends the stream, so no further items reach call after this; subclasses
        // get no hook here.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
