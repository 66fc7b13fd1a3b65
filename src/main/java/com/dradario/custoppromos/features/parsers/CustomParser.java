package com.dradario.custoppromos.features.parsers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an object of a feature class from its JSON object.
 */
public interface CustomParser<T> {
    T instantiate(JSONObject object) throws JSONException;
}
