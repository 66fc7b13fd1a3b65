package com.dradario.custoppromos.utils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

public final class OkHttpHeadersUtils {
    private OkHttpHeadersUtils() {
    }

    /**
     * Header names are case-insensitive, so the map is too: "ETag" is found as "Etag".
     */
    public static Map<String, String> transformToMap(Headers headers) {
        Map<String, String> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            result.put(headers.name(i), headers.value(i));
        }
        return result;
    }
}
