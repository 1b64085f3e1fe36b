/*
 * Turns the responses LPWSServer delivers under one response key into a Flowable of the given
 * model class. Each subscription registers its own listener with the server and unregisters it on
 * disposal. A model is emitted only while the subscriber is not cancelled and still has
 * outstanding demand, so this source drops, rather than queues, whatever arrives when there is no
 * demand.
 */
package com.zenberix.livecore.utils;

import com.zenberix.livecore.network.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class LPWSResponseBackPressureOnSubscribe<T> implements FlowableOnSubscribe<T> {

    public LPWSServer server;
    public Class<T> clazz;
    public String responseKey;

    public LPWSResponseBackPressureOnSubscribe(LPWSServer server, Class<T> clazz, String responseKey) {
        this.server = server;
        this.clazz = clazz;
        this.responseKey = responseKey;
    }

    @Override
    public void subscribe(final FlowableEmitter<T> emitter) {
        final LPWSServer.OnResponseModelListener<T> subscribe = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T model) {

                // requested() is the demand not yet used up; at zero the model is lost and is not
                // held for a later request.
                if (!emitter.isCancelled() && emitter.requested() != 0) {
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
