package com.dradario.custoppromos.features;

import org.json.JSONObject;

/**
 * A feature's JSON object, turned into an object of the class the caller asks for.
 */
public class UnresolvedFeature {
    private final JSONObject mJson;

    public UnresolvedFeature(JSONObject json) {
        mJson = json;
    }

    public <T> T as(Class<T> klass) {
        return AnnotatedStateResolver.resolve(klass, mJson);
    }
}
