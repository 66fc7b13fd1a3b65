/*
 * Fans each tracker call out to the trackers in the order add was called; with none added, every
 * call does nothing. The static instance is an Analyst, the debug-logging front that in turn
 * forwards to a composite such as this one.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The composite of the app's analysts: each event reaches every one of them. The application
 * sets the one {@link #instance} that the rest of the app reports to.
 */
public class AppAnalytics implements AnalyticsTracker {
    /**
     * Public and writable. Both getters return it, and it stays null until the application assigns
     * it.
     */
    public static Analyst instance;

    /**
     * There is no duplicate check, so a tracker added twice gets each event twice.
     */
    private final List<AnalyticsTracker> trackers = new ArrayList<>();

    public static Analyst getInstance() {
        return instance;
    }

    public static AnalyticsTracker getTracker() {
        return instance;
    }

    public AppAnalytics add(AnalyticsTracker tracker) {
        // Returns this so adds can be chained: new AppAnalytics().add(a).add(b).
        trackers.add(tracker);
        return this;
    }

    @Override
    public void logEvent(String event) {
        for (AnalyticsTracker tracker : trackers) tracker.logEvent(event);
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        for (AnalyticsTracker tracker : trackers) tracker.logEvent(event, params);
    }

    @Override
    public void logEvent(String event, boolean timed) {
        for (AnalyticsTracker tracker : trackers) tracker.logEvent(event, timed);
    }

    @Override
    public void endTimedEvent(String event) {
        for (AnalyticsTracker tracker : trackers) tracker.endTimedEvent(event);
    }

    @Override
    public void logScreenEvent(String screen) {
        for (AnalyticsTracker tracker : trackers) tracker.logScreenEvent(screen);
    }

    @Override
    public void startSession(Context context) {
        for (AnalyticsTracker tracker : trackers) tracker.startSession(context);
    }

    @Override
    public void endSession(Context context) {
        for (AnalyticsTracker tracker : trackers) tracker.endSession(context);
    }
}
