package com.dradario.custoppromos.configure;

import java.util.Map;
import java.util.Set;

import unnamed.BooleanStream;

/**
 * Request headers, plus streams of purchased item ids and their product types.
 */
public interface ConfigurationProvider {
  Map<String,String> getHeaders();
  BooleanStream<Set<String>> getPurchasedItemsObs();
  BooleanStream<Set<String>> getPurchasedTypesObs();
}
