/*
 * Runs an OkHttp call synchronously the first time items are requested, and emits at most one
 * Response. The inherited AtomicBoolean ensures a single execution, unsubscribe cancels the call,
 * and isUnsubscribed reports that cancellation. Codes of 400 and above, and non-2xx codes other
 * than 304, become a LoaderError built from the body text. A 2xx or 304 is passed on with its body
 * left open for the subscriber.
 */
package com.dradario.custoppromos.loader.fastnetworking.reactive;

import rx.exceptions.Exceptions;
import okio.Okio;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import com.dradario.custoppromos.loader.LoaderError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class LoaderRxAdapter extends AtomicBoolean implements Producer, Subscription {

    private final Call call;
    private final Subscriber<? super Response> subscriber;

    LoaderRxAdapter(Request pRequest, OkHttpClient pClient,
                    Subscriber<? super Response> pSubscriber) {
        call = pClient.newCall(pRequest);
        subscriber = pSubscriber;
    }

    /**
     * Reads the whole body as UTF-8 for the message and falls back to "Undefined error" if reading
     * fails; the HTTP code is kept either way.
     */
    private Throwable createError(Response pResponse) {
        String errorMessage;
        try {
            errorMessage = Okio.buffer(pResponse.body().source()).readUtf8();
        } catch (IOException ioe) {
            errorMessage = "Undefined error";
        }
        return new LoaderError(errorMessage, pResponse.code());
    }

    private void closeResponse(Response pResponse) {
        // Each missing piece ends the method early, and an exception thrown by close is ignored.
        if (pResponse == null) {
            return;
        }
        if (pResponse.body() == null) {
            return;
        }
        if (pResponse.body().source() == null) {
            return;
        }
        try {
            pResponse.body().source().close();
        } catch (Exception ex) {
            // silently eat exception
        }
    }

    @Override
    public final void request(long pN) {
        // A negative count breaks the Producer contract, and zero asks for nothing.
        if (pN < 0) {
            throw new IllegalArgumentException("n < 0: " + pN);
        }
        if (pN == 0) {
            return;
        }

        // Only the first positive request flips the flag and executes the call; any later request
        // returns here.
        if (!compareAndSet(false, true)) {
            return;
        }

        Response response = null;
        try {
            // Blocks the current thread, which is the io scheduler when used through
            // OkHttpConfigLoader.
            response = call.execute();
            int code = response.code();
            if (code >= 400) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(createError(response));
                }
                closeResponse(response);
            } else {
                 // Example: a 304 reaches onNext, while a 302 takes the error branch below.
                 if (response.isSuccessful() || code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(response);
                    } else {
                        // No one will read the body, so it is closed here.
                        closeResponse(response);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } else {

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(createError(response));
                    }
                    closeResponse(response);
                }
            }
        } catch (Exception ex) {
            // The response is closed here on an exception, and above when it is an error or no
            // subscriber takes it. A delivered one is left open for the subscriber to read.
            closeResponse(response);
            // Fatal errors are rethrown after the response is closed; other exceptions go to
            // onError.
            Exceptions.throwIfFatal(ex);

            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(ex);
            }
        }
    }

    @Override
    public final void unsubscribe() {
        call.cancel();
    }

    @Override
    public final boolean isUnsubscribed() {
        return call.isCanceled();
    }

}
