package com.dradario.custoppromos.helper;

import rx.Observer;

/**
 * Observer that ignores completion; subclasses handle values and errors.
 */
public abstract class Callback<T> implements Observer<T> {

    /**
     * Final, so subclasses handle only values and errors and cannot react to completion.
     */
    @Override
    public final void onCompleted() {
        // no op
    }
}
