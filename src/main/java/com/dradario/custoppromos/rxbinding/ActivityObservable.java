/*
 * Turns the application's activity lifecycle callbacks into an RxJava 1 Observable of
 * ActivityState values. Each subscription registers its own callbacks object, which sends a state
 * with the activity for created, started, resumed, paused, stopped and destroyed. Unsubscribing
 * unregisters that object. The code shown never calls onCompleted, so the stream has no end of its
 * own.
 */
package com.dradario.custoppromos.rxbinding;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradario.custoppromos.compat.EmptyActivityLifecycleCallbacks;
import com.dradario.custoppromos.rxbinding.ActivityState.State;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * The lifecycle steps of every activity of the application.
 */
public final class ActivityObservable {
    private ActivityObservable() {
    }

    public static Observable<ActivityState> create(final Application application) {
        // Nothing is registered until someone subscribes; two subscriptions register two separate
        // callbacks objects.
        return Observable.create(new Observable.OnSubscribe<ActivityState>() {
            @Override
            public void call(final Subscriber<? super ActivityState> subscriber) {
                final Application.ActivityLifecycleCallbacks callbacks = new EmptyActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        subscriber.onNext(new ActivityState(State.CREATED, activity));
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        subscriber.onNext(new ActivityState(State.STARTED, activity));
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        subscriber.onNext(new ActivityState(State.RESUMED, activity));
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        subscriber.onNext(new ActivityState(State.PAUSED, activity));
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        subscriber.onNext(new ActivityState(State.STOPPED, activity));
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        subscriber.onNext(new ActivityState(State.DESTROYED, activity));
                    }
                };
                // Registered before the subscription is added. If the subscriber has already
                // unsubscribed, add unsubscribes the new subscription at once, which unregisters
                // right away.
                application.registerActivityLifecycleCallbacks(callbacks);
                // MainThreadSubscription runs onUnsubscribe on the main thread, and posts it there
                // if unsubscribe is called from another thread.
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        application.unregisterActivityLifecycleCallbacks(callbacks);
                    }
                });
            }
        });
    }
}
