package com.dradario.custoppromos.configure.finder;

/**
 * Finds in-app SKUs; the configuration module asks for it but calls nothing on it yet.
 */
public interface SkuFinder {
}
