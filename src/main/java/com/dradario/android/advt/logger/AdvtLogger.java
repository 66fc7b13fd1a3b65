package com.dradario.android.advt.logger;

import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtType;

/**
 * Where the ad manager reports each ad event, e.g. to analytics.
 */
public interface AdvtLogger {
    void logEvent(AdvtType type, AdvtEvent event);

    void logError(AdvtType type, AdvtEvent event, AdvtError error);
}
