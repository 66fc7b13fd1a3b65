/*
 * Reads one element of a JSON array as a fixed Java type, with one shared selector per type kept
 * as an interface constant. Each selector calls the matching typed getter of JSONArray, so an
 * index out of range or a value that can't be converted ends in a JSONException rather than a null
 * or a default.
 */
package com.dradario.custoppromos.features.selectors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Takes the item at an index of a JSON array as a value of one type.
 */
public interface Selector<T> {
    /**
     * Throws instead of returning a default, so the caller decides how a bad element is handled.
     */
    T get(JSONArray array, int index) throws JSONException;

    Selector<Boolean> BOOLEAN_SELECTOR = new Selector<Boolean>() {
        @Override
        public Boolean get(JSONArray array, int index) throws JSONException {
            return array.getBoolean(index);
        }
    };

    /**
     * Numbers are narrowed here: an element 3.7 comes back as 3.
     */
    Selector<Integer> INT_SELECTOR = new Selector<Integer>() {
        @Override
        public Integer get(JSONArray array, int index) throws JSONException {
            return array.getInt(index);
        }
    };

    Selector<Long> LONG_SELECTOR = new Selector<Long>() {
        @Override
        public Long get(JSONArray array, int index) throws JSONException {
            return array.getLong(index);
        }
    };

    Selector<String> STRING_SELECTOR = new Selector<String>() {
        @Override
        public String get(JSONArray array, int index) throws JSONException {
            return array.getString(index);
        }
    };

    Selector<Double> DOUBLE_SELECTOR = new Selector<Double>() {
        @Override
        public Double get(JSONArray array, int index) throws JSONException {
            return array.getDouble(index);
        }
    };
}
