/*
 * Interstitial that promotes apps listed in string-array resources by opening MoreAppsActivity
 * instead of a network ad. loadAd reads frequency settings from the params map and
 * SharedPreferences, reports installs that followed an earlier click, and marks itself loaded when
 * there is an app to show. show then advances a persisted call counter and app index and launches
 * the popup on every Nth call. Listener events go through one static MoreAppsAdListener, which all
 * instances and MoreAppsActivity share.
 */
package com.dradario.android.advt.moreapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.Interstitial;

import java.util.ArrayList;
import java.util.HashMap;
public class MoreAppsInterstitial extends Interstitial<Activity> {

    /**
     * Defaults used when the params map lacks the matching keys: show on every call, and go
     * through the app list once.
     */
    public static final int SHOW_EVERY_N_DEFAULT = 1;
    public static final int SHOW_ONE_APP_N_TIMES_DEFAULT = 1;
    public static final String IS_FREE = "isFree";
    public static final String SHOW_EVERY_N = "showN";
    public static final String SHOW_ONE_APP_N_TIMES = "showApp";
    public static final String IS_IMMERSIVE_MODE_ENABLED = "immersive";

    static final String PREFS = "moreAppsPrefs";
    /**
     * In SharedPreferences, MAIN_COUNTER counts show calls and SHOW_APP_INDEX holds how many apps
     * of the current round have been shown. The SHOW_ONE_APP_N_TIMES key stores the remaining
     * round count.
     */
    static final String MAIN_COUNTER = "counterMoreApps";
    static final String SHOW_APP_INDEX = "counterShows";
    static final String CHECKED = "checked";
    static final String PKG = "advt_more_extra_pkg";
    static final String NAME = "advt_more_extra_name";

    private boolean mIsFree;
    private int mShowEveryN = SHOW_EVERY_N_DEFAULT;
    private int mShowAppNTimes = SHOW_ONE_APP_N_TIMES_DEFAULT;
    private boolean mIsImmersiveModeEnabled;

    public interface MoreAppsAdListener {
        void onOpen();

        void onClose();

        void onEvent(String name, String param);

        void onGoToMarket();

        void onNoInCounter();
    }

    /**
     * Static, so setting it from anywhere replaces the listener for every instance and for
     * MoreAppsActivity. Each static on* method below does nothing while it is null.
     */
    private static MoreAppsAdListener sCloseListener;

    public static MoreAppsAdListener getCloseListener() {
        return sCloseListener;
    }

    public static void setCloseListener(MoreAppsAdListener closeListener) {
        MoreAppsInterstitial.sCloseListener = closeListener;
    }

    public static void onClose() {
        if (sCloseListener != null) {
            sCloseListener.onClose();
        }
    }

    public static void onGoToMarket() {
        if (sCloseListener != null) {
            sCloseListener.onGoToMarket();
        }
    }

    public static void onNoInCounter() {
        if (sCloseListener != null) {
            sCloseListener.onNoInCounter();
        }
    }

    public static void onOpen() {
        if (sCloseListener != null) {
            sCloseListener.onOpen();
        }
    }

    public MoreAppsInterstitial(Activity activity) {
        super(activity);
    }

    /**
     * There is nothing to configure, so the ID is ignored.
     */
    @Override
    public void setPublisherId(String id) {

    }

