/*
 * Callback that ignores every emitted value and only prints the stack trace of an error, for calls
 * whose results are not needed.
 */
package com.dradario.metronome.android.promo.compat;

import com.dradario.custoppromos.helper.Callback;

public class FeatureEmptyCallback<T> extends Callback<T> {
    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
