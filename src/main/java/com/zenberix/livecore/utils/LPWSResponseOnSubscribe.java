/*
 * Turns the responses LPWSServer delivers under one response key into an Observable of the given
 * model class, without back-pressure. Each subscription registers its own listener with the
 * server, which builds models of clazz for that key, and unregisters it on disposal.
 */
package com.zenberix.livecore.utils;

import com.zenberix.livecore.network.LPWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class LPWSResponseOnSubscribe<T> implements ObservableOnSubscribe<T> {

    public LPWSServer server;
    public Class<T> clazz;
    public String responseKey;

    public LPWSResponseOnSubscribe(LPWSServer server, Class<T> clazz, String responseKey) {
        this.server = server;
        this.clazz = clazz;
        this.responseKey = responseKey;
    }


    @Override
    public void subscribe(final ObservableEmitter<T> emitter) {
        final LPWSServer.OnResponseModelListener<T> subscribe = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T model) {
                // Once the subscriber has disposed, late responses are ignored instead of being
                // pushed to an ended emitter; every model that arrives before then is emitted.
                if (!emitter.isDisposed()) {
                    emitter.onNext(model);
                }
            }
        };

        server.registerResponseListenerAndModel(clazz, subscribe, responseKey);
        // Disposal unregisters only this subscription's listener; one that a later subscriber
        // registered under the same key stays.
        emitter.setDisposable(new Disposable() {
            @Override
            public void dispose() {
                LPWSServer.ResponseListener current = server.responseListeners.get(responseKey);
                if (current != null && current.listener == subscribe) {
                    server.unregisterResponseListener(responseKey);
                }
            }

            @Override
            public boolean isDisposed() {
                return false;
            }
        });
    }
}
