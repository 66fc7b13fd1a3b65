/*
 * Forwards each analytics call to the matching static FlurryAgent method; the constructor starts
 * the agent with the given context and key.
 */
package unnamed;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * Sends the app's events to Flurry under the app's key.
 */
public class FlurryAnalyst implements AnalyticsTracker {
    public FlurryAnalyst(Context context, String apiKey) {
        new FlurryAgent.Builder().build(context, apiKey);
    }

    @Override
    public void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }

    @Override
    public void logEvent(String event, boolean timed) {
        // An event started with timed true runs until endTimedEvent gets the same name.
        FlurryAgent.logEvent(event, timed);
    }

    @Override
    public void endTimedEvent(String event) {
        FlurryAgent.endTimedEvent(event);
    }

    @Override
    public void logScreenEvent(String screen) {
        // Screen events go out as plain events named by the screen, so they look the same as
        // logEvent with that name.
        FlurryAgent.logEvent(screen);
    }

    @Override
    public void startSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    @Override
    public void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }
}
