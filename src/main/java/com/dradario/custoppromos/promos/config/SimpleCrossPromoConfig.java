package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.CounterFactory;

import org.json.JSONObject;

/**
 * An alert that offers another app ("appId"); it is shown only while that app is not installed.
 * Without a url its button opens the app's store page.
 */
public class SimpleCrossPromoConfig extends SimpleAlertPromoConfig {
    private final PackageFilter mFilter;

    public interface PackageFilter {
        boolean isInstalled(String packageName);
    }

    private SimpleCrossPromoConfig(JSONObject json, CounterFactory counterFactory, PackageFilter filter) {
        super(json, counterFactory);
        mFilter = filter;
    }

    public static SimpleCrossPromoConfig createConfig(JSONObject json, CounterFactory counterFactory, PackageFilter filter) {
        return new SimpleCrossPromoConfig(json, counterFactory, filter);
    }

    public boolean checkPackages() {
        String appId = getString("appId");
        return appId != null && !mFilter.isInstalled(appId);
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        return url != null ? url : "market://details?id=" + getString("appId");
    }
}
