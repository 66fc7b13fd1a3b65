/*
 * Graphics promo template. The image URL and the click URL are read as template texts, and the
 * image URL, when present, is the only URL to precache.
 */
package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.CounterFactory;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;

/**
 * A full-screen image ("imageUrl") that opens "url" when tapped.
 */
public class GraphicsPromoConfig extends BasePromoConfig {
    private GraphicsPromoConfig(JSONObject json) {
        super(json);
    }

    public static GraphicsPromoConfig createConfig(JSONObject json, CounterFactory counterFactory,
                                                   SimpleCrossPromoConfig.PackageFilter filter) {
        return new GraphicsPromoConfig(json);
    }

    public String getImageUrl() {
        return getString("imageUrl");
    }

    public String getUrl() {
        return getString("url");
    }

    public Collection<String> getAllImageUrls() {
        // Empty when imageUrl is absent, so nothing is queued for download.
        return getImageUrl() == null ? Collections.<String>emptyList() : Collections.singletonList(getImageUrl());
    }
}
