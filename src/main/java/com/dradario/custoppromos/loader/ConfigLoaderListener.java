/*
 * Receives the outcome of a config load: the new response, or a failure that carries no cause.
 */
package com.dradario.custoppromos.loader;

import com.dradario.custoppromos.ConfigResponse;

public interface ConfigLoaderListener {
    void onConfigUpdated(ConfigResponse response);

    void onConfigUpdateFailed();
}
