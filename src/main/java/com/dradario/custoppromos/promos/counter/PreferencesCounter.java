/*
 * A counter kept as an int in the given preferences under its tag; a missing value reads as 0.
 */
package com.dradario.custoppromos.promos.counter;

import android.content.SharedPreferences;

import com.dradario.custoppromos.Counter;

/**
 * A counter stored under its tag in shared preferences.
 */
public class PreferencesCounter extends Counter {
    private final SharedPreferences mPrefs;
    private final String mTag;

    public PreferencesCounter(SharedPreferences prefs, String tag) {
        mPrefs = prefs;
        mTag = tag;
    }

    @Override
    public int get() {
        return mPrefs.getInt(mTag, 0);
    }

    @Override
    public void set(int value) {
        // apply saves in the background, but a later get on the same preferences already sees the
        // new value.
        mPrefs.edit().putInt(mTag, value).apply();
    }
}
