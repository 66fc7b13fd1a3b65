/*
 * Holds two preference-backed settings, each tagged with its key: a comma-separated promotion list
 * and a session timeout in minutes that defaults to 10.
 */
package com.dradario.custoppromos.compat.modules.features;

import android.text.TextUtils;

import unnamed.PrefField;
import unnamed.PrefKey;

public class ActivePromos {
    private static final int DEFAULT_SESSION_TIMEOUT = 10;

    @PrefField
    @PrefKey(value = "promotions")
    private String mPromos = "";

    @PrefField
    @PrefKey(value = "sessionTimeout")
    private Integer mSessionTimeoutMinutes = DEFAULT_SESSION_TIMEOUT;

    public String[] getPromotions() {
        // A null or empty list gives an empty array. Otherwise "a,b" splits into ["a", "b"], and
        // String.split drops any trailing empty entries.
        if(TextUtils.isEmpty(mPromos)) {
            return new String[] {  };
        }

        String[] promos = mPromos.split(",");
        if(promos == null) {
            return new String[] { };
        }

        return promos;
    }

    public int getSessionTimeout() {
        return mSessionTimeoutMinutes;
    }
}
