/*
 * Supplies a no-argument function that builds a FaqAnalytics whose logger forwards events to the
 * tracker returned by Analyst.get(). FaqActivity passes the shared instance to a lazy holder, so
 * invoke runs only when the analytics are first requested.
 */
package com.dradario.metronome.android;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.dradario.metronome.android.support.analytics.FaqAnalytics;
import com.dradario.metronome.android.support.analytics.Logger;

import unnamed.Analyst;
import unnamed.AnalyticsTracker;

/**
 * Creates the FAQ analytics on first use, backed by the app's analytics tracker.
 */
final class AnalyticsFactory extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
        final AnalyticsTracker tracker = Analyst.get();
        Logger logger = new FaqActivity.AnalyticsLogger(tracker);
        return new FaqAnalytics(logger);
    }

    public static final AnalyticsFactory instance = new AnalyticsFactory();

    AnalyticsFactory() {
        // The 0 passed to Lambda is the function's arity, matching the argument-free invoke.
        super(0);
    }
}
