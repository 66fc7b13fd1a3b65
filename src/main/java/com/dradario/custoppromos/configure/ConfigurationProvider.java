/*
 * Exposes a header map together with streams of purchased item ids and of their product types.
 */
package com.dradario.custoppromos.configure;

import rx.Observable;
import java.util.Map;
import java.util.Set;

public interface ConfigurationProvider {
  Map<String,String> getHeaders();
  Observable<Set<String>> getPurchasedItemsObs();
  Observable<Set<String>> getPurchasedTypesObs();
}
