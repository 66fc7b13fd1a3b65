/*
 * Holds the library's small callback types and three late-bound wrappers. A wrapper can be handed
 * out first and get its work through setImpl later. Until then each answers in its own way: by
 * throwing, by returning a default, or by doing nothing. partial turns a two-argument action into
 * a one-argument one.
 */
package com.dradario.custoppromos.utils;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func2;

/**
 * Small function types of the library, and wrappers whose work is set after they are handed out.
 */
public final class Functional {
    private Functional() {
    }

    public interface Named {
        String getName();
    }

    public interface Predicate<T> {
        boolean invoke(T... values);
    }

    public interface Comparator {
        boolean invoke(int promoIndex, int value);
    }

    /**
     * Throws the given error until an implementation is set.
     */
    public static class WrappedFunc<T> implements Func0<T> {
        /**
         * The same exception instance is thrown on every call made while no implementation is set.
         */
        private final RuntimeException mUnset;
        private Func0<T> mImpl;

        public WrappedFunc(RuntimeException unset) {
            mUnset = unset;
        }

        /**
         * Passing null puts the wrapper back in its unset state; the same holds for the other two
         * wrappers.
         */
        public void setImpl(Func0<T> impl) {
            mImpl = impl;
        }

        @Override
        public T call() {
            if (mImpl == null) {
                throw mUnset;
            }
            return mImpl.call();
        }
    }

    /**
     * Answers the default until an implementation is set.
     */
    public static class WrappedFunc2<A, B, R> implements Func2<A, B, R> {
        private final R mDefault;
        private Func2<A, B, R> mImpl;

        public WrappedFunc2(R defaultValue) {
            mDefault = defaultValue;
        }

        public void setImpl(Func2<A, B, R> impl) {
            mImpl = impl;
        }

        @Override
        public R call(A a, B b) {
            // The default is returned as is, so every unset call gets the same object.
            return mImpl == null ? mDefault : mImpl.call(a, b);
        }
    }

    /**
     * Does nothing until an implementation is set.
     */
    public static class WrappedAction2<A, B> implements Action2<A, B> {
        private Action2<A, B> mImpl;

        public void setImpl(Action2<A, B> impl) {
            mImpl = impl;
        }

        @Override
        public void call(A a, B b) {
            if (mImpl != null) {
                mImpl.call(a, b);
            }
        }
    }

    /**
     * Fixes the first argument: partial(action, "a").call(x) runs action.call("a", x).
     */
    public static <A, B> Action1<B> partial(final Action2<A, B> action, final A first) {
        return new Action1<B>() {
            @Override
            public void call(B second) {
                action.call(first, second);
            }
        };
    }
}
