/*
 * Turns incoming promo events into at most one promo shown on a visible in-app activity, and
 * carries promo callbacks back into counters, analytics and an optional caller listener. The
 * constructor feeds RESUMED and PAUSED states of the app's own activities into a BehaviorSubject.
 * onEvent passes the event through the replaceable name filter, and checkEventHandler bumps the
 * event counter and picks the first eligible promo. onAppActivityVisible then waits for a RESUMED
 * state and runs the chosen show action on that activity's UI thread. Promo callbacks reach
 * defaultListener directly or through a per-type interceptor, and the mPromoShown flag they set
 * keeps a second promo from showing over one already in front.
 */
package com.dradario.custoppromos.promos;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.Scheduler;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.BooleanSubscription;
import android.app.Activity;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoConstants.PromoType;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoEventHandler;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.PromosModule.Promos;
import com.dradario.custoppromos.promos.config.BasePromoConfig;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.custoppromos.promos.promo.BasePromo.EventDetails;
import com.dradario.custoppromos.promos.promo.BasePromo.PromoActionListener;
import com.dradario.custoppromos.rxbinding.ActivityState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages process of receiving, filter, processing, showing promos
 * <p/>
 */
public class PromoControllerImpl implements PromoController {

    private static final String TAG = "PromoControllerImpl";

