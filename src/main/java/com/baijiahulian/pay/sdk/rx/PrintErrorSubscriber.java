/*
 * Observer base for subclasses that handle each item in call. A RuntimeException from call
 * disposes the subscription and is then printed, so no further items reach call. Completion does
 * nothing.
 */
package com.baijiahulian.pay.sdk.rx;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that hands each item to call and only prints errors: an error thrown by call (for
 * instance once its screen is gone) ends the subscription and is printed, as a safe subscriber does.
 */
public abstract class PrintErrorSubscriber<T> extends DisposableObserver<T> {

    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        try {
            call(t);
        } catch (RuntimeException e) {
            // Disposing before onError stops upstream delivery before the stack trace is printed.
            dispose();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
