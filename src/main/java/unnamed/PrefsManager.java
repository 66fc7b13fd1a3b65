/*
 * A lazily created singleton around a libGDX Preferences store that writes typed values by key and
 * reads them back with defaults. Each put method goes through putValue, which picks the
 * Preferences setter by the value's runtime class, while the getters read straight from the store.
 * flush writes each registered entry's value again and then persists the store.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

public class PrefsManager {

    private static volatile PrefsManager instance = null;

    private final String name;
    private final Array<PrefEntry> entries;
    private PrefsObserver listener;

    private Preferences preferences;

    private PrefsManager(String name) {
        // A null or empty name falls back to the application listener's toString, and getInstance
        // always passes null.
        if (StringUtils.isEmpty(name)) {
            name = Gdx.app.getApplicationListener().toString();
        }

        preferences = Gdx.app.getPreferences(name);
        this.entries = new Array<PrefEntry>(4);
        this.name = name;
    }

    public static PrefsManager getInstance() {
        PrefsManager result = instance;
        // Double-checked locking: the volatile field lets a set instance skip the lock, and the
        // second read inside the lock stops two threads from each creating one.
        if (result == null) {
            synchronized (PrefsManager.class) {
                result = instance;
                if (result == null) instance = result = new PrefsManager(null);
            }
        }
        return result;
    }

    private PrefEntry findEntry(String key) {
        Array<PrefEntry> entries = this.entries;
        for (int i = 0; i < entries.size; i++) {
            PrefEntry entry = entries.get(i);
            // Keys are compared ignoring case, and the first match in insertion order wins.
            if (key.equalsIgnoreCase(entry.key)) return entry;
        }
        return null;
    }

    public interface PrefsObserver {}

    private PrefsManager addEntry(PrefEntry entry) {
        // contains with identity false compares entries with PrefEntry.equals, so an equal entry
        // is not added twice.
        if (!entries.contains(entry, false)) entries.add(entry);
        putValue(entry.key, entry.value);

        return this;
    }

    private <T> PrefsManager putValue(String key, T value) {
        PrefEntry entry = listener != null ? findEntry(key) : null;

        // Compares exact classes, so only boxed Boolean, Integer, Long, Float and String values
        // are written; any other type, such as Double, is only logged through DebugLog when that
        // is enabled, and the key is left unchanged.
        if (value.getClass().equals(Boolean.class))
            preferences.putBoolean(key, (Boolean) value);
        else if (value.getClass().equals(Integer.class))
            preferences.putInteger(key, (Integer) value);
        else if (value.getClass().equals(Long.class))
            preferences.putLong(key, (Long) value);
        else if (value.getClass().equals(Float.class))
            preferences.putFloat(key, (Float) value);
        else if (value.getClass().equals(String.class))
            preferences.putString(key, (String) value);
        else
            DebugLog.logDebug("Unsupported type " + value.getClass());

        return this;
    }

    /**
     * Autoboxing turns the primitive into a Boolean, which selects putBoolean in putValue.
     */
    public final PrefsManager putBoolean(String key, boolean value) { return putValue(key, value); }
    public final boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }


    public final PrefsManager putInteger(String key, int value) { return putValue(key, value); }
    public final int getInteger(String key, int defaultValue) {
        return preferences.getInteger(key, defaultValue);
    }


    public final PrefsManager putLong(String key, long value) { return putValue(key, value); }
    public final long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }


    public final PrefsManager putString(String key, String value) { return putValue(key, value); }
    public final String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Puts each registered entry again before persisting; values put through this class reach
     * storage only once flush runs.
     */
    public final void flush() {
        Array<PrefEntry> entries = this.entries;
        for (int i = 0; i < entries.size; i++) {
            addEntry(entries.get(i));
        }

        preferences.flush();
    }

}
