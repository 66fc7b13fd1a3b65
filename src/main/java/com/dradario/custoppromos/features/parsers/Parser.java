/*
 * Defines a single-method contract for reading one typed value out of a JSONObject by key. It also
 * provides shared, stateless instances for booleans, ints, longs, doubles, floats and strings.
 * Every instance fails with JSONException when the key is absent, because each one starts with a
 * get-style lookup.
 */
package com.dradario.custoppromos.features.parsers;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser to parse value from {@link JSONObject} instance.
 */
public interface Parser<T> {
    /**
     * Get value from key of {@link JSONObject}.
     *
     * @param object {@link JSONObject} to get value from.
     * @param key Key to get value to.
     *
     * @return Value which parsed From {@link JSONObject}.
     */
    T call(JSONObject object, String key) throws JSONException;

    /**
     * Delegates to JSONObject.getInt, which narrows other numbers by intValue, e.g. 3.9 yields 3.
     */
    Parser<Integer> INT_PARSER = new Parser<Integer>() {
        @Override
        public final Integer call(JSONObject object, String key) throws JSONException {
            return object.getInt(key);
        }
    };

    Parser<String> STRING_PARSER = new Parser<String>() {
        // Language code tried when the device language has no string entry in a per-language
        // object.
        protected static final String DEFAULT_LOCALE = "en";

        @Override
        public final String call(JSONObject object, String key) throws JSONException {
            Object value = object.get(key);
            if (value instanceof String) {
                return (String) value;
            } else if (value instanceof JSONObject) {
                // A nested object is read as a map from language code to text: the device language
                // is tried first, then the fallback. For example, {"en":"Hi","de":"Hallo"} yields
                // "Hallo" on a German device and "Hi" on a French one.
                String language = Locale.getDefault().getLanguage();
                JSONObject json = (JSONObject) value;

                String localized = optString(json, language);
                if (localized == null) {
                    localized = optString(json, DEFAULT_LOCALE);
                }

                if (localized != null) {
                    return localized;
                }
            }

            // Reached for any value that is neither a string nor an object, or for a language map
            // whose two candidate entries are both missing or not strings.
            throw new JSONException("can't find string for key " + key);
        }

        private String optString(JSONObject json, String name) {
            // A missing name gives null from opt, and a non-string entry is also turned into null,
            // so the caller falls through to the next language.
            Object value = json.opt(name);
            return value instanceof String ? (String) value : null;
        }
    };

    Parser<Boolean> BOOL_PARSER = new Parser<Boolean>() {
        @Override
        public final Boolean call(JSONObject object, String key) throws JSONException {
            return object.getBoolean(key);
        }
    };

    Parser<Double> DOUBLE_PARSER = new Parser<Double>() {
        @Override
        public final Double call(JSONObject object, String key) throws JSONException {
            return object.getDouble(key);
        }
    };

    Parser<Long> LONG_PARSER = new Parser<Long>() {
        @Override
        public final Long call(JSONObject object, String key) throws JSONException {
            return object.getLong(key);
        }
    };

    Parser<Float> FLOAT_PARSER = new Parser<Float>() {
        @Override
        public final Float call(JSONObject object, String key) throws JSONException {
            // Reads the raw value and narrows it with Number.floatValue, so any stored numeric
            // type is accepted, e.g. 2 becomes 2.0f.
            return ((Number) object.get(key)).floatValue();
        }
    };
}
