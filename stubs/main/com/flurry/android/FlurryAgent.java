package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it records what the app
 * reports instead of sending it. Only the calls the app makes are here.
 */
public final class FlurryAgent {
    /** Everything reported since the last {@link #reset()}, one line per call. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void reset() {
        events.clear();
    }

    public static void logEvent(String event) {
        events.add(event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        events.add(event + " " + params);
    }

    public static void logEvent(String event, boolean timed) {
        events.add(timed ? event + " (timed)" : event);
    }

    public static void endTimedEvent(String event) {
        events.add(event + " (end)");
    }

    public static void onStartSession(Context context) {
        events.add("start session");
    }

    public static void onEndSession(Context context) {
        events.add("end session");
    }

    public static class Builder {
        public void build(Context context, String key) {
        }
    }
}