    /**
     * Accepts every event name; it is the initial filter and the one resetEventFilter restores.
     */
    private static final Func1<String, Boolean> DEFAULT_EVENTS_FILTER = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String s) {
            return true;
        }
    };

    /**
     * Caller-supplied listener; defaultListener forwards each promo callback to it last, after
     * counters, the shown flag and analytics are updated, and skips it while null.
     */
    private PromoActionListener mActionListener;
    /**
     * Set from the flagValue of promo callbacks; the show action built in checkEventHandler reads
     * it and refuses to show another promo while it is true, and clears it itself when show
     * throws.
     */
    private AtomicBoolean mPromoShown = new AtomicBoolean(false);

    private Logger                              mLogger;
    private Analytics                           mAnalytics;
    private PromosModule.Promos                 mPromos;
    private CounterFactory                      mFactory;
    /**
     * The Observable returned by checkEventHandler is subscribed on this single-thread scheduler,
     * so show actions are emitted from that one thread, one after another, and must reach the UI
     * thread through runOnUiThread.
     */
    private Scheduler                           mHandlersScheduler;
    private BooleanSubscription                 mSubscriptions;
    /**
     * Own copy of the interceptors by promo type; setAdapter adds to it, and listenerWithAdapters
     * checks it on every callback, so an interceptor added later applies from the next callback
     * on.
     */
    private Map<PromoType, PromoActionInterceptor> mAdapters;

    /**
     * Holds the latest RESUMED or PAUSED state of an in-app activity and replays it to each new
     * subscriber, which lets onAppActivityVisible act at once when an app activity is already
     * resumed; before the first state arrives it has nothing to replay.
     */
    private  BehaviorSubject<ActivityState> mActivityObservable = BehaviorSubject.create();

    //should return true if occurred promoEvent "fits" the conditions
    private Func1<String, Boolean> mEventsFilter = DEFAULT_EVENTS_FILTER;

    /**
     * Called when promo want to set new promo's state
     */
    private PromoActionListener listenerWithAdapters = new PromoActionListener() {
        // Picks the interceptor registered for the config's promo type, or defaultListener when
        // there is none, so an interceptor sees the event before the default handling.
        @Override
        public void onEvent(EventDetails event, BasePromoConfig config) {
            getListenerFor(config.getPromoType()).onEvent(event, config);
        }

        private PromoActionListener getListenerFor(PromoType type) {
            if (!mAdapters.containsKey(type)) {
                mLogger.d(TAG, "using default listener for promo : " + type.getName());
                return defaultListener;
            }
            mLogger.v(TAG, "uses interceptor for promo : " + type.getName());
            PromoActionInterceptor interceptor = mAdapters.get(type);
            // The same defaultListener is set as the wrapped listener on every lookup, so an
            // interceptor always delegates to the controller's default handling however it was
            // registered.
            interceptor.setWrapped(defaultListener);
            return interceptor;
        }
    };

    private PromoActionListener defaultListener = new PromoActionListener() {
        @Override
        public void onEvent(EventDetails event, BasePromoConfig config) {
            mLogger.v(TAG, "event : " + event.tag);
            // A click adds one to the per-promo clicks counter; the counter is fetched by promo
            // name, so promos sharing a name share it.
            if (event.tag == PromoConstants.PROMO_CLICKED) {
                mLogger.d(TAG, "PROMO_CLICKED event received");
                Counter clickCounter = mFactory.getClicksCounter(config.getPromoName());
                mLogger.d(TAG, "current clicks count : " + clickCounter.get());
                clickCounter.increment();
                mLogger.d(TAG, "current clicks count incremented");
            }

            // Null leaves the shown state unchanged; true or false replaces it, so an event
            // carrying false lets the next show action from checkEventHandler go ahead.
            if (event.flagValue != null) {
                mPromoShown.set(event.flagValue);
            }
            if (event.needsAnalytics) {
                mAnalytics.send(event.tag, config.getAnalyticsParams());
            }
            if (mActionListener != null) {
                mActionListener.onEvent(event, config);
            }
        }
    };

    /**
     * Constructor of the class
     * @param promos list of available promos
     * @param adapters a key-value map where promos type are associated with adapters
     */
    public PromoControllerImpl(
            final Promos promos,
            final Map<PromoType, PromoActionInterceptor> adapters,
            final Analytics analytics,
            final CounterFactory counterFactory,
            final Logger logger,
            Observable<ActivityState> fromLibrary) {

        // Every promo added to the Promos holder reports to it, so this routes all promo callbacks
        // into the interceptor lookup.
        mPromos = promos;
        mPromos.setListener(listenerWithAdapters);
        mFactory = counterFactory;
        mLogger = logger;
        // Copied into a HashMap so setAdapter can put entries even when the caller passes an
        // unmodifiable map, such as the empty map PromosModule uses by default, and without
        // changing the caller's map.
        mAdapters = new HashMap<>(adapters);

                fromLibrary.filter(new Func1<ActivityState, Boolean>() {
                    @Override
                    public Boolean call(ActivityState activityState) {
                        // Only RESUMED and PAUSED states of activities belonging to the app reach
                        // the subject; other states, and states whose activity reference is
                        // already empty, are dropped.
                        boolean state = activityState.state == ActivityState.State.RESUMED || activityState.state == ActivityState.State.PAUSED;
                        return state && isInAppActivity(activityState.activity.get());
                    }
                })
                .subscribe(mActivityObservable);


        mAnalytics = analytics;
        //TODO create appropriate scheduler here
        mHandlersScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

        mActivityObservable.subscribe(new Action1<ActivityState>() {
            @Override
            public void call(ActivityState activityState) {
                switch (activityState.state) {
                    case CREATED:
                        mLogger.d(TAG, "fromLibrary new subscription");
                        mSubscriptions = new BooleanSubscription();
                        break;
                    case DESTROYED:
                        mLogger.d(TAG, "release subscription");
                        if (mSubscriptions != null) {
                            mSubscriptions.unsubscribe();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Decides by package names: true when the activity class's package name contains the
     * application class's package name as a substring, e.g. application in "a.b" and activity in
     * "a.b.ui" gives true, activity in "c.d" gives false. A null activity is never in-app.
     */
    private <T extends Activity> boolean isInAppActivity(T activity) {
        if (activity == null) {
            return false;
        }
        String appPackage = activity.getApplication().getClass().getPackage().getName();
        String activityPackage = activity.getClass().getPackage().getName();

        if (activityPackage.contains(appPackage)) {
            mLogger.d(TAG, "inAppActivity : true");
            return true;
        } else {
            mLogger.d(TAG, "not inAppActivity");
            return false;
        }
    }

    /**
     * Выполняет действия в UI-потоке, когда активити приложения становится видимой (RESUMED).
     * @param actions actions to run on the visible activity
     */
    private <T> void onAppActivityVisible(final Observable<Action1<Activity>> actions) {
        //Наблюдает за активити и пропускает, когда активити стала видимой
        mLogger.d(TAG, "onAppActivityVisible");
        // Only the first RESUMED state, the current one if an app activity is showing, is
        // flat-mapped to a subscription of actions, and the subscription ends with it.
        Observable<ActivityState> resumed = mActivityObservable.filter(new Func1<ActivityState, Boolean>() {
            @Override
            public Boolean call(ActivityState state) {
                return state.state == ActivityState.State.RESUMED;
            }
        }).take(1);

        // The single RESUMED state is shared, moved to the main thread, and expanded into one
        // Action0 per action from the given Observable; each Action0 reads the activity only when
        // it runs.
        resumed.share()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ActivityState, Observable<Action0>>() {
                    @Override
                    public Observable<Action0> call(final ActivityState activityState) {
                        mLogger.d("VisibilityHandler", "applying flatMap to activityObservable");
                        return actions.<Action0>map(new Func1<Action1<Activity>, Action0>() {
                            @Override
                            public Action0 call(final Action1<Activity> action) {
                                mLogger.d("VisibilityHandler", "created runOnUIThread action");
                                return new Action0() {
                                    @Override
                                    public void call() {
                                        // The activity may no longer be reachable when the action
                                        // runs; the action is then dropped and the promo is not
                                        // shown.
                                        final Activity activity = activityState.activity.get();
                                        if (activity != null) {
                                            // Actions arrive on whatever thread the actions
                                            // Observable emits on, for onEvent the handlers
                                            // scheduler, so showing is posted to the activity's UI
                                            // thread.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    action.call(activity);
                                                }
                                            });
                                        }
                                    }
                                };
                            }
                        });
                    }
                })
                .subscribe(new Action1<Action0>() {
                    @Override
                    public void call(Action0 task) {
                        mLogger.d("VisibilityHandler", "calling action");
                        // Runs on the emitting thread and only posts the UI work built above.
                        task.call();
                    }
                });
    }

    /**
     * Called if some event happened and promo-controller may to show promo
     * @param event -- event that was processed
     */
    @Override
    public void onEvent(final PromoEvent event) {
        // Deferred so that the filter and the handler check run when an app activity is
        // visible.
        Func0<Observable<PromoEvent>> justEvent = new Func0<Observable<PromoEvent>>() {
            @Override
            public Observable<PromoEvent> call() {
                return Observable.just(event);
            }
        };

        onAppActivityVisible(
                Observable.defer(justEvent).filter(new Func1<PromoEvent, Boolean>() {
                    @Override
                    public Boolean call(PromoEvent promoEvent) {
                        // The filter field is read on each call, so a filter set or reset after
                        // onEvent but before a RESUMED state arrives still decides whether this
                        // event is handled.
                        return mEventsFilter.call(promoEvent.getName());
                    }
                })
                .flatMap(new Func1<PromoEvent, Observable<Action1<Activity>>>() {
                    @Override
                    public Observable<Action1<Activity>> call(PromoEvent promoEvent) {
                        mLogger.d(TAG, "checking handlers");
                        // An event rejected by the filter never reaches checkEventHandler, so
                        // nothing is shown and its event counter is not incremented.
                        return checkEventHandler(promoEvent).subscribeOn(mHandlersScheduler);
                    }
                })
        );
    }

    /**
     * Helper method, initializes global counters for days from start
     * @param day -- day number starting from  app first run
     */
    @Override
    public void onDayEvent(int day) {
        // Sets rather than adds: day 5 sets both the counter of the OnDay event, an event
        // checkEventHandler also passes to each promo's checkHandlers, and the global days counter
        // to 5.
        mLogger.d(TAG, "onDayEvent days : " + day);
        mFactory.getForEvent(PromoConstants.DefaultEvents.OnDay).set(day);
        mFactory.getDaysCounter().set(day);
    }

    /**
     * Check is event matches with promo handlers
     * @param event event occurred
     * @return asynchronous call promise
     */
    private Observable<Action1<Activity>> checkEventHandler(PromoEvent event) {
        //first of all we must increase event's counter
        Counter counter = event.getCounter(mFactory);
        // Counted before any promo is considered, so every event passing the filter adds one to
        // its counter even when no promo is shown.
        counter.increment();

        mLogger.v(TAG, "counter for event : " + event.getName() + " equals " + counter.get());

        //then we will found promo suitable for the event and current conditions
        //if our needs are satisfied we will return an action that shows it

        List<BasePromo> promos = mPromos.getPromos();
        // Promos are tried in list order and the loop returns on the first that qualifies, so at
        // most one promo is offered per event and later matching promos are not.
        for (final BasePromo promo : promos) {
            final Counter impressions = mFactory.getImpressionsCounter(promo.getPromoName());
            // A limit of -1 means unlimited; otherwise the promo qualifies while impressions stay
            // below the limit, e.g. limit 3 with 2 impressions qualifies, and once that show
            // raises the count to 3 it no longer does.
            boolean isImpressionCounter = (impressions.get() < promo.getTotalImpressionsLimit() || promo.getTotalImpressionsLimit() == -1);
            boolean isTime = promo.checkHandlers(mFactory, event, PromoEvent.createEvent(PromoConstants.DefaultEvents.OnDay));

            mLogger.d(TAG, "for promo " + promo.getPromoName() + " isImpressionsCounter = " + isImpressionCounter + " isHandlersInTime = " + isTime);

            boolean canShow = isTime && isImpressionCounter;
            if (canShow) {
                return Observable.just(new Action1<Activity>() {
                    @Override
                    public void call(Activity activity) {
                        // Checked when the action runs on the UI thread, not when the promo was
                        // chosen, so a promo shown in between blocks this one; a blocked promo is
                        // dropped, not retried.
                        boolean inShow = mPromoShown.get();
                        if (inShow) {
                            mLogger.v(TAG, "can't show promo " + promo.getPromoName() + " , because other in front");
                        } else {
                            mLogger.v(TAG, "going to show promo " + promo.getPromoName());
                            try {
                                // The impressions count before this show is passed in, and it is
                                // raised only if show returns normally, so a failing show does not
                                // use up an impression.
                                promo.show(activity, impressions.get());
                                impressions.increment();

                            } catch (RuntimeException e) {
                                mLogger.e(TAG, e);
                                // Clears the flag in case the promo set it before throwing, so a
                                // failed show does not block later promos.
                                mPromoShown.set(false);
                            }
                        }
                    }
                });
            }
        }

        // No qualifying promo gives an empty Observable, so onAppActivityVisible runs nothing for
        // this event.
        return Observable.empty();
    }

    /**
     * Sets global promo events listener
     * @param listener -- the listener
     */
    @Override
    public void setActionListener(PromoActionListener listener) {
        mLogger.d(TAG, "setActionListener");
        mActionListener = listener;
    }

    /**
     * Adds to adapters map a promo type and adapter
     * @param type promo type identifier
     * @param adapter adapter associated to the promoType
     */
    @Override
    public void setAdapter(PromoType type, PromoActionInterceptor adapter) {
        mLogger.d(TAG, "setAdapter for promo : " + type.getName());
        // Replaces any interceptor already registered for this type; it is used from the next
        // promo callback on.
        mAdapters.put(type, adapter);
    }

    @Override
    public Observable<List<BasePromo>> getPromosForEvent(final String event) {
        // Each subscription scans the promos again and emits one list, in list order and empty
        // when nothing matches; a promo appears at most once because the inner loop stops at its
        // first handler with a matching event name.
        return Observable.create(new Observable.OnSubscribe<List<BasePromo>>() {
            @Override
            public void call(Subscriber<? super List<BasePromo>> subscriber) {
                List<BasePromo> relevantPromos = new ArrayList<>();
                for (BasePromo promo : mPromos.getPromos()) {
                    List<PromoEventHandler> handlers = promo.getPromoHandlers();
                    for (PromoEventHandler handler : handlers) {
                        // Exact, case-sensitive match against the argument, which must not be null
                        // when any promo has handlers.
                        if (event.equals(handler.getEventName())) {
                            relevantPromos.add(promo);
                            break;
                        }
                    }
                }

                subscriber.onNext(relevantPromos);
            }
        });
    }

    @Override
    public void setEventFilter(Func1<String, Boolean> mEventsFilter) {
        // The filter returns true to let an event name through; it also applies to events already
        // passed to onEvent whose activity has not yet resumed.
        this.mEventsFilter = mEventsFilter;
    }

    @Override
    public void resetEventFilter() {
        this.mEventsFilter = DEFAULT_EVENTS_FILTER;
    }

}
