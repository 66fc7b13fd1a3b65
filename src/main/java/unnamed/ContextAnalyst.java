package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Writes the start and end of each analytics session to the system log, with the screen's
 * context.
 */
public class ContextAnalyst implements AnalyticsTracker {
    private final String tag;

    public ContextAnalyst(Context context) {
        tag = context.getPackageName();
    }

    @Override
    public void startSession(Context context) {
        Log.i(tag, "session started in " + context.getClass().getSimpleName());
    }

    @Override
    public void endSession(Context context) {
        Log.i(tag, "session ended in " + context.getClass().getSimpleName());
    }
}
