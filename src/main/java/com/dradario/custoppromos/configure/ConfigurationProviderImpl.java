/*
 * Holds a header map and two purchase streams, such as those built by ConfigurationModule, and
 * hands back exactly the references it was given, without copying them or subscribing to them. A
 * getter returns null only if null was passed to the constructor.
 */
package com.dradario.custoppromos.configure;

import rx.Observable;
import java.util.Map;
import java.util.Set;

public class ConfigurationProviderImpl implements ConfigurationProvider {
    private Map<String, String> mHeaders;
    private Observable<Set<String>> mPurchasedItems;
    private Observable<Set<String>> mPurchasedTypes;

    public ConfigurationProviderImpl(Map<String, String> headers,
                                     Observable<Set<String>> purchasedItemsObs,
                                     Observable<Set<String>> purchasedTypeObs) {
        mHeaders = headers;
        mPurchasedItems = purchasedItemsObs;
        mPurchasedTypes = purchasedTypeObs;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public Observable<Set<String>> getPurchasedItemsObs() {
        return mPurchasedItems;
    }

    @Override
    public Observable<Set<String>> getPurchasedTypesObs() {
        return mPurchasedTypes;
    }

}
