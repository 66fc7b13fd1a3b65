/*
 * Decorates the composite. Each tracker call writes a short line to the log when debug is on, then
 * passes the same arguments unchanged to the composite. get returns the shared instance the
 * application stored in AppAnalytics, not this object.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The app's analyst: hands every event to the composite and, in debug, writes it to the log.
 */
public class Analyst implements AnalyticsTracker {
    private static final String TAG = "Analyst";
    private final AppAnalytics composite;
    /**
     * Off until setDebug(true). It only controls the log line, never whether the composite gets
     * the event.
     */
    private boolean debug;

    public Analyst(AppAnalytics composite) {
        this.composite = composite;
    }

    public static AnalyticsTracker get() {
        // Null until the application sets AppAnalytics.instance.
        return AppAnalytics.instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void logEvent(String event) {
        debug(event);
        composite.logEvent(event);
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        debug(event + " " + params);
        composite.logEvent(event, params);
    }

    @Override
    public void logEvent(String event, boolean timed) {
        // A timed start logs as "name (timed)". Its end logs separately as "end name" from
        // endTimedEvent.
        debug(event + (timed ? " (timed)" : ""));
        composite.logEvent(event, timed);
    }

    @Override
    public void endTimedEvent(String event) {
        debug("end " + event);
        composite.endTimedEvent(event);
    }

    @Override
    public void logScreenEvent(String screen) {
        debug("screen " + screen);
        composite.logScreenEvent(screen);
    }

    @Override
    public void startSession(Context context) {
        debug("start session");
        composite.startSession(context);
    }

    @Override
    public void endSession(Context context) {
        debug("end session");
        composite.endSession(context);
    }
}
