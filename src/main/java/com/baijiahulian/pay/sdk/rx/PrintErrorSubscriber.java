package com.baijiahulian.pay.sdk.rx;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that hands each item to call and only prints errors.
 */
public abstract class PrintErrorSubscriber<T> extends DisposableObserver<T> {

    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
