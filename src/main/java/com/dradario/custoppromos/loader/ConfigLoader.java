/*
 * Base for config loaders. The caller stores the app id, build type, version and timeout, and then
 * calls updateConfig. updateConfig asks the subclass for a URL and passes it, with the stored
 * timeout, to loadConfig, which reports through a ConfigLoaderListener. Subclasses also supply a
 * default config and a cached-or-default one. EMPTY is a loader whose loads fail at once and whose
 * fallbacks both return the default built from an empty string.
 */
package com.dradario.custoppromos.loader;

import com.dradario.custoppromos.ConfigResponse;

/**
 * Loads the config for this app, build type and version, and falls back to the cached or
 * bundled one.
 */
public abstract class ConfigLoader {
    /**
     * Marks "no loader chosen": the manager then makes its default loader.
     */
    public static final ConfigLoader EMPTY = new ConfigLoader() {
        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public ConfigResponse getDefault() {
            return ConfigResponse.takeDefault("");
        }

        @Override
        public ConfigResponse getCacheOrDefault() {
            return getDefault();
        }

        @Override
        public void loadConfig(String url, long timeout, ConfigLoaderListener listener) {
            // Reports the failure on the caller's thread, before loadConfig returns, so a listener
            // must handle a callback during the call.
            listener.onConfigUpdateFailed();
        }
    };

    /**
     * These stay null until setConfigParams runs, and the timeout stays 0 until setTimeout runs.
     */
    private String mAppId;
    private String mBuildType;
    private String mAppVersion;
    private long mTimeout;

    public void setConfigParams(String appId, String buildType, String appVersion) {
        mAppId = appId;
        mBuildType = buildType;
        mAppVersion = appVersion;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    /**
     * The URL and the timeout are read at call time, so setTimeout must come first for its value
     * to be used. A subclass whose getUrl reads the config params likewise needs setConfigParams
     * first.
     */
    public void updateConfig(ConfigLoaderListener listener) {
        loadConfig(getUrl(), getTimeout(), listener);
    }

    public abstract String getUrl();

    public abstract ConfigResponse getDefault();

    public abstract ConfigResponse getCacheOrDefault();

    public abstract void loadConfig(String url, long timeout, ConfigLoaderListener listener);

    protected String getAppId() {
        return mAppId;
    }

    protected String getBuildType() {
        return mBuildType;
    }

    protected String getAppVersion() {
        return mAppVersion;
    }

    protected long getTimeout() {
        return mTimeout;
    }
}
