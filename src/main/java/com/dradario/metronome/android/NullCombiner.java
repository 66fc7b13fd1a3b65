/*
 * Zip combiner that ignores both inputs and returns null, only marking that both arrived.
 */
package com.dradario.metronome.android;

import rx.functions.Func2;

final class NullCombiner<T1, T2, R> implements Func2<T1, T2, R> {
    public static final NullCombiner INSTANCE = new NullCombiner();

    @Override
    public R call(T1 t1, T2 t2) {
        return null;
    }
}
