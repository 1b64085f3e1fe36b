/*
 * Passes each emitted item to call and only logs errors with their stack trace, so a failing Rx
 * stream ends this subscription quietly. Completion does nothing.
 */
package com.zenberix.player.rx;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * 只处理数据的订阅者：错误只打印日志，不会导致崩溃。<br/>
 */
public abstract class PlayerErrorSubscriber<T> extends DisposableObserver<T> {

    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("PlayerErrorSubscriber", Log.getStackTraceString(e));
    }

    @Override
    public void onComplete() {
    }
}
