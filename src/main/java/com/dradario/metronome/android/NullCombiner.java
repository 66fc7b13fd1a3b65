package com.dradario.metronome.android;

import unnamed.azg;

/**
 * Ignores both inputs and always returns null.
 */
final class NullCombiner<T1, T2, R> implements azg<T1, T2, R> {
    public static final NullCombiner INSTANCE = new NullCombiner();

    @Override
    public R call(T1 t1, T2 t2) {
        return null;
    }
}
