/*
 * Wraps a loaded config and parses its body in the constructor, so a malformed body shows up at
 * once through hasError rather than on first use. The parsed object is transient, so after
 * deserialization getJSON parses it again lazily; the error field is not final because that parse
 * may set it. The factories fix the source, and copyWithSource keeps the headers, body and error.
 */
package com.dradario.custoppromos;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One config as a loader delivered it: the response headers, the body and where it came from.
 * A body that is not a JSON object makes the response carry an error.
 */
public class ConfigResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Source {
        NETWORK, CACHE, DEFAULT
    }

    private final Map<String, String> mHeaders;
    private final String mBody;
    private final Source mSource;
    private Throwable mError;
    private transient JSONObject mJson;

    private ConfigResponse(Map<String, String> headers, String body, Source source, Throwable error) {
        // The headers are copied, so later changes to the caller's map don't reach the response;
        // null becomes an empty, unmodifiable map.
        mHeaders = headers == null ? Collections.<String, String>emptyMap() : new HashMap<>(headers);
        mBody = body;
        mSource = source;
        mError = error;
        if (mError == null) {
            getJSON();
        }
    }

    public static ConfigResponse fromNetwork(Map<String, String> headers, String body) {
        return new ConfigResponse(headers, body, Source.NETWORK, null);
    }

    public static ConfigResponse takeDefault(String body) {
        return new ConfigResponse(null, body, Source.DEFAULT, null);
    }

    public static ConfigResponse withError(Source source, Throwable error) {
        return new ConfigResponse(null, null, source, error);
    }

    public ConfigResponse copyWithSource(Source source) {
        return new ConfigResponse(mHeaders, mBody, source, mError);
    }

    public Source getSource() {
        return mSource;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean hasError() {
        return mError != null;
    }

    public Throwable getError() {
        return mError;
    }

    public JSONObject getJSON() {
        if (mJson == null && mError == null) {
            try {
                mJson = new JSONObject(mBody == null ? "" : mBody);
            } catch (JSONException e) {
                // Once an error is set, every later call skips parsing, and getJSON keeps
                // returning null.
                mError = e;
            }
        }
        return mJson;
    }

    @Override
    public String toString() {
        return "ConfigResponse{source=" + mSource + ", error=" + mError + "}";
    }
}
