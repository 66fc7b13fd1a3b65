/*
 * Acts as a process-wide PromoController over a ConfigManager whose module pipe runs
 * configuration, segments, features and promos. Loading starts when the first activity is created,
 * and its Boolean outcome goes into mParsingCompletion. Each module's output is derived from that
 * subject on demand, so callers may subscribe before or after loading. Promo events wait until
 * both the caller's whenReady signal and a promo controller exist, while setters apply to the
 * first controller available. Launch, foreground and background events also keep a session timer
 * that can raise an OnSession event.
 */
package com.dradario.custoppromos.helper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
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

public class ConfigHelper implements PromoController {
    private static final String TAG = "ConfigHelper";
    /**
     * Used when the promotions feature cannot be read; 5 minutes becomes 300000 ms in
     * throwEventIfExpired.
     */
    private static final int DEFAULT_SESSION_TIMEOUT = 5; // in minutes

    /**
     * Only the first call builds the instance; later calls return it and ignore their builder and
     * whenReady.
     */
    public static ConfigHelper instance(ConfigManager.Builder builder, Observable<Void> whenReady) {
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
        // The default ready signal emits one null as soon as it is subscribed, so the event latch
        // opens during construction.
        return instance(builder, Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public final void call(Subscriber<? super Void> subscriber) {
                subscriber.onNext(null);
            }
        }));
    }

    private static ConfigHelper mInstance;

    private Logger mLogger;
    /**
     * Replays the latest FeaturesProvider to every onFeature subscriber, including those that
     * arrive after loading.
     */
    private BehaviorSubject<FeaturesProvider> mFeatures = BehaviorSubject.create();
    /**
     * Fed from whenReady, including its errors, so an error there makes every later event dispatch
     * fail.
     */
    private BehaviorSubject<Void> promoEventsLatch = BehaviorSubject.create();

    private final ConfigManager mManager;
    /**
     * Holds true or false for each load; as a BehaviorSubject it hands the last result to late
     * subscribers of the module getters.
     */
    private BehaviorSubject<Boolean> mParsingCompletion = BehaviorSubject.create();

    /**
     * Replaced on each CREATED activity state and unsubscribed on DESTROYED.
     */
    private CompositeSubscription mSubscriptions;
    private Subscription mAppStateSubscription;

    private ConfigHelper(ConfigManager manager, Observable<Void> whenReady) {
        setAutoUnsubscribe(manager);
        mLogger = manager.getLogger();
        mManager = manager;
        // Forwards the ready signal into the latch that getPromoControllerWithLatch zips against.
        whenReady.subscribe(new Callback<Void>() {
            @Override
            public void onError(Throwable throwable) {
                promoEventsLatch.onError(throwable);
            }

            @Override
            public void onNext(Void nil) {
                promoEventsLatch.onNext(nil);
            }
        });

        // The dependencies' context must be an Application, because activity lifecycle callbacks
        // can only be registered there.
        Application application = (Application) manager.getDependencies().getContext();
        application.registerActivityLifecycleCallbacks(new EventActivityCallbacks());

        // The first state the app-state stream emits is dropped, so only later values reach the
        // foreground/background handler.
        setAppStateController(AppStateObservable
                .ownImpl(application, mLogger)
                .skip(1));

        subscribeToFeaturesHolder();
    }

    private void subscribeToFeaturesHolder() {
        // The subject subscribes to the derived stream, so a failed load ends mFeatures with the
        // pipe error, and every onFeature caller then receives that error.
        getFeatureProvider().subscribe(mFeatures);
    }

    private void loadConfig() {
        mManager
                .load()
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable throwable) {
                        mLogger.e(TAG, "onError " + throwable);
                        // An error is turned into false so that every module getter reports
                        // pipeBroken instead of never emitting.
                        mParsingCompletion.onNext(false);
                    }

                    @Override
                    public void onCompleted() {
                        mLogger.d(TAG, "onCompleted");
                    }

                    @Override
                    public void onNext(Boolean b) {
                        mLogger.d(TAG, "onNext manager : " + String.valueOf(mManager));
                        mParsingCompletion.onNext(b);
                    }
                });
    }

    private void setAutoUnsubscribe(ConfigManager manager) {
        manager.getDependencies().getActivityListener()
                .subscribe(new Action1<ActivityState>() {
                    @Override
                    public void call(ActivityState c) {
                        switch (c.state) {
                            case CREATED:
                                mLogger.d(TAG, "fromLibrary new subscription");
                                mSubscriptions = new CompositeSubscription();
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
    public void setAppStateController(Observable<AppState> appState) {
        // Foreground and background states become the matching default events; any other state is
        // ignored.
        setAppStateController(appState, new Action1<AppState>() {
            @Override
            public void call(AppState appState) {
                switch (appState) {
                    case FOREGROUND:
                        onEvent(PromoConstants.DefaultEvents.OnEnterForeground.obtain());
                        break;
                    case BACKGROUND:
                        onEvent(PromoConstants.DefaultEvents.OnEnterBackground.obtain());
                        break;
                }
            }
        });
    }

    public void setAppStateController(Observable<AppState> appState, Action1<AppState> handleState) {
        // Only one app-state source is active at a time; the previous one is cancelled before the
        // new one is subscribed.
        if (mAppStateSubscription != null) {
            mAppStateSubscription.unsubscribe();
        }
        mAppStateSubscription = appState.subscribe(handleState);
    }

    private void checkSession(final Context context) {
        // Takes the session timeout, in minutes, from the promotions feature. Any error, such as a
        // missing feature or a broken pipe, falls back to the default.
        onFeature("promotions", ActivePromos.class)
                .subscribe(new Callback<ActivePromos>() {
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
        // Minutes are converted to milliseconds, e.g. 5 * 60 * 1000 = 300000.
        if (UserOptionsUtil.isSessionExpired(context, timeout * 60 * 1000)) {
            mLogger.d(TAG, "sessionExpired");
            // OnSession matches none of the names checked in onEvent, so dispatching it does not
            // trigger another session check.
            onEvent(PromoConstants.DefaultEvents.OnSession.obtain());
        }
    }

    private Observable<FeaturesProvider> getFeatureProvider() {
        return mParsingCompletion
                .flatMap(this.<FeaturesProvider>getOutput(FeaturesModule.class))
                .doOnNext(new Action1<FeaturesProvider>() {
                    @Override
                    public void call(FeaturesProvider featuresProvider) {
                        mLogger.d(TAG, "FeaturesProvider received : " + featuresProvider);
                    }
                });
    }

    private Observable pipeBroken() {
        return Observable.error(new IllegalStateException("ModulesPipe broken, see logs for details"));
    }

    /**
     * Maps a parse outcome to a module's output. True yields the output, or a
     * ModuleNotFoundException error if the module is absent; false yields the pipeBroken error.
     */
    private <T> Func1<Boolean, Observable<T>> getOutput(
            final Class<? extends Module<?, T, ?>> klass
    ) {
        return new Func1<Boolean, Observable<T>>() {
            @Override
            public Observable<T> call(Boolean parsedSuccessfully) {
                if (parsedSuccessfully) {
                    try {
                        return Observable.just(mManager.getModuleOutput(klass));
                    } catch (ModuleNotFoundException e) {
                        return Observable.error(e);
                    }
                } else {
                    return pipeBroken();
                }
            }
        };
    }

    /**
     * Emits the latest load outcome: true once the pipe has parsed, false if loading failed.
     */
    public Observable<Boolean> getInitializeObservable() {
        return mParsingCompletion.asObservable();
    }

    private Observable<PromoController> getPromosController() {
        return mParsingCompletion
                .flatMap(this.<PromoController>getOutput(PromosModule.class))
                .doOnNext(new Action1<PromoController>() {
                    @Override
                    public void call(PromoController promoController) {
                        mLogger.d(TAG, "PromoController received : " + promoController);
                    }
                });
    }

    private Observable<ConditionsProvider> getConditionProvider() {
        return mParsingCompletion
                .flatMap(this.<ConditionsProvider>getOutput(SegmentsModule.class))
                .doOnNext(new Action1<ConditionsProvider>() {
                    @Override
                    public void call(ConditionsProvider conditionsProvider) {
                        mLogger.d(TAG, "ConditionProvider received : " + conditionsProvider);
                    }
                });
    }

    @Override
    public void onEvent(final PromoEvent event) {
        // Dispatch is deferred until both the ready latch and a promo controller are available;
        // the session bookkeeping below runs immediately.
        getPromoControllerWithLatch()
                .subscribe(new Callback<PromoController>() {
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
        // Launch and foreground may fire OnSession if the stored session has expired; background
        // resets the stored session time.
        if (onLaunch || onResume) {
            checkSession(context);
        } else if (onPause) {
            mLogger.d(TAG, "reset of session...");
            UserOptionsUtil.resetSessionTime(context);
        }
    }

    private Observable<PromoController> getPromoControllerWithLatch() {
        // Each call builds a fresh zip. Because both sources are backed by BehaviorSubjects, a new
        // subscriber pairs the latest latch value with the controller from the latest load result.
        return Observable
                .zip(
                        promoEventsLatch,
                        getPromosController(),
                        new Func2<Void, PromoController, PromoController>() {
                            @Override
                            public PromoController call(Void nil, PromoController promoController) {
                                return promoController;
                            }
                        }
                );
    }

    @Override
    public void onDayEvent(final int day) {
        // Dispatched through the same latch as onEvent, so day events also wait for whenReady.
        getPromoControllerWithLatch()
                .subscribe(new Callback<PromoController>() {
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
        waitForPromoController("setActionListener", new Action1<PromoController>() {
            @Override
            public void call(PromoController promoController) {
                promoController.setActionListener(listener);
            }
        });
    }

    @Override
    public void setAdapter(final PromoConstants.PromoType type, final PromoActionInterceptor adapter) {
        waitForPromoController("setAdapter", new Action1<PromoController>() {
            @Override
            public void call(PromoController promoController) {
                promoController.setAdapter(type, adapter);
            }
        });
    }

    @Override
    public Observable<List<BasePromo>> getPromosForEvent(final String event) {
        return getPromosController().flatMap(new Func1<PromoController, Observable<List<BasePromo>>>() {
            @Override
            public Observable<List<BasePromo>> call(PromoController promoController) {
                return promoController.getPromosForEvent(event);
            }
        });
    }

    @Override
    public void setEventFilter(final Func1<String, Boolean> filterFun) {
        waitForPromoController("setEventFilter", new Action1<PromoController>() {
            @Override
            public void call(PromoController promoController) {
                promoController.setEventFilter(filterFun);
            }
        });
    }

    @Override
    public void resetEventFilter() {
        waitForPromoController("resetEventFilter", new Action1<PromoController>() {
            @Override
            public void call(PromoController promoController) {
                promoController.resetEventFilter();
            }
        });
    }

    private static Observable illegalStateWithMessage(String message) {
        return Observable.error(new IllegalStateException(message));
    }

    /**
     * first() applies the action once, to the first controller produced. Unlike events, this does
     * not wait for whenReady; a failed load reaches onError and is only logged.
     */
    private void waitForPromoController(final String actionType, final Action1<PromoController> actionWithController) {
        getPromosController()
                .first()
                .subscribe(new Callback<PromoController>() {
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

    public <T> Observable<T> onFeature(final String name, final Class<T> klass) {
        // A missing feature name becomes an IllegalStateException error; otherwise the feature is
        // converted with as(klass).
        return mFeatures.flatMap(new Func1<FeaturesProvider, Observable<T>>() {
            @Override
            public Observable<T> call(FeaturesProvider featuresProvider) {
                if (!featuresProvider.containsFeature(name)) {
                    return illegalStateWithMessage("Json doesn't contain feature : " + name);
                }

                return Observable.just(featuresProvider.get(name).as(klass));
            }
        });
    }

    public <T> Future<T> getFeature(String featureName, Class<T> spec) {
        // Wraps the same feature stream as a Future for callers outside Rx.
        return onFeature(featureName, spec).toBlocking().toFuture();
    }

    public Subscription onSegments(Callback<ConditionsProvider> callback) {
        // The returned Subscription lets the caller stop receiving condition providers.
        return getConditionProvider().subscribe(callback);
    }

    class EventActivityCallbacks extends EmptyActivityLifecycleCallbacks {
        /**
         * Per-instance flag so that loading, OnLaunch and the day event happen only for the first
         * activity created.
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
                // Loading starts before the events are raised; those events then wait on
                // mParsingCompletion for the controller.
                loadConfig();
                onEvent(PromoConstants.DefaultEvents.OnLaunch.obtain());
                // The day number passed is the count of days since install, as reported by
                // UserOptionsUtil.
                onDayEvent(UserOptionsUtil.getDaysAfterInstall(activity));
            }
        }

    }

}
