/*
 * Holds one value and notifies every registered listener whenever setParameter is called, even if
 * the new value equals the old one. Listeners live in a ConcurrentLinkedQueue that is created on
 * the first register call. newObservableOfParameterChanged adapts this to an RxJava Observable:
 * each subscription registers its own listener, removes it on dispose, and reaches this object
 * only through a weak reference.
 */
package com.zenberix.livecore.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LPSubscribeObject<T> {
    public T parameter;
    /**
     * Null until the first call to registerParameterChangedListener.
     */
    public ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;

    public interface OnParameterChangedListener<T> {
        void onParameterChanged(T value);
    }

    public LPSubscribeObject() {
        this(null);
    }

    public LPSubscribeObject(T parameter) {
        this.parameter = parameter;
    }

    public T getParameter() {
        return parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        notifyParameterChanged();
    }

    public void registerParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners == null) {
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();
        }

        // A null listener is skipped, though the queue has already been created.
        if (listener != null) {
            mParameterChangedListeners.add(listener);
        }
    }

    public void unregisterParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners != null) {
            mParameterChangedListeners.remove(listener);
        }
    }

    public void notifyParameterChanged() {
        if (mParameterChangedListeners != null && mParameterChangedListeners.size() > 0) {
            // No scheduler is given, so listeners run synchronously on the caller's thread in
            // queue order, each reading getParameter at the moment it is called.
            Observable.fromIterable(mParameterChangedListeners)
                    .subscribe(new Consumer<OnParameterChangedListener<T>>() {
                        @Override
                        public void accept(OnParameterChangedListener<T> listener) throws Exception {
                            listener.onParameterChanged(getParameter());
                        }
                    });
        }
    }


    /**
     * Cold: nothing is registered until something subscribes, and subscribers receive only later
     * changes, not the current value.
     */
    public Observable<T> newObservableOfParameterChanged() {
        return Observable.create(new LPObjectParameterOnSubscribe<T>(this));
    }

    public static class LPObjectParameterOnSubscribe<T> implements ObservableOnSubscribe<T> {
        /**
         * Held weakly, so an open subscription does not keep the subscribe object reachable.
         */
        public WeakReference<LPSubscribeObject> mParameter;

        public LPObjectParameterOnSubscribe(LPSubscribeObject parameter) {
            assert parameter != null;
            mParameter = new WeakReference<>(parameter);
        }

        @Override
        public void subscribe(final ObservableEmitter<T> emitter) {
            // If the object has already been collected, no listener is registered and the
            // Observable emits nothing.
            if (mParameter.get() == null) {
                return;
            }

            final OnParameterChangedListener<T> listener = new OnParameterChangedListener<T>() {
                @Override
                public void onParameterChanged(T value) {
                    // Drops values that arrive after the subscriber has disposed.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.onNext(value);
                }
            };

            mParameter.get().registerParameterChangedListener(listener);

            // Disposing removes this subscription's listener from the object, if the object still
            // exists.
            emitter.setDisposable(new Disposable() {
                private final AtomicBoolean disposed = new AtomicBoolean();

                @Override
                public void dispose() {
                    disposed.set(true);
                    if (mParameter != null && mParameter.get() != null) {
                        mParameter.get().unregisterParameterChangedListener(listener);
                    }
                }
                @Override
                public boolean isDisposed() {
                    return disposed.get();
                }
            });
        }
    }
}
