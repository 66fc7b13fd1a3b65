/*
 * Wraps a promo template's JSON object. The event handlers are parsed once, in the constructor.
 * Every other value is read from the JSON on each getter call, with a default. Texts go through
 * the shared string parser, and the analytics parameters combine the promo name with the
 * template's analytics object.
 */
package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEventHandler;
import com.dradario.custoppromos.features.parsers.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A promo template of the config: its name and type, the events it waits for, its limits and
 * its analytics parameters. -1 means no limit.
 */
public class BasePromoConfig {
    private final JSONObject mJson;
    private final List<PromoEventHandler> mHandlers = new ArrayList<>();

    public BasePromoConfig(JSONObject json) {
        mJson = json;
        JSONArray handlers = json.optJSONArray("handlers");
        // A missing handlers array gives no handlers. An entry is skipped without notice if it is
        // not an object, if fromString maps its comparator to null, or if it has no event key.
        for (int i = 0; handlers != null && i < handlers.length(); i++) {
            JSONObject handler = handlers.optJSONObject(i);
            PromoConstants.PromoComparator comparator = handler == null ? null
                    : PromoConstants.PromoComparator.fromString(handler.optString("comparator", ""));
            if (comparator != null && handler.has("event")) {
                // When absent, startIndex defaults to -1 and value to 0. Example: an entry with
                // event and comparator and value 3, but no startIndex, gives startIndex -1 and
                // value 3.
                mHandlers.add(new PromoEventHandler(handler.optString("event"), handler.optInt("startIndex", -1),
                        handler.optInt("value"), comparator));
            }
        }
    }

    public String getPromoName() {
        return mJson.optString("promoName", "");
    }

    public PromoConstants.PromoType getPromoType() {
        return PromoConstants.PromoType.fromString(mJson.optString("promoType", ""));
    }

    public PromoConstants.PromoHandlersMode getPromoHandlersMode() {
        // The second argument is the fallback mode, Or.
        return PromoConstants.PromoHandlersMode.fromString(mJson.optString("handlersMode", ""),
                PromoConstants.PromoHandlersMode.Or);
    }

    /**
     * A read-only view of the list parsed in the constructor; the list doesn't change after that.
     */
    public List<PromoEventHandler> getPromoHandlers() {
        return Collections.unmodifiableList(mHandlers);
    }

    public int getTotalClickLimit() {
        // -1 when the key is absent, which means no limit; the same goes for the impressions
        // limit.
        return mJson.optInt("totalClickLimit", -1);
    }

    public int getTotalImpressionsLimit() {
        return mJson.optInt("totalImpressionsLimit", -1);
    }

    public boolean resetOnUpdate() {
        return mJson.optBoolean("resetOnUpdate", false);
    }

    /**
     * The promo's name, and the parameters of its "analytics" object.
     */
    public Map<String, String> getAnalyticsParams() {
        Map<String, String> params = new HashMap<>();
        // Put first, so a key named promo_name in the analytics object overwrites it.
        params.put("promo_name", getPromoName());
        JSONObject analytics = mJson.optJSONObject("analytics");
        for (Iterator<String> keys = analytics != null ? analytics.keys() : Collections.<String>emptyIterator(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns values that aren't strings into text; for example, 5 becomes "5".
            params.put(key, analytics.optString(key));
        }
        return params;
    }

    /**
     * A text of the template, in the device language where it gives several; null when absent.
     */
    public String getString(String key) {
        try {
            // The has check makes an absent key null rather than an error; a value the parser
            // rejects also gives null.
            return mJson.has(key) ? Parser.STRING_PARSER.call(mJson, key) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
