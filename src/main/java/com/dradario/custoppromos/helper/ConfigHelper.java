package com.dradario.custoppromos.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dradario.custoppromos.AppState;
import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.Module;
import com.dradario.custoppromos.ModulesPipe;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.compat.EmptyActivityLifecycleCallbacks;
import com.dradario.custoppromos.compat.modules.ConditionsProvider;
import com.dradario.custoppromos.compat.modules.FeaturesProvider;
import com.dradario.custoppromos.compat.modules.features.ActivePromos;
import com.dradario.custoppromos.configure.ConfigurationModule;
import com.dradario.custoppromos.exceptions.ModuleNotFoundException;
import com.dradario.custoppromos.features.FeaturesModule;
import com.dradario.custoppromos.helper.validators.IabFeatureValidator;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.PromoActionInterceptor;
import com.dradario.custoppromos.promos.PromoController;
import com.dradario.custoppromos.promos.PromosModule;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.custoppromos.rxbinding.ActivityState;
import com.dradario.custoppromos.rxbinding.AppStateObservable;
import com.dradario.custoppromos.segments.SegmentsModule;
import com.dradario.custoppromos.utils.UserOptionsUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ayl;
import unnamed.aym;
import unnamed.ayr;
import unnamed.ays;
import unnamed.aza;
import unnamed.azf;
import unnamed.azg;
import unnamed.azl$1;
import unnamed.azl$2;
import unnamed.baf;
import unnamed.bbl;
import unnamed.bcr;
import unnamed.bde;
import unnamed.bdj;

public class ConfigHelper implements PromoController {
    private static final String TAG = "ConfigHelper";
    private static final int DEFAULT_SESSION_TIMEOUT = 5; // in minutes

    /**
     * Only the first call builds the instance. Later calls return it and ignore both builder and
     * whenReady.
     */
    public static ConfigHelper instance(ConfigManager.Builder builder, ayl<Void> whenReady) {
        if (mInstance == null) {
            mInstance = new ConfigHelper(
                    builder
                            .modules(ModulesPipe.create(new ConfigurationModule())
                                    .with(new SegmentsModule())
                                    .with(new FeaturesModule().validateWith(new IabFeatureValidator()))
                                    .with(new PromosModule())
                                    .build())
                            .build(),
                    whenReady);
        }
        return mInstance;
    }

    public static ConfigHelper instance(ConfigManager.Builder builder) {
        // The default source emits a single value straight away, so promo events are not held
        // back.
        return instance(builder, ayl.a(new ayl.a<Void>() {
            @Override
            public final void call(ayr<? super Void> subscriber) {
                subscriber.onNext(null);
            }
        }));
    }

    private static ConfigHelper mInstance;

    private Logger mLogger;
    private bde<FeaturesProvider> mFeatures = bde.d();
    private bde<Void> promoEventsLatch = bde.d();

    private final ConfigManager mManager;
    private bde<Boolean> mParsingCompletion = bde.d();

    private bdj mSubscriptions;
    private ays mAppStateSubscription;

    private ConfigHelper(ConfigManager manager, ayl<Void> whenReady) {
        // Registered first so that an activity's CREATED state sets up mSubscriptions.
        setAutoUnsubscribe(manager);
        mLogger = manager.getLogger();
        mManager = manager;
        // Events for the promo controller are paired with promoEventsLatch, so whenReady's value
        // or error gates their delivery.
        whenReady.a(new Callback<Void>() {
            @Override
            public void onError(Throwable throwable) {
                promoEventsLatch.onError(throwable);
            }

            @Override
            public void onNext(Void nil) {
                promoEventsLatch.onNext(nil);
            }
        });

        Application application = (Application) manager.getDependencies().getContext();
        // The first activity creation triggers config loading and the launch and day events.
        application.registerActivityLifecycleCallbacks(new EventActivityCallbacks());

        setAppStateController(AppStateObservable
                .ownImpl(application, mLogger)
                .a(new baf(1)));

        subscribeToFeaturesHolder();
    }

    private void subscribeToFeaturesHolder() {
        // Feeds mFeatures once parsing completes. onFeature and checkSession read features from
        // there.
        getFeatureProvider().a((aym<FeaturesProvider>) mFeatures);
    }

    private void loadConfig() {
        mManager
                .load()
                .a(new aym<Boolean>() {
                    @Override
                    public void onError(Throwable throwable) {
                        mLogger.e(TAG, "onError " + throwable);
                    }

                    @Override
                    public void onCompleted() {
                        mLogger.d(TAG, "onCompleted");
                    }

                    @Override
                    public void onNext(Boolean b) {
                        mLogger.d(TAG, "onNext manager : " + String.valueOf(mManager));
                        // Every output lookup below starts from this value; false makes them fail
                        // with pipeBroken.
                        mParsingCompletion.onNext(b);
                    }
                });
    }

    private void setAutoUnsubscribe(ConfigManager manager) {
        manager.getDependencies().getActivityListener()
                .b(new aza<ActivityState>() {
                    @Override
                    public void call(ActivityState c) {
                        switch (c.state) {
                            case CREATED:
                                mLogger.d(TAG, "fromLibrary new subscription");
                                mSubscriptions = new bdj();
                                break;
                            case DESTROYED:
                                mLogger.d(TAG, "release subscription");
                                mSubscriptions.unsubscribe();
                                break;
                        }
                    }
                });
    }

