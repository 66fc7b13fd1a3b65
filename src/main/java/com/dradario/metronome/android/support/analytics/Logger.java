/*
 * Sink for analytics events, either bare or with string parameters.
 */
package com.dradario.metronome.android.support.analytics;

import java.util.Map;

public interface Logger {
	void logEvent(String event);
	void logEvent(String event, Map<String, String> params);
}
