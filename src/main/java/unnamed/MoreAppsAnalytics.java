/*
 * Holds the resolver, the list source taken from it, a view reference and a position for the
 * more-apps screen, and sends events to an optional tracker. Both logging methods do nothing while
 * the tracker is null.
 */
package unnamed;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import com.dradario.moreapps.MoreAppsResolver;

public final class MoreAppsAnalytics {
    public final MoreAppsResolver resolver;
    public final MoreAppsContract.AppListSource provider;
    public MoreAppsContract.AppListPresenter view;
    public int position;
    private AnalyticsTracker tracker;

    public MoreAppsAnalytics(MoreAppsResolver resolver, AnalyticsTracker tracker) {
        super();
        this.resolver = resolver;
        this.tracker = tracker;
        this.provider = this.resolver.getCallback();
    }

    public final void trackEvent(String event) {
        AnalyticsTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.logEvent(event);
        }
    }

    public final void trackEventWithVersion(String event, String key, String value) {
        AnalyticsTracker tracker = this.tracker;
        if (tracker != null) {
            // The map always carries version set to new; a key of version is overwritten by it,
            // since mapOf keeps the last value for a repeated key.
            tracker.logEvent(event, MapsKt.mapOf(TuplesKt.to(key, value),
                    TuplesKt.to("version", "new")));
        }
    }
}