    /**
     * Sets custom {@link AppState} controller for promo control.
     *
     * @see AppState
     */
    public void setAppStateController(ayl<AppState> appState) {
        setAppStateController(appState, new aza<AppState>() {
            @Override
            public void call(AppState appState) {
                switch (appState) {
                    case FOREGROUND:
                        // Routed through onEvent, which also checks whether the session expired.
                        onEvent(PromoConstants.DefaultEvents.OnEnterForeground.obtain());
                        break;
                    case BACKGROUND:
                        onEvent(PromoConstants.DefaultEvents.OnEnterBackground.obtain());
                        break;
                }
            }
        });
    }

    public void setAppStateController(ayl<AppState> appState, aza<AppState> handleState) {
        // Drops the previous source so that only one app state stream drives foreground and
        // background events.
        if (mAppStateSubscription != null) {
            mAppStateSubscription.unsubscribe();
        }
        mAppStateSubscription = appState.b(handleState);
    }

    private void checkSession(final Context context) {
        // The session timeout comes from the "promotions" feature, in minutes. If that feature
        // can't be read, DEFAULT_SESSION_TIMEOUT is used.
        onFeature("promotions", ActivePromos.class)
                .a(new Callback<ActivePromos>() {
                    @Override
                    public void onNext(ActivePromos activePromos) {
                        int timeout = activePromos.getSessionTimeout();
                        throwEventIfExpired(context, timeout);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwEventIfExpired(context, DEFAULT_SESSION_TIMEOUT);
                    }
                });
    }

    private void throwEventIfExpired(Context context, int timeout) {
        // Converts minutes to milliseconds, so 5 gives 300000. The product is an int, so it stays
        // correct only up to 35791 minutes.
        if (UserOptionsUtil.isSessionExpired(context, timeout * 60 * 1000)) {
            mLogger.d(TAG, "sessionExpired");
            onEvent(PromoConstants.DefaultEvents.OnSession.obtain());
        }
    }

    private ayl<FeaturesProvider> getFeatureProvider() {
        return mParsingCompletion
                .b(this.<FeaturesProvider>getOutput(FeaturesModule.class))
                .a(new aza<FeaturesProvider>() {
                    @Override
                    public void call(FeaturesProvider featuresProvider) {
                        mLogger.d(TAG, "FeaturesProvider received : " + featuresProvider);
                    }
                });
    }

    private ayl pipeBroken() {
        return ayl.a(new IllegalStateException("ModulesPipe broken, see logs for details"));
    }

    private <T> azf<Boolean, ayl<T>> getOutput(
            final Class<? extends Module<?, T, ?>> klass
    ) {
        return new azf<Boolean, ayl<T>>() {
            @Override
            public ayl<T> call(Boolean parsedSuccessfully) {
                // Module outputs are requested only after a successful parse; a missing module
                // becomes an error instead of a throw.
                if (parsedSuccessfully) {
                    try {
                        return bbl.a(mManager.getModuleOutput(klass));
                    } catch (ModuleNotFoundException e) {
                        return ayl.a(e);
                    }
                } else {
                    return pipeBroken();
                }
            }
        };
    }

    public ayl<Boolean> getInitializeObservable() {
        return mParsingCompletion.a();
    }

    private ayl<PromoController> getPromosController() {
        return mParsingCompletion
                .b(this.<PromoController>getOutput(PromosModule.class))
                .a(new aza<PromoController>() {
                    @Override
                    public void call(PromoController promoController) {
                        mLogger.d(TAG, "PromoController received : " + promoController);
                    }
                });
    }

    private ayl<ConditionsProvider> getConditionProvider() {
        return mParsingCompletion
                .b(this.<ConditionsProvider>getOutput(SegmentsModule.class))
                .a(new aza<ConditionsProvider>() {
                    @Override
                    public void call(ConditionsProvider conditionsProvider) {
                        mLogger.d(TAG, "ConditionProvider received : " + conditionsProvider);
                    }
                });
    }

