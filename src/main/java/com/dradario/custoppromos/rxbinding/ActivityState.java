/*
 * Pairs a lifecycle state with the activity that reached it. The activity is held weakly, so get()
 * returns null once that activity has been collected.
 */
package com.dradario.custoppromos.rxbinding;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A lifecycle step of one activity.
 */
public class ActivityState {
    public enum State {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    public final State state;
    public final WeakReference<Activity> activity;

    public ActivityState(State state, Activity activity) {
        this.state = state;
        this.activity = new WeakReference<>(activity);
    }
}
