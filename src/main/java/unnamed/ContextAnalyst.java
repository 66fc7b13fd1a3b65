package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session count and the length of the last session in the app's preferences.
 */
public class ContextAnalyst implements AnalyticsTracker {
    private final SharedPreferences prefs;
    private long sessionStart;

    public ContextAnalyst(Context context) {
        prefs = context.getSharedPreferences("analytics_sessions", Context.MODE_PRIVATE);
    }

    @Override
    public void startSession(Context context) {
        if (sessionStart == 0) {
            sessionStart = System.currentTimeMillis();
            prefs.edit().putInt("sessions", prefs.getInt("sessions", 0) + 1).apply();
        }
    }

    @Override
    public void endSession(Context context) {
        if (sessionStart != 0) {
            prefs.edit().putLong("last_session_ms", System.currentTimeMillis() - sessionStart).apply();
            sessionStart = 0;
        }
    }
}
