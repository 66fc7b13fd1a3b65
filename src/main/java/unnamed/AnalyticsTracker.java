package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Where the app reports what the user does. A timed event lasts until endTimedEvent; a screen
 * event is an event named after a screen. An analyst overrides what it takes; the rest does
 * nothing.
 */
public interface AnalyticsTracker {
    default void logEvent(String event) {
    }

    default void logEvent(String event, Map<String, String> params) {
    }

    default void logEvent(String event, boolean timed) {
    }

    default void endTimedEvent(String event) {
    }

    default void logScreenEvent(String screen) {
    }

    default void startSession(Context context) {
    }

    default void endSession(Context context) {
    }
}
