package com.dradario.custoppromos;

import org.json.JSONObject;

/**
 * What one module of the pipe hands to the next: its payload and the response it came from, or
 * the error that stopped the pipe.
 */
public class ModuleData<T> {
    public final T payload;
    public final ConfigResponse response;
    private final Throwable mError;
    private final boolean mHasError;

    public ModuleData(T payload, ConfigResponse response) {
        this.payload = payload;
        this.response = response;
        mError = null;
        mHasError = false;
    }

    public ModuleData(Throwable error) {
        payload = null;
        response = null;
        mError = error;
        mHasError = true;
    }

    public boolean hasError() {
        return mHasError;
    }

    public Throwable getError() {
        return mError;
    }

    public ConfigResponse getResponse() {
        return response;
    }

    public JSONObject getJSON() {
        return response.getJSON();
    }

    @Override
    public String toString() {
        return "ModuleData{payload=" + payload + ", error=" + mError + "}";
    }
}
