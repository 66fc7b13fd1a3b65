/*
 * Builds a ConfigurationProvider from a config JSON. It reads the declared purchases, asks the
 * purchase provider which ones are owned, caches those ids on the device, and exposes both the ids
 * and their product types as observables. Live results are merged with ids cached by earlier runs,
 * so subscribers receive a cached set alongside any fresh sets. A non-default provider with no
 * declared purchases is rejected as a malformed config.
 */
package com.dradario.custoppromos.configure;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.Observable;
import rx.functions.Func1;
import android.content.Context;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.exceptions.MailformedConfigException;
import com.dradario.custoppromos.utils.UserOptionsUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConfigurationModule extends com.dradario.custoppromos.Module<Map<String, String>, ConfigurationProvider, ConfigurationDependencies> {
    private static final String TAG = "ConfigurationModule";
    private static final int PURCHASER_TIMEOUT_SEC = 5;

    @Override
    protected ConfigurationProvider process(JSONObject json, final ConfigurationDependencies dependencies, final Map<String, String> headers) {
        final Set<PurchaseDescr> purchaseDescrs = dependencies.getPurchaseMapFinder().findPurchaseSet(json);
        final Func1<Set<PurchaseDescr>, Observable<Set<String>>> provider = dependencies.getPurchasesProvider();
        // Declared purchases are required unless the default provider is in use, and that check
        // compares by reference.
        if (!checkPurchases(provider, purchaseDescrs)) {
            throw new MailformedConfigException("using not-default provider " +
                    "without declared purchses");
        }

        final Observable<Set<String>> purchasesObs = provider.call(purchaseDescrs);
        final Context context = dependencies.getUpper().getContext().getApplicationContext();
        // This subscription starts the provider's stream at once and writes every emitted id set
        // to the cache. It captures the application context because the subscription can outlive
        // this call. The merge below subscribes to purchasesObs directly, not to this shared copy.
        purchasesObs.share().subscribe(new Action1<Set<String>>() {
            @Override
            public void call(Set<String> purchasedItems) {
                dependencies.getUpper().getLogger().d(TAG, "caching purchased items : "+ purchasedItems);
                UserOptionsUtil.cachePurchaseItems(context, purchasedItems);
            }
        });

        Observable<Set<String>> purchaseObsTotalSub = getCachedPuchasedItemsObs(context);
        // Merge emits each set from either source as it arrives, in no fixed order, and ends only
        // when both sources complete. An error in either source, including the cache read's
        // timeout, ends the merge with that error.
        Observable<Set<String>> purchaseObsTotal = Observable.merge(purchasesObs, purchaseObsTotalSub);
        Observable<Set<String>> purchasedTypesObs = getPurchasedTypes(purchaseDescrs, purchaseObsTotal);

        // The types stream is mapped from the merged stream, so each subscription to either stream
        // subscribes to purchasesObs again.
        return new ConfigurationProviderImpl(headers, purchaseObsTotal, purchasedTypesObs);
    }

    private boolean checkPurchases(Func1<Set<PurchaseDescr>, Observable<Set<String>>> provider, Set<PurchaseDescr> purchaseDescrs) {
        return (purchaseDescrs != null && !purchaseDescrs.isEmpty()) || provider == ConfigManager.Builder.DEFAULT_PURCHASE_PROVIDER;
    }

    private Observable<Set<String>> getPurchasedTypes(final Set<PurchaseDescr> purchaseDescrs,
                                                         Observable<Set<String>> cachedObs) {
        return cachedObs.map(new Func1<Set<String>, Set<String>>() {
            @Override
            public Set<String> call(Set<String> ids) {
                // No ids means no types.
                if (ids == null || ids.isEmpty()) {
                    return Collections.emptySet();
                }

                Set<String> types = new HashSet<>();
                // Each id takes the type of the first descriptor with the same id, and ids with no
                // descriptor add nothing. For example, {a, x} with only a declared as inapp gives
                // {inapp}.
                for (String id : ids) {
                    for (PurchaseDescr descr : purchaseDescrs) {
                        if (descr.id.equals(id)) {
                            types.add(descr.productType);
                            break;
                        }
                    }
                }

                return types;
            }
        });
    }

    private Observable<Set<String>> getCachedPuchasedItemsObs(final Context context) {
        // The cache is read anew on each subscription, and a missing list emits an empty set. The
        // timeout fails the stream with a TimeoutException if the read does not emit within
        // PURCHASER_TIMEOUT_SEC seconds.
        return Observable.create(new Observable.OnSubscribe<Set<String>>() {
            @Override
            public void call(Subscriber<? super Set<String>> subscriber) {
                Set<String> total = new HashSet<>();
                List<String> list = UserOptionsUtil.getCachedPurchasedItems(context);
                if (list != null) {
                    for (String s : list) {
                        total.add(s);
                    }
                }
                subscriber.onNext(total);
                subscriber.onCompleted();
            }
        }).timeout(PURCHASER_TIMEOUT_SEC, TimeUnit.SECONDS);
    }

    @Override
    public Func0<ConfigurationDependencies> mapDependencies(final Func0<DependenciesProvider> provider) {
        return new Func0<ConfigurationDependencies>() {
            @Override
            public ConfigurationDependencies call() {
                return new ConfigurationDependenciesImpl(provider.call());
            }
        };
    }
}
