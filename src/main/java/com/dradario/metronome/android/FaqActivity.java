/*
 * Supplies analytics for the FAQ screen: provideFaqAnalytics returns a FaqAnalytics that
 * AnalyticsFactory builds on first request and a lazy holder then caches for the activity's
 * lifetime. Events pass through AnalyticsLogger to the app's tracker, so FAQ logging ends up in
 * the same tracker as the rest of the app.
 */
package com.dradario.metronome.android;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import com.dradario.metronome.android.support.BaseFaqActivity;
import com.dradario.metronome.android.support.analytics.FaqAnalytics;
import com.dradario.metronome.android.support.analytics.IFaqAnalytics;
import com.dradario.metronome.android.support.analytics.Logger;

import java.util.Map;

import unnamed.AnalyticsTracker;

public final class FaqActivity extends BaseFaqActivity {

    private final Lazy analytics;

    public FaqActivity() {
        // LazyThreadSafetyMode.NONE adds no locking; two threads reaching the value for the first
        // time at once could each build an instance.
        this.analytics = LazyKt.lazy(LazyThreadSafetyMode.NONE, AnalyticsFactory.instance);
    }

    @Override
    public final IFaqAnalytics provideFaqAnalytics() {
        return this.getAnalytics();
    }

    private final FaqAnalytics getAnalytics() {
        // The cast matches what AnalyticsFactory returns; getValue triggers the build on its first
        // call only.
        return (FaqAnalytics) this.analytics.getValue();
    }

    /**
     * Forwards FAQ events to the app's analytics tracker.
     */
    static final class AnalyticsLogger implements Logger {

        private final AnalyticsTracker analyst;

        @Override
        public final void logEvent(String event) {
            // Both overloads pass calls straight to the tracker, with no filtering.
            this.analyst.logEvent(event);
        }

        @Override
        public final void logEvent(String event, Map<String, String> params) {
            this.analyst.logEvent(event, params);
        }

        public AnalyticsLogger(AnalyticsTracker analyst) {
            super();
            this.analyst = analyst;
        }
    }
}
