/*
 * Keeps one ETag string per language key in a private preferences file, so the tags survive app
 * restarts.
 */
package com.dradario.custoppromos.loader.localization;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ETag of the last config per language, sent back as If-None-Match.
 */
public class EtagStore {
    /**
     * The name of the preferences file; stored ETags are found only under this name.
     */
    private static final String PREFS = "config_etags";
    private final SharedPreferences mPrefs;

    public EtagStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasEtagFor(String language) {
        return mPrefs.contains(language);
    }

    public String getEtagFor(String language) {
        return mPrefs.getString(language, null);
    }

    /**
     * The ETag comes first and the language second, because the language is the key; apply saves
     * it in the background.
     */
    public void saveEtag(String etag, String language) {
        mPrefs.edit().putString(language, etag).apply();
    }
}
