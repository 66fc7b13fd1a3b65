/*
 * Logs each event at info level, with the application's package name as the tag. Session calls
 * keep the interface's empty defaults, so they write nothing.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Writes the app's events to the system log, tagged with the application's package.
 */
public class ApplicationAnalyst implements AnalyticsTracker {
    private final String tag;

    public ApplicationAnalyst(Application application) {
        tag = application.getPackageName();
    }

    @Override
    public void logEvent(String event) {
        Log.i(tag, event);
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        Log.i(tag, event + " " + params);
    }

    @Override
    public void logEvent(String event, boolean timed) {
        // A timed event logs as "name started". Its end logs as "name ended" from endTimedEvent.
        Log.i(tag, timed ? event + " started" : event);
    }

    @Override
    public void endTimedEvent(String event) {
        Log.i(tag, event + " ended");
    }

    @Override
    public void logScreenEvent(String screen) {
        Log.i(tag, "screen " + screen);
    }
}
