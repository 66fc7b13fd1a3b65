/*
 * Keeps metronome options in a PrefsManager store under fixed string keys, with each getter
 * supplying its own default when a key is absent. Every write goes through the inner Preferences
 * wrapper, which flushes after each put, so setters persist immediately. applyTickSounds turns the
 * stored sound choice into a stored pair of tick and tack file paths. takeFlag and
 * getInstallAgeBucket derive values from other stored keys.
 */
package com.dradario.metronome;

import unnamed.PrefsManager;

public class MetronomeSettings {

    public MetronomeSettings() {
        super();
    }

    /**
     * Inner (non-static) wrapper whose store comes from PrefsManager.getInstance(); each put is
     * followed by a flush.
     */
    public final class Preferences {
        PrefsManager store;

        public Preferences() {
            store = PrefsManager.getInstance();
        }

        public final void putInt(String key, int val) {
            store.putInteger(key, val);
            store.flush();
        }

        public final void putBoolean(String key, boolean val) {
            store.putBoolean(key, val);
            store.flush();
        }

        public final void putString(String key, String val) {
            store.putString(key, val);
            store.flush();
        }

        public final void putLong(String key, long val) {
            store.putLong(key, val);
            store.flush();
        }

        public final long getLong(String key, long defaultValue) {
            return store.getLong(key, defaultValue);
        }

        public final int getInt(String key, int defaultValue) {
            return store.getInteger(key, defaultValue);
        }

        public final boolean getBoolean(String key, boolean defaultValue) {
            return store.getBoolean(key, defaultValue);
        }

        public final String getString(String key, String defaultValue) {
            return store.getString(key, defaultValue);
        }

    }

    public Preferences prefs = new Preferences();


    public final void setFlash(boolean flash) {
        // Writes "flash", the key isFlashOn reads; it is a different key from "isflash" used by
        // isFlashEnabled and setFlashEnabled.
        prefs.putBoolean("flash", flash);
    }

    public final int getBeats() {
        return prefs.getInt("beats", 1);
    }

    public final int getNotes() {
        return prefs.getInt("notes", 4);
    }

    public final int getBpm() {
        // Stored under "bpm1"; returns 120 when unset.
        return prefs.getInt("bpm1", 120);
    }

    public final void setBpm(int bpm) {
        prefs.putInt("bpm1", bpm);
    }

    public final int getSound() {
        return prefs.getInt("sound", 1);
    }

    public final String getTackSound() {
        // Defaults to tick1.wav when unset, while applyTickSounds writes tick0.wav for the default
        // sound.
        return prefs.getString("tack", "sfx/tick1.wav");
    }

    /**
     * Reads "vibr", a separate key from the "isvibr" key used by isVibrationOn and setVibrationOn.
     */
    public final boolean getVibrate() {
        return prefs.getBoolean("vibr", false);
    }

    public final boolean isVibrationOn() {
        return prefs.getBoolean("isvibr", false);
    }

    public final void setVibrationOn(boolean isvibr) {
        prefs.putBoolean("isvibr", isvibr);
    }

    public final boolean shouldShowBackground() {
        return prefs.getBoolean("wibg", true);
    }

    public final boolean isFlashOn() {
        return prefs.getBoolean("flash", false);
    }

    public final boolean isFlashEnabled() {
        return prefs.getBoolean("isflash", false);
    }

    public final void setFlashEnabled(boolean available) {
        prefs.putBoolean("isflash", available);
    }

    /**
     * Whether an open camera is kept across pause and resume instead of being opened again.
     */
    public final boolean isCameraKept() {
        return prefs.getBoolean("keepcamera", true);
    }

    /**
     * Whether a kept camera is opened again on resume while the metronome is stopped.
     */
    public final boolean isIdleReloadEnabled() {
        return prefs.getBoolean("idlereload", false);
    }

    public final boolean isMoreAppsShown() {
        return prefs.getBoolean("isMoreApps", false);
    }

    public final void setMoreAppsShown(boolean moreAppsShown) {
        prefs.putBoolean("isMoreApps", moreAppsShown);
    }

    /**
     * Sound values 2 to 11 map tick to file 2n-1 and tack to 2n-2; for example, 4 gives tick7 and
     * tick6. Any other value, including the default 1, gives tick1 and tick0. Each of the two puts
     * flushes separately.
     */
    public synchronized void applyTickSounds() {
        String tick;
        String tack;
        switch (getSound()) {
            case 2:
                tick = "sfx/" + "tick3.wav";
                tack = "sfx/" + "tick2.wav";
                break;
            case 3:
                tick = "sfx/" + "tick5.wav";
                tack = "sfx/" + "tick4.wav";
                break;
            case 4:
                tick = "sfx/" + "tick7.wav";
                tack = "sfx/" + "tick6.wav";
                break;
            case 5:
                tick = "sfx/" + "tick9.wav";
                tack = "sfx/" + "tick8.wav";
                break;
            case 6:
                tick = "sfx/" + "tick11.wav";
                tack = "sfx/" + "tick10.wav";
                break;
            case 7:
                tick = "sfx/" + "tick13.wav";
                tack = "sfx/" + "tick12.wav";
                break;
            case 8:
                tick = "sfx/" + "tick15.wav";
                tack = "sfx/" + "tick14.wav";
                break;
            case 9:
                tick = "sfx/" + "tick17.wav";
                tack = "sfx/" + "tick16.wav";
                break;
            case 10:
                tick = "sfx/" + "tick19.wav";
                tack = "sfx/" + "tick18.wav";
                break;
            case 11:
                tick = "sfx/" + "tick21.wav";
                tack = "sfx/" + "tick20.wav";
                break;
            default:
                tick = "sfx/" + "tick1.wav";
                tack = "sfx/" + "tick0.wav";
                break;
        }
        prefs.putString("tick", tick);
        prefs.putString("tack", tack);
    }


    public final String getInstallAgeBucket() {
        // A missing install date defaults to 0, so elapsed is the whole epoch time and the result
        // is null. The int day products stay below 2^31; 14 days is 1,209,600,000 ms.
        long elapsedTime = System.currentTimeMillis() - prefs.getLong("install_date_1", 0);

        // Upper bounds are inclusive. For example, 2 days gives "1-3", and more than 14 days gives
        // null. A future install date makes elapsed negative and gives "0".
        if (elapsedTime <= 24 * 60 * 60 * 1000) return "0";
        if (elapsedTime <= 3 * 24 * 60 * 60 * 1000) return "1-3";
        if (elapsedTime <= 6 * 24 * 60 * 60 * 1000) return "4-6";
        if (elapsedTime <= 14 * 24 * 60 * 60 * 1000) return "7-14";

        return null;
    }

    /**
     * Test-and-set on key plus "_": the first call returns false, and every later call returns
     * true.
     */
    public final boolean takeFlag(String key) {
        key += "_";
        boolean previousValue = prefs.getBoolean(key, false);
        prefs.putBoolean(key, true);
        return previousValue;
    }

    public final void setLong(String key, long time) {
        prefs.putLong(key, time);
    }

    public final void savePrefs() {
        // Puts already flush, so this only matters for writes made straight to the store.
        prefs.store.flush();
    }
}
