package com.dradario.custoppromos.configure;

import java.util.Map;
import java.util.Set;

import unnamed.BooleanStream;

/**
 * Keeps the references it is given. Each getter returns the stored instance, so the maps and
 * streams are shared with the caller rather than copied.
 */
public class ConfigurationProviderImpl implements ConfigurationProvider {
    private Map<String, String> mHeaders;
    private BooleanStream<Set<String>> mPurchasedItems;
    private BooleanStream<Set<String>> mPurchasedTypes;

    public ConfigurationProviderImpl(Map<String, String> headers,
                                     BooleanStream<Set<String>> purchasedItemsObs,
                                     BooleanStream<Set<String>> purchasedTypeObs) {
        mHeaders = headers;
        mPurchasedItems = purchasedItemsObs;
        mPurchasedTypes = purchasedTypeObs;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public BooleanStream<Set<String>> getPurchasedItemsObs() {
        return mPurchasedItems;
    }

    @Override
    public BooleanStream<Set<String>> getPurchasedTypesObs() {
        return mPurchasedTypes;
    }

}