    @Override
    protected void loadAd(Advt.AdvtParams params) {
        Activity activity = getActivity();

        HashMap<Object, Object> map = params.getParams();
        if (map != null) {
            Object value = map.get(SHOW_EVERY_N);
            // Map values are cast directly, so SHOW_EVERY_N and SHOW_ONE_APP_N_TIMES must hold
            // Integers and the two flags must hold Booleans.
            mShowEveryN = (value != null) ? (int) value : SHOW_EVERY_N_DEFAULT;

            value = map.get(IS_FREE);
            // A missing IS_FREE means free. When the map itself is null, mIsFree keeps its
            // previous value, which is false at first.
            mIsFree = (value == null) || ((boolean) value);

            value = map.get(SHOW_ONE_APP_N_TIMES);
            // The persisted round count wins over the param, which only serves as the default
            // before anything is stored. This is how decrements made in show carry over to later
            // loads.
            SharedPreferences prefs = MoreAppsUtils.getPrefs(getActivity());
            mShowAppNTimes = prefs.getInt(SHOW_ONE_APP_N_TIMES,
                                          (value != null) ? (int) value : SHOW_ONE_APP_N_TIMES_DEFAULT);

            value = map.get(IS_IMMERSIVE_MODE_ENABLED);
            mIsImmersiveModeEnabled = (value != null) && (boolean) value;
        }

        String[] names = activity.getResources().getStringArray(R.array.advt_moreapps_names);

        int resource = mIsFree ? R.array.advt_moreapps_packages_free : R.array.advt_moreapps_packages_paid;
        String[] packages = activity.getResources().getStringArray(resource);

        ArrayList<String> installedPackages = new ArrayList<String>();
        String packageName;
        // Packages are indexed up to the length of names, so the chosen free or paid package array
        // must be at least as long as the names array.
        for (int i = 0; i < names.length; i++) {
            packageName = packages[i];
            if (MoreAppsHelper.isInstalled(activity, packageName)) {
                installedPackages.add(packageName);
            }
        }

        // install_after_click is sent at most once per app, because the saved marker stops it from
        // repeating on later loads.
        for (String item : installedPackages) {
            if (MoreAppsUtils.isAppClicked(activity, item)) {
                if (!MoreAppsUtils.isInstallAfterClickSaved(activity, item)) {
                    if (sCloseListener != null) {
                        sCloseListener.onEvent("install_after_click", item);
                    }
                    MoreAppsUtils.saveAppInstalledAfterClick(activity, item);
                }
            }
        }

        // Loaded only when there are apps to show and mShowAppNTimes is positive
        if (MoreAppsHelper.getApps(activity, mIsFree, false).size() > 0 && mShowAppNTimes > 0) {
            isLoaded = true;
        }
    }

    @Override
    public void show() {
        Context activity = getActivity();
        if (!isLoaded || activity == null) {
            onNoInCounter();
            return;
        }

        SharedPreferences prefs = MoreAppsUtils.getPrefs(activity);
        int counter = prefs.getInt(MAIN_COUNTER, 0);
        counter++;

        // Unlike loadAd, this fetches with the third argument true, and the size of the result
        // sets when a round ends.
        ArrayList<String[]> apps = MoreAppsHelper.getApps(getActivity(), mIsFree, true);
        int count = apps.size();

        boolean isOpened = false;
        int shows = prefs.getInt(SHOW_APP_INDEX, 0);

        //Проверим, что общее число показов не превысило ожидаемое
        boolean out = shows >= count;
        if (out) {
            // Все приложения показаны: начинаем новый круг
            mShowAppNTimes--;
            // For example, with count 3 and a stored index of 3, the round count drops by one, the
            // index resets to 0, and no popup opens on this call.
            shows = 0;

            onNoInCounter();
        } else {
            // Еще не готово - попробуем показать внутрисайтовый интерстишл
            if (mShowAppNTimes > 0 && count > 0 && counter % mShowEveryN == 0) {
                // Искомый интерстишл нашелся! Переходим к его показу
                isOpened = true;
                // The index is advanced before it is used, so the saved value points at the next
                // app: index 0 shows apps.get(0) and saves 1.
                shows++;

                String[] app = apps.get(shows - 1);

                String name = app[0];
                String packageName = app[1];

                Bundle bundle = new Bundle();
                bundle.putBoolean(IS_FREE, mIsFree);
                bundle.putString(NAME, name);
                bundle.putString(PKG, packageName);
                bundle.putBoolean(IS_IMMERSIVE_MODE_ENABLED, mIsImmersiveModeEnabled);

                Intent intent = new Intent(activity, MoreAppsActivity.class);
                intent.putExtra(MoreAppsActivity.EXTRAS, bundle);

                try {
                    activity.startActivity(intent);
                    // The index stays advanced even when starting the activity fails.
                    onOpened();
                } catch (ActivityNotFoundException e) {
                    // оно не вышло - значит не показываем
                    onNoInCounter();
                }
            }
        }
        // Covers calls skipped by the every-Nth rule or by a used-up round count, so each call
        // that opens nothing reports onNoInCounter exactly once.
        if (!out && !isOpened) {
            onNoInCounter();
        }

        // All three values are written back even when nothing was shown, so the counter advances
        // on every call that passes the loaded check.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(MAIN_COUNTER, counter);
        editor.putInt(SHOW_ONE_APP_N_TIMES, mShowAppNTimes);
        editor.putInt(SHOW_APP_INDEX, shows);
        editor.apply();
    }

    public boolean hasAllPopupsBeenShown() {
        // True when the round count is used up or no app is available, using the same getApps call
        // as loadAd.
        return mShowAppNTimes == 0 || MoreAppsHelper.getApps(getActivity(), mIsFree, false).size() == 0;
    }

    @Override
    protected void onFailedToLoad(AdvtError error) {
        super.onFailedToLoad(error);
        isLoaded = false;
    }
}
