/*
 * Holds the state every ad implementation shares: a weakly held activity, a loaded flag, active
 * and default flags, a testing flag and one event listener. Callers go through load, which checks
 * isActive and then hands off to the subclass's loadAd or reports NOT_ACTIVE. Subclasses report
 * results through the protected on* methods, and each of these forwards to the listener only when
 * one is set. The stored activity is replaced by resume when a non-null activity is passed, and
 * the deprecated show and resume read it back.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Abstraction of advertisement object
 */
public abstract class Advt<T> {
    protected static final String TAG = "Ads";

    /**
     * Not assigned here; getView returns whatever a subclass stored in it, or null if nothing was
     * stored.
     */
    protected T view;
    private final AdvtType type;
    private AdvtListener listener = null;

    public AdvtType getType() {
        return type;
    }

    protected boolean isLoaded = false;

    protected boolean isActive = true;
    protected boolean isDefault = false;

    protected boolean testingEnabled = false;

    protected int priority = Integer.MAX_VALUE;

    /**
     * A weak reference, so holding an ad does not keep the activity alive; get() returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    public Advt(Activity activity, AdvtType type) {
        activityRef = new WeakReference<>(activity);
        this.type = type;
    }

    public final void load() {
        load(null);
    }

    /**
     * Null params are allowed, and load() passes null. A refusal while inactive uses the same
     * onFailedToLoad path as a real failure, so a listener such as AdvtManager handles both the
     * same way.
     */
    public final void load(AdvtParams advtParams) {
        if (isActive) {
            loadAd(advtParams);
        } else {
            onFailedToLoad(AdvtError.NOT_ACTIVE);
        }
    }

    @Deprecated
    public void show() {
        // Passes null to show(Activity) if the stored activity has already been collected.
        show(activityRef.get());
    }

    public abstract void show(Activity activity);

    public void pause() {
    }

    @Deprecated
    public void resume() {
        resume(activityRef.get());
    }

    /**
     * A null activity is ignored, so the previous reference is kept.
     */
    public void resume(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Dispatches onLoaded event to {@link #listener}
     */
    protected void onLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /**
     * Dispatches onFailedToLoad event to {@link #listener}
     */
    protected void onFailedToLoad(AdvtError error) {
        if (listener != null) {
            listener.onAdFailedToLoad(this, error);
        }
    }

    /**
     * Dispatches onFailedToShow event to {@link #listener}
     */
    protected void onFailedToShow(AdvtError error) {
        if (listener != null) {
            listener.onAdFailedToShow(this, error);
        }
    }

    /**
     * Dispatches onOpened event to {@link #listener}
     */
    protected void onOpened() {
        if (listener != null) {
            listener.onAdOpened(this);
        }
    }

    /**
     * Dispatches onClosed event to {@link #listener}
     */
    protected void onClosed() {
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }

    protected void onClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    /**
     * Checks if at least network connection is established
     *
     * @param context context for check
     * @return <code>true</code> if connected, otherwise <code>false</code>
     */
    protected boolean isNetworkAvailable(Context context) {
        // Returns true only when all three hold: there is an active network, it is connected and
        // it is available; no active network gives false.
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Activity.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    public void enableTesting() {
        testingEnabled = true;
    }

    // ABSTRACT METHODS
    protected abstract void loadAd(AdvtParams advtParams);

    public abstract void setPublisherId(String publisherId);

    public void destroy() {
    }

    // GETTERS SETTERS
    public T getView() {
        return view;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setAdvtListener(AdvtListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        // A default ad can't be deactivated. Calling setDefault later does not revisit isActive.
        isActive = active || isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean value) {
        this.isDefault = value;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public static class AdvtParams {

        private final HashMap<Object, Object> params;

        public AdvtParams() {
            this(null);
        }

        public AdvtParams(HashMap<Object, Object> params) {
            // A null map is replaced with a new map of initial capacity 4; a non-null map is
            // assigned as is, so add writes into the caller's map.
            this.params = params == null ? new HashMap<Object, Object>(4) : params;
        }

        /**
         * Returns this so calls chain, e.g. new AdvtParams().add(k1, v1).add(k2, v2); adding an
         * existing key overwrites its value.
         */
        public AdvtParams add(Object key, Object value) {
            params.put(key, value);
            return this;
        }

        public HashMap<Object, Object> getParams() {
            return params;
        }
    }
}
