/*
 * Loads a config response and feeds it through a pipeline of modules, then reports and caches the
 * results. Builder puts together the dependencies: a lifecycle subject, a logger wrapped with the
 * log level, analytics, the platform and a purchase provider. It falls back to an OkHttp loader
 * when none is given, wires a retry error strategy and a dependency supplier into the pipe, and
 * hands the loader and pipe to a new instance. load() asks the loader to update with this manager
 * as listener, and the loader's callbacks push a response into the pipe whose completion stream
 * load() maps to success booleans. Error-free results are written to the cache on an IO thread,
 * relabelled as coming from the cache.
 */
package com.dradario.custoppromos;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradario.custoppromos.compat.ErrorStrategyWithRetry;
import com.dradario.custoppromos.compat.LoggerWithMode;
import com.dradario.custoppromos.configure.PurchaseDescr;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.DependenciesProviderImpl;
import com.dradario.custoppromos.exceptions.ModuleNotFoundException;
import com.dradario.custoppromos.loader.ConfigLoader;
import com.dradario.custoppromos.loader.ConfigLoaderListener;
import com.dradario.custoppromos.loader.fastnetworking.OkHttpConfigLoader;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.rxbinding.ActivityObservable;
import com.dradario.custoppromos.rxbinding.ActivityState;

import java.util.Collections;
import java.util.Set;

public class ConfigManager implements ConfigLoaderListener {

    private static final String TAG = "ConfigManager";

    private DependenciesProvider mDependencies;
    /**
     * Static and overwritten by every constructor call, so the debuggable flag of the most
     * recently built manager is what isDebug and isVerboseMode report.
     */
    private static boolean isDebug;

    private ConfigLoader mLoader;

    private ModulesPipe mModules;

    private String mConfigName;

    private static final String VERSION_KEY = ConfigManager.class.getSimpleName() + ".AppVersion";

    /**
     * Default config name, used when Builder.configName is not called; the same value is the
     * OkHttp loader's path and the key under which results are cached.
     */
    private static final String CONFIG_FILE = "promos.json";

    /**
     * Only Builder.build calls this; the loader and the pipe are attached afterwards through
     * setLoader and setModules.
     */
    private ConfigManager(DependenciesProvider data, String configName) {
        mDependencies = data;
        isDebug = checkMode(data.getContext());
        mConfigName = configName;
    }

    public DependenciesProvider getDependencies() {
        return mDependencies;
    }

    public Logger getLogger() {
        return mDependencies.getLogger();
    }

    private Context getContext() {
        return mDependencies.getContext();
    }

    public void setLoader(ConfigLoader loader) {
        mLoader = loader;
    }

