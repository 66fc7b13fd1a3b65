/*
 * Turns one OkHttp request into an RxJava 1 Observable, building a new LoaderRxAdapter for each
 * subscriber.
 */
package com.dradario.custoppromos.loader.fastnetworking.reactive;

import rx.Observable;
import rx.Subscriber;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoaderOnSubscribe implements Observable.OnSubscribe<Response> {

    private Request mRequest;

    private OkHttpClient mClient;

    public static Observable<Response> createObservable(Request pRequest,
                                                           OkHttpClient pClient) {
        return Observable.create(new LoaderOnSubscribe(pRequest, pClient));
    }

    LoaderOnSubscribe(Request pRequest, OkHttpClient pClient) {
        this.mRequest = pRequest;
        this.mClient = pClient;
    }

    @Override
    public void call(Subscriber<? super Response> pSubscriber) {
        LoaderRxAdapter stateCallAdapter = new LoaderRxAdapter(mRequest, mClient, pSubscriber);

        // The adapter is added as a subscription before it becomes the producer, so unsubscribing
        // can cancel the call even if setProducer starts it at once.
        pSubscriber.add(stateCallAdapter);
        pSubscriber.setProducer(stateCallAdapter);
    }
}
