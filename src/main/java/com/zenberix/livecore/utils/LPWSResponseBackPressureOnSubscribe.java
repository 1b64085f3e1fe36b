package com.zenberix.livecore.utils;

import com.zenberix.livecore.network.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

/**
 * Bridges one server response key to a Flowable, so only one listener per key is live at a time.
 */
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

                // Models arriving while the subscriber has no outstanding demand are dropped, not
                // buffered.
                if (!emitter.isCancelled() && emitter.requested() != 0) {
                    emitter.onNext(model);
                }

            }
        };

        server.registerResponseListenerAndModel(clazz, subscribe, responseKey);
        // Disposing unregisters by key alone, which removes any listener on that key, not just
        // this one.
        emitter.setDisposable(new Disposable() {
            @Override
            public void dispose() {
                server.unregisterResponseListener(responseKey);
            }

            @Override
            public boolean isDisposed() {
                return false;
            }
        });
    }
}
