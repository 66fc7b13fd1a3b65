/*
 * Decides for each failed attempt whether to keep going. While the attempt is within the
 * threshold, it loads a replacement config through the strategy and hands it to the manager. With
 * threshold 3, attempts 1 to 3 return true and attempt 4 returns false, and the throwable is never
 * consulted.
 */
package com.dradario.custoppromos.compat;

import rx.functions.Func2;
import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.loader.ConfigLoader;

public class ErrorStrategyWithRetry implements Func2<Integer,Throwable,Boolean> {

    private Func2<ConfigLoader,Integer, ConfigResponse> mStrategy;
    private int mRetryThreshold;
    private ConfigManager mManager;
    private ConfigLoader mLoader;

    public ErrorStrategyWithRetry(ConfigManager manager, ConfigLoader loader, Func2<ConfigLoader, Integer, ConfigResponse> strategy, int threshold ) {
        mStrategy = strategy;
        mRetryThreshold = threshold;
        mManager = manager;
        mLoader = loader;
    }

    @Override
    public Boolean call(Integer attemp, Throwable throwable) {
        if (attemp > mRetryThreshold) {
            return Boolean.FALSE;
        }

        // The response goes straight to onConfigUpdated before true is returned, so an exception
        // from the strategy propagates out of call.
        ConfigResponse o = mStrategy.call(mLoader, attemp);
        mManager.onConfigUpdated(o);
        return Boolean.TRUE;
    }


}