    /**
     * Subscribes once to the pipe's completion, so caching runs for every later result. Error
     * items, which the pipe emits instead of terminating, are filtered out and never reach the
     * cache.
     */
    private void setModules(ModulesPipe modules) {
        mModules = modules;
        //noinspection unchecked
        mModules.<ModuleData<?>>getCompletion()
                .filter(new Func1<ModuleData<?>, Boolean>() {
                    @Override
                    public Boolean call(ModuleData<?> input) {
                        return !input.hasError();
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<ModuleData<?>>() {
                    @Override
                    public void call(ModuleData<?> input) {
                        mDependencies.getLogger().v(TAG, "source of config : " + input.getResponse().getSource());
                        // The cached copy is tagged with source CACHE, while the log line above
                        // still shows where this response actually came from.
                        ConfigResponse modified = input.response.copyWithSource(ConfigResponse.Source.CACHE);
                        mDependencies.getLogger().d(TAG, "caching data : " + input.getJSON().toString());
                        // Stored under the config name, so a newer successful result replaces the
                        // previous cache entry.
                        mDependencies.getCache().put(mConfigName, modified);
                    }
                });
    }

    /**
     * Returns the same flag as isDebug; there is no separate verbose state.
     */
    public static boolean isVerboseMode() {
        return isDebug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Bitwise test of FLAG_DEBUGGABLE in the application flags; any nonzero result means the
     * installed app is marked debuggable.
     */
    private boolean checkMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Starts the loader before subscribing to completion. Because completion is backed by a
     * BehaviorSubject, a result that arrives early is still replayed to the caller. Each result
     * maps to true when error-free and false otherwise, with the error message logged when one is
     * present. It requires setLoader and setModules to have run, which build() guarantees.
     */
    public Observable<Boolean> load() {
        startLoader(getContext());
        return mModules.getCompletion()
                .map(new Func1<ModuleData<?>, Boolean>() {
                    @Override
                    public Boolean call(ModuleData<?> moduleData) {
                        boolean hasError = moduleData.hasError();
                        if (!hasError) {
                            return true;
                        } else {
                            Throwable error = moduleData.getError();
                            if (error != null) {
                                mDependencies.getLogger().d(TAG, "parsing failed, error : " + error.getMessage());
                            }
                            return false;
                        }
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mDependencies.getLogger().d(TAG, "load onNext : " + aBoolean);
                    }
                });
    }

    private void startLoader(Context context) {
        // Passes this manager as the listener, so the loader's result comes back through
        // onConfigUpdated or onConfigUpdateFailed.
        mLoader.updateConfig(this);
    }

    @Override
    public void onConfigUpdated(ConfigResponse response) {
        // Hands the response to the pipe head, which checks it for null or an embedded error
        // itself.
        mModules.call(response);
    }

    @Override
    public void onConfigUpdateFailed() {
        mDependencies.getLogger().e(TAG, "onConfigUpdateFailed");
        // Turns a failed update into an error response so that it goes through the pipe's error
        // handling and retry strategy like any other error.
        mModules.call(ConfigResponse.withError(ConfigResponse.Source.CACHE,
                new IllegalStateException("Can't get valid response")));
    }

    @SuppressWarnings("unchecked")
    public <O> O getModuleOutput(Class<? extends Module> moduleClass) throws ModuleNotFoundException {
        // Raw casts bridge the wildcard-typed class to the pipe's generic lookup;
        // ModuleNotFoundException propagates when that module has produced no output yet.
        return (O)mModules.getModuleOutput((Class)moduleClass);
    }

    public static Builder create(Application context) {
        // Rejects a null Application early, because build() needs it for lifecycle, package name
        // and version lookups.
        if (context == null) throw new IllegalArgumentException("Application can't be null!");
        return new Builder(context);
    }

    /**
     * Passed with the logger to LoggerWithMode in wrap().
     */
    public enum LogLevel {
        DEBUG, VERBOSE, ERROR, SILENT
    }


    public enum BuildType {
        /**
         * The postfix is sent to the loader as the build-type part of its config parameters.
         */
        GOOGLE("android"), AMAZON("amazon");

        private String postfix;

        private BuildType(String postfix) {
            this.postfix = postfix;
        }
    }

    public enum PlatformType {
        TABLET("tablet"), PHONE("phone");

        private String platform;

        private PlatformType(String platform) {
            this.platform = platform;
        }
    }
    
    /**
     * Fluent configuration with defaults for every field, so create(app).build() works without any
     * other call.
     */
    public static class Builder {

        /**
         * Default lifecycle source, which derives activity states from the Application.
         */
        private static final Func1<Application, Observable<ActivityState>> DEFAULT_LIFECYCLE_PROVIDER =
                new Func1<Application, Observable<ActivityState>>() {
                    @Override
                    public Observable<ActivityState> call(Application context) {
                        return ActivityObservable.create(context);
                    }
                };

        private Application mmContext;
        /**
         * EMPTY is a sentinel: build() replaces it with an OkHttp loader.
         */
        private ConfigLoader mmLoader = ConfigLoader.EMPTY;
        /**
         * Handed to ErrorStrategyWithRetry together with the error handler.
         */
        private int mmRetryCount = 2;
        private LogLevel mmMode = LogLevel.VERBOSE;
        private BuildType mmType = BuildType.GOOGLE;
        private Analytics mmAnalytics = Analytics.EMPTY_IMPL;
        private Logger mmLogger = Logger.DEFAULT_ANDROID_IMPL;
        private PlatformType mmPlatformType = PlatformType.PHONE;
        private String mmConfigPath = CONFIG_FILE;
        private Func2<ConfigLoader, Integer, ConfigResponse> mmErrorHandler = DEFAULT_ERROR_STRATEGY;
        private Func1<Set<PurchaseDescr>, Observable<Set<String>>> mmPurchasedProvider = DEFAULT_PURCHASE_PROVIDER;
        /**
         * Passed unchanged to the loader's setTimeout.
         */
        private long mmTimeout = 5;
        /**
         * When no pipe is configured, the shared EMPTY pipe is used; its source is
         * Observable.empty(), so its completion stream ends without emitting a result.
         */
        private ModulesPipe mmModules = ModulesPipe.EMPTY;
        private Func1<Application, Observable<ActivityState>> mmLifecycleProvider = DEFAULT_LIFECYCLE_PROVIDER;

        private Builder(Application context) {
            mmContext = context;
        }

        public Builder logLevel(LogLevel level) {
            mmMode = level;
            return this;
        }

        public Builder loader(ConfigLoader loader) {
            mmLoader = loader;
            return this;
        }

        public Builder retryCount(int count) {
            mmRetryCount = count;
            return this;
        }

        public Builder errorStrategy(Func2<ConfigLoader, Integer, ConfigResponse> errorHandler) {
            mmErrorHandler = errorHandler;
            return this;
        }

        public Builder buildType(BuildType postfix) {
            mmType = postfix;
            return this;
        }

        public Builder configName(String configPath) {
            mmConfigPath = configPath;
            return this;
        }

        public Builder analytics(Analytics analytics) {
            mmAnalytics = analytics;
            return this;
        }

        public Builder timeout(long timeout) {
            mmTimeout = timeout;
            return this;
        }

        public Builder lifecycle(Func1<Application, Observable<ActivityState>> listener) {
            mmLifecycleProvider = listener;
            return this;
        }

        public Builder modules(ModulesPipe modules) {
            mmModules = modules;
            return this;
        }

        public Builder purchaseProvider(Func1<Set<PurchaseDescr>, Observable<Set<String>>> provider) {
            mmPurchasedProvider = provider;
            return this;
        }

        public Builder logger(Logger logger) {
            mmLogger = logger;
            return this;
        }

        public Builder platform(PlatformType platform) {
            mmPlatformType = platform;
            return this;
        }

        /**
         * The order matters: the dependencies must exist before the manager, the loader must be
         * chosen before it is configured, and the pipe's error policy and dependency supplier must
         * be set before setModules subscribes to it.
         */
        public ConfigManager build() {
            // A BehaviorSubject keeps the latest activity state, so consumers inside the
            // dependencies that subscribe later still see the current state.
            final BehaviorSubject<ActivityState> output = BehaviorSubject.create();
            mmLifecycleProvider.call(mmContext).subscribe(output);

            final DependenciesProvider dependenciesProvider =
                    new DependenciesProviderImpl(mmContext, mmAnalytics, wrap(mmLogger, mmMode),
                            mmPlatformType, output, mmPurchasedProvider);

            final ConfigManager instance = new ConfigManager(dependenciesProvider, mmConfigPath);

            // Reference comparison with the sentinel; any loader passed in, even a custom one, is
            // kept as is.
            if (mmLoader == ConfigLoader.EMPTY) {
                mmLoader = new OkHttpConfigLoader(mmContext, mmConfigPath, dependenciesProvider.getCache(), mmLogger);
            }

            // Package name, build-type postfix and app version name, which is "undefined" when the
            // package lookup fails.
            mmLoader.setConfigParams(getPackageName(mmContext), mmType.postfix, getVersion());
            mmLoader.setTimeout(mmTimeout);

            // The retry strategy gets the manager, the loader, the handler and the count, and
            // becomes the pipe's error policy through setErrorPolicy.
            ErrorStrategyWithRetry retry = new ErrorStrategyWithRetry(instance, mmLoader, mmErrorHandler, mmRetryCount);
            mmModules.setErrorPolicy(retry);
            // A lazy supplier, so the pipe reads the manager's dependencies only when a stage or
            // log call needs them.
            mmModules.setDependenciesImpl(new Func0<DependenciesProvider>() {
                @Override
                public DependenciesProvider call() {
                    return instance.mDependencies;
                }
            });

            instance.setLoader(mmLoader);
            instance.setModules(mmModules);
            return instance;
        }

        private static Logger wrap(Logger mmLogger, LogLevel mmMode) {
            return new LoggerWithMode(mmMode, mmLogger);
        }

        /**
         * Attempt 1 returns the cached config or the default one; every later attempt returns only
         * the default. For example, a second consecutive failure skips the cache.
         */
        public static final Func2<ConfigLoader, Integer, ConfigResponse> DEFAULT_ERROR_STRATEGY =
                new Func2<ConfigLoader, Integer, ConfigResponse>() {
                    @Override
                    public ConfigResponse call(ConfigLoader loader, Integer attempt) {
                        return attempt == 1 ? loader.getCacheOrDefault() : loader.getDefault();
                    }
                };

        /**
         * Reports no purchases at all, whatever descriptors are given.
         */
        public static final Func1<Set<PurchaseDescr>, Observable<Set<String>>> DEFAULT_PURCHASE_PROVIDER = new Func1<Set<PurchaseDescr>, Observable<Set<String>>>() {
            @Override
            public Observable<Set<String>> call(Set<PurchaseDescr> purchaseDescrs) {
                return Observable.just(Collections.<String>emptySet());
            }
        };

        /**
         * Reads versionName from PackageManager for the app's own package.
         */
        public String getVersion() {
            String packageName = getPackageName(mmContext);
            PackageManager manager = mmContext.getPackageManager();
            String appVersion;
            try {
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                appVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = "undefined";
            }
            return appVersion;
        }
    }
}
