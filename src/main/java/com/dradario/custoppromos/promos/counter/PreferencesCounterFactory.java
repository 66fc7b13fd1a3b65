/*
 * Creates counters that all store their values in one private SharedPreferences file named
 * PROMO_PREFS. The file is fetched once in the constructor and shared by every counter; each
 * counter is told apart by its tag.
 */
package com.dradario.custoppromos.promos.counter;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;

public class PreferencesCounterFactory extends CounterFactory {
    private SharedPreferences mSharedPreferences;
    private static final String PROMO_PREFS = "PROMO_PREFS";


    public PreferencesCounterFactory(Context context) {
        mSharedPreferences = getSharedPreferences(context);
    }

    /**
     * Static, so other code can open the same preferences file without a factory instance;
     * MODE_PRIVATE keeps the file to this app.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PROMO_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public Counter create(String tag) {
        return new PreferencesCounter(mSharedPreferences, tag);
    }

}
