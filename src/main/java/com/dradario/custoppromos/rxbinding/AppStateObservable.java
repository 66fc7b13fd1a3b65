/*
 * Turns the stream of activity lifecycle steps into app visibility changes by counting started
 * activities. Only the start that lifts the count from 0 to 1 and the stop that brings it back to
 * 0 pass the filter. Each of those is then mapped, logged and emitted.
 */
package com.dradario.custoppromos.rxbinding;

import android.app.Application;

import com.dradario.custoppromos.AppState;
import com.dradario.custoppromos.logger.Logger;

import rx.Observable;
import rx.functions.Func1;

/**
 * FOREGROUND when the first activity of the app starts, BACKGROUND when the last one stops.
 */
public final class AppStateObservable {
    private static final String TAG = "AppStateObservable";

    private AppStateObservable() {
    }

    public static Observable<AppState> ownImpl(Application application, final Logger logger) {
        // This is a one-element array so the anonymous filter can change it. All subscribers of
        // the returned observable share this one count.
        final int[] started = {0};
        return ActivityObservable.create(application)
                .filter(new Func1<ActivityState, Boolean>() {
                    @Override
                    public Boolean call(ActivityState activityState) {
                        if (activityState.state == ActivityState.State.STARTED) {
                            return ++started[0] == 1;
                        }
                        // Because of the &&, only STOPPED lowers the count. Trace: A starts (1,
                        // passes), B starts (2), A stops (1), B stops (0, passes).
                        return activityState.state == ActivityState.State.STOPPED && --started[0] == 0;
                    }
                })
                .map(new Func1<ActivityState, AppState>() {
                    @Override
                    public AppState call(ActivityState activityState) {
                        AppState state = activityState.state == ActivityState.State.STARTED ? AppState.FOREGROUND : AppState.BACKGROUND;
                        logger.d(TAG, "app state : " + state);
                        return state;
                    }
                });
    }
}
