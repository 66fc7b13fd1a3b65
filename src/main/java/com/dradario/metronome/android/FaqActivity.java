package com.dradario.metronome.android;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import com.dradario.metronome.android.support.BaseFaqActivity;
import com.dradario.metronome.android.support.analytics.FaqAnalytics;
import com.dradario.metronome.android.support.analytics.IFaqAnalytics;
import com.dradario.metronome.android.support.analytics.Logger;

import java.util.Map;

import unnamed.AnalyticsTracker;

/**
 * The FAQ screen hands its analytics to the base class. The analytics are built on first request.
 */
public final class FaqActivity extends BaseFaqActivity {

    private final Lazy analytics$delegate;
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FaqActivity.class), "analytics", "getAnalytics()Lcom/dradario/metronome/android/support/analytics/FaqAnalytics;"))};

    public FaqActivity() {
        // NONE takes no lock, so the first getValue() should come from a single thread. Otherwise
        // the factory may run more than once.
        this.analytics$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) AnalyticsFactory.instance);
    }

    @Override
    public final IFaqAnalytics provideFaqAnalytics() {
        return (IFaqAnalytics) this.getAnalytics();
    }

    private final FaqAnalytics getAnalytics() {
        return (FaqAnalytics) this.analytics$delegate.getValue();
    }

    /**
     * Forwards FAQ events to the app's analytics tracker.
     */
    static final class AnalyticsLogger implements Logger {

        private final AnalyticsTracker analyst;

        @Override
        public final void logEvent(String event) {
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