    @Override
    public void onEvent(final PromoEvent event) {
        // Dispatch is asynchronous. The session bookkeeping below runs at once, whether or not a
        // controller is available yet.
        getPromoControllerWithLatch()
                .a(new Callback<PromoController>() {
                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) {
                            mLogger.e(TAG, "Error occurred when trying to handle event");
                        }
                    }

                    @Override
                    public void onNext(PromoController promoController) {
                        promoController.onEvent(event);
                    }

                });

        boolean onLaunch = PromoConstants.DefaultEvents.OnLaunch.getName().equals(event.getName());
        boolean onResume = PromoConstants.DefaultEvents.OnEnterForeground.getName().equals(event.getName());
        boolean onPause = PromoConstants.DefaultEvents.OnEnterBackground.getName().equals(event.getName());

        Context context = mManager.getDependencies().getContext();
        // Launch and foreground may emit OnSession. Its name matches neither check, so that event
        // doesn't trigger another session check.
        if (onLaunch || onResume) {
            checkSession(context);
        } else if (onPause) {
            mLogger.d(TAG, "reset of session...");
            // Going to background restarts the session clock that throwEventIfExpired measures
            // against.
            UserOptionsUtil.resetSessionTime(context);
        }
    }

    private ayl<PromoController> getPromoControllerWithLatch() {
        // The combining function drops the latch value and passes only the controller on, so event
        // handlers never see whenReady's value.
        return ayl
                .a(
                        promoEventsLatch,
                        getPromosController(),
                        new azg<Void, PromoController, PromoController>() {
                            @Override
                            public PromoController call(Void nil, PromoController promoController) {
                                return promoController;
                            }
                        }
                );
    }

    @Override
    public void onDayEvent(final int day) {
        getPromoControllerWithLatch()
                .a(new Callback<PromoController>() {
                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) {
                            mLogger.e(TAG, "Error occurred when trying to handle onDayEvent");
                        }
                    }

                    @Override
                    public void onNext(PromoController promoController) {
                        promoController.onDayEvent(day);
                    }
                });
    }

    @Override
    public void setActionListener(final BasePromo.PromoActionListener listener) {
        waitForPromoController("setActionListener", new aza<PromoController>() {
            @Override
            public void call(PromoController promoController) {
                promoController.setActionListener(listener);
            }
        });
    }

    @Override
    public void setAdapter(final PromoConstants.PromoType type, final PromoActionInterceptor adapter) {
        waitForPromoController("setAdapter", new aza<PromoController>() {
            @Override
            public void call(PromoController promoController) {
                promoController.setAdapter(type, adapter);
            }
        });
    }

    @Override
    public ayl<List<BasePromo>> getPromosForEvent(final String event) {
        // Unlike onEvent and onDayEvent, this is not gated by promoEventsLatch.
        return getPromosController().b(new azf<PromoController, ayl<List<BasePromo>>>() {
            @Override
            public ayl<List<BasePromo>> call(PromoController promoController) {
                return promoController.getPromosForEvent(event);
            }
        });
    }

    @Override
    public void setEventFilter(final azf<String, Boolean> filterFun) {
        waitForPromoController("setEventFilter", new aza<PromoController>() {
            @Override
            public void call(PromoController promoController) {
                promoController.setEventFilter(filterFun);
            }
        });
    }

    @Override
    public void resetEventFilter() {
        waitForPromoController("resetEventFilter", new aza<PromoController>() {
            @Override
            public void call(PromoController promoController) {
                promoController.resetEventFilter();
            }
        });
    }

    private static ayl illegalStateWithMessage(String message) {
        return ayl.a(new IllegalStateException(message));
    }

    /**
     * The action runs once a controller is available. Failures are logged with actionType so the
     * caller can be identified.
     */
    private void waitForPromoController(final String actionType, final aza<PromoController> actionWithController) {
        getPromosController()
                .b()
                .a(new Callback<PromoController>() {
                    @Override
                    public void onError(Throwable throwable) {
                        mLogger.e(TAG, "Can't get PromoController when trying to handle " + actionType);
                        if (throwable != null) {
                            mLogger.e(TAG, throwable);
                        }
                    }

                    @Override
                    public void onNext(PromoController promoController) {
                        actionWithController.call(promoController);
                    }
                });
    }

    /**
     * A feature missing from the parsed config ends the stream with an IllegalStateException
     * rather than a null value.
     */
    public <T> ayl<T> onFeature(final String name, final Class<T> klass) {
        return mFeatures.b(new azf<FeaturesProvider, ayl<T>>() {
            @Override
            public ayl<T> call(FeaturesProvider featuresProvider) {
                if (!featuresProvider.containsFeature(name)) {
                    return illegalStateWithMessage("Json doesn't contain feature : " + name);
                }

                return bbl.a(featuresProvider.get(name).as(klass));
            }
        });
    }

    public <T> Future<T> getFeature(String featureName, Class<T> spec) {
        bcr helper = bcr.a(onFeature(featureName, spec));
        ayl source = helper.a;

        // The latch and both references are shared by the subscriber and the returned Future.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        ayl stream = source.c();

        ays subscription = ayl.a(new azl$1(latch, error, value), stream);

        return new azl$2(latch, subscription, error, value);
    }

    public ays onSegments(Callback<ConditionsProvider> callback) {
        return getConditionProvider().a(callback);
    }

    class EventActivityCallbacks extends EmptyActivityLifecycleCallbacks {
        /**
         * One callbacks instance is registered per ConfigHelper, so launch handling runs only for
         * the first activity created.
         */
        private boolean mActivityShown;

        private EventActivityCallbacks() {
            super();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
            if (!mActivityShown) {
                mActivityShown = true;
                // The config load starts before the launch events are sent. Those events are
                // delivered once the promo controller is available.
                loadConfig();
                onEvent(PromoConstants.DefaultEvents.OnLaunch.obtain());
                onDayEvent(UserOptionsUtil.getDaysAfterInstall(activity));
            }
        }

    }

}
