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

    public ModuleData(T payload, ConfigResponse response) {
        this.payload = payload;
        this.response = response;
        mError = null;
    }

    public ModuleData(Throwable error) {
        payload = null;
        response = null;
        mError = error == null ? new IllegalStateException("unknown error") : error;
    }

    public boolean hasError() {
        return mError != null;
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
