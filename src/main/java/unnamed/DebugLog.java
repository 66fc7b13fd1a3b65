/*
 * Sends debug messages to the libGDX application logger only while the static enabled flag is set.
 */
package unnamed;

import com.badlogic.gdx.Gdx;

public final class DebugLog {

    /**
     * Off by default, and read on every call.
     */
    public static boolean enabled = false;

    public static void logDebugTagged(String tag, String string) {
        if (enabled) {
            Gdx.app.debug(tag, string);
        }
    }

    public static void logDebug(String string) {
        if (enabled) {
            // Every untagged message goes out under this one fixed tag.
            Gdx.app.debug("LOG_TAG", string);
        }
    }

}
