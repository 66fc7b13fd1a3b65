/*
 * Static helpers that translate between the library's types and AdMob's. They map AdvtSize to
 * AdSize and AdMob integer error codes to AdvtError, and build an AdRequest from AdvtParams whose
 * string pairs travel as AdMob network extras. The private constructor prevents instances.
 */
package com.dradario.android.advt.admob;

import android.os.Bundle;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtSize;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Map;
import java.util.Set;

import o.AdMobExtras;
import o.AdRequest;
import o.AdSize;
import o.InternalAdRequest;
import o.NetworkExtras;

class AdmobUtil {
    private AdmobUtil() {
    }

    /**
     * AUTO and both full-width sizes map to SMART_BANNER. Any other size returns null, which the
     * AdSize constructor of AdmobBanner then passes to setAdSize.
     */
    static AdSize getSize(AdvtSize size) {
        AdSize result = null;
        switch (size) {
            case AUTO:
            case LANDSCAPE_FULL_WIDTH:
            case PORTRAIT_FULL_WIDTH:
                result = AdSize.SMART_BANNER;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Codes outside 0 to 3 fall through to UNKNOWN_ERROR. For example, 3 gives NO_FILL and 7 gives
     * UNKNOWN_ERROR.
     */
    static AdvtError getError(int errorCode) {
        AdvtError error = AdvtError.UNKNOWN_ERROR;
        // AdMob error codes: internal error, invalid request, network error, no fill
        switch (errorCode) {
            case 0:
                error = AdvtError.INTERNAL_ERROR;
                break;
            case 1:
                error = AdvtError.REQUEST_ERROR;
                break;
            case 2:
                error = AdvtError.NETWORK_ERROR;
                break;
            case 3:
                error = AdvtError.NO_FILL;
                break;
            default:
                break;
        }
        return error;
    }

    static AdRequest getRequest(Advt.AdvtParams params) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Null params or an empty params map yield a plain request with no extras.
        if (params != null) {
            Set<Map.Entry<Object, Object>> entries = params.getParams().entrySet();
            if (!entries.isEmpty()) {
                Bundle bundle = new Bundle();
                Object key;
                Object value;
                for (Map.Entry<Object, Object> entry : entries) {
                    key = entry.getKey();
                    value = entry.getValue();
                    // Only String-to-String pairs are copied. For example, {"a":"b", "n":5}
                    // produces a bundle holding just a=b, and a map whose entries are all
                    // non-strings still adds an empty bundle.
                    if (key instanceof String && value instanceof String) {
                        bundle.putString((String) key, (String) value);
                    }
                }
                NetworkExtras extras = new AdMobExtras(bundle);
                InternalAdRequest.Builder internalBuilder = builder.internalBuilder;
                // The bundle is stored under the AdMobAdapter class name inside the builder's
                // network extras, so the built request carries it for that adapter.
                internalBuilder.networkExtras.putBundle(AdMobAdapter.class.getName(), ((AdMobExtras) extras).extras);
                builder.build();
            }
        }
        return builder.build();
    }
}
