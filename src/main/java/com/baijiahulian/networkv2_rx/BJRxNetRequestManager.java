package com.baijiahulian.networkv2_rx;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * A request manager whose calls can also be Observables of the parsed response.
 */
public class BJRxNetRequestManager extends BJNetRequestManager {
    private final JsonAdapter jsonAdapter;

    public BJRxNetRequestManager(BJNetworkClient client, JsonAdapter jsonAdapter) {
        super(client);
        this.jsonAdapter = jsonAdapter;
    }

    /**
     * Runs the POST on the subscribing thread when subscribed, and emits the body parsed into
     * clazz; a status that is not 2xx or a transport error is emitted as an HttpException.
     * Disposing cancels the call.
     */
    public <T> Observable<T> rx_newPostCall(final String url, final BJRequestBody body, final Map<String, String> headers, final Class<T> clazz) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                final BJNetCall call = newPostCall(url, body, headers);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                try {
                    BJResponse response = call.executeSync(null);
                    if (!response.isSuccessful()) {
                        emitter.tryOnError(new HttpException(response));
                        return;
                    }
                    emitter.onNext(jsonAdapter.jsonStringToModel(clazz, response.getResponseString()));
                    emitter.onComplete();
                } catch (IOException e) {
                    emitter.tryOnError(new HttpException(e));
                }
            }
        });
    }
}
