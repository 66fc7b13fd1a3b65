/*
 * Sends a named event to an optional AnalyticsTracker and attaches the value's string form as a
 * "value" parameter when a value is given. A null value logs the bare event, and a null tracker
 * logs nothing.
 */
package unnamed;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsTrackers {

    public static final void trackEvent(AnalyticsTracker tracker, String event, Object value) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (value != null) {
            if (tracker != null) {
                // For example, value 4 becomes the single entry value -> "4".
                tracker.logEvent(event, MapsKt.mapOf(TuplesKt.to("value", value.toString())));
            }

            if (tracker != null) {
                return;
            }
        }

        if (tracker == null) {
            return;
        }

        tracker.logEvent(event);
    }
}
