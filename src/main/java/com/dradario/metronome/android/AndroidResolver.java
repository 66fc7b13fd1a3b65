/*
 * Bridges the cross-platform game to the Android activity: the game sends numeric action ids
 * through three sendAction overloads, which update local state, call into MetronomeActivity or
 * return a value such as the tempo, paid flag, volume or a GdxBundle. It also takes metronome
 * ticks, forwarding each beat to the game and driving vibration, and runs the camera permission
 * dialogs. The tempo is held in mBpm, saved to MetronomeSettings on pause and reloaded on resume.
 * initialize has to run first, since settings, mVibrator and mGame stay null until it does.
 */
package com.dradario.metronome.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.badlogic.gdx.LifecycleListener;
import com.dradario.core.env.GdxBundle;
import com.dradario.metronome.Game;
import com.dradario.metronome.MetronomeSettings;
import com.dradario.metronomefree.R;
import com.dradario.moreapps.MoreAppsResolver;
import com.dradario.timers.MetronomeTask;

import unnamed.ActionResolver;
import unnamed.AndroidMoreAppsResolver;
import unnamed.PlatformActions;

public class AndroidResolver implements LifecycleListener, MetronomeTask.OnTickListener, ActionResolver, PlatformActions {

    private static final String REFERRAL_NAME = "metronome";
    private volatile MetronomeActivity mActivity;
    /**
     * Written under the synchronized sendAction and read by the tick thread without that lock, so
     * volatile makes each new tempo visible to the reader.
     */
    private volatile int mBpm;
    private Vibrator mVibrator;
    /**
     * Null until initialize; onTick checks for null before using it.
     */
    private volatile Game mGame;
    private MetronomeSettings settings;
    /**
     * Built on the first getMoreAppsResolver call and reused afterwards.
     */
    private MoreAppsResolver moreAppsScreenResolver;

    public AndroidResolver(MetronomeActivity activity) {
        mActivity = activity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initialize() {
        settings = new MetronomeSettings();

        mBpm = settings.getBpm();
        mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // From API 11, hasVibrator reports whether hardware exists; before that only the service
        // lookup is available, so vibration defaults on whenever a Vibrator service is returned.
        settings.setVibrationOn(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? mVibrator.hasVibrator() : mVibrator != null);
        mGame = mActivity.getGame();
    }

    @Override
    public synchronized Object sendAction(int id, Object... args) {
        switch (id) {
            case 1:
                // Only the field changes here; the value reaches settings on the next pause.
                mBpm = (Integer) args[0];
                break;
            case 9:
                // Passing true makes the system volume indicator appear while the level changes.
                setGeneratorVolume((Float) args[0], true);
                break;
            case 16:
                mActivity.loadAd((Float) args[0]);
                break;
            case 25:
                redirectToPaidVersion(args[0].toString());
                break;
            case 24:
                mActivity.openUrl(args[0].toString());
                break;

            case 22:
                // The banner update runs later on the UI thread and reads args at that time.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.updateBannerPosition((Boolean) args[0], (Float) args[1]);
                    }
                });
                break;

            case 28:
                // Casting to the primitive unboxes the value, so a null argument throws
                // NullPointerException.
                updateTermsVisibility((boolean) args[0]);
                break;
        }

        return null;
    }

    // Not synchronized: the metronome's thread asks for the tempo (4) while it holds the task's
    // lock, and stop (3) takes that lock from here, so a lock here would let the two deadlock.
    @Override
    public Object sendAction(int id) {
        // Only ids 4, 10, 17, 21 and 23 return a value; the others return null after their side
        // effect, and an unknown id does nothing.
        switch (id) {
            case 4:
                // mBpm is boxed to an Integer for the Object return type.
                return mBpm;
            case 2:
                mActivity.startMetronome();
                break;
            case 3:
                mActivity.stopMetronome();
                break;

            case 12:
                mActivity.recalculateMetronome();
                break;

            case 26:
                mActivity.onGameStarted();
                break;

            case 21:
                mActivity.restart();
                // falls through: the paid flag is returned after a restart as well

            case 23:
                return mActivity.getResources().getBoolean(R.bool.isPaid);

            case 17:
                return mActivity.updateFlash();
            case 18:
                mActivity.showCameraToast();
                break;
            case 10:
                return getStreamVolume();
            case 6:
                mActivity.showCloseAppDialog();
                break;
        }

        return null;
    }

    @Override
    public boolean isCameraPermissionGranted() {
        // Gives a live permission check each call, with no caching.
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestCameraPermission(final Runnable onGranted) {
        mActivity.requestCameraPermission(onGranted);
    }

    @Override
    public void openSettings() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                        .setMessage(R.string.edit_camera_permission)
                        .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package URI makes the settings screen open on this app's
                                // details page.
                                Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                mActivity.startActivity(myAppSettings);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                alertDialog.show();
                alertDialog.setCanceledOnTouchOutside(false);
                // The buttons are fetched after show() because the dialog creates them when it is
                // first shown; before that getButton returns null.
                Button yesBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                Button noBtn = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
                yesBtn.setTextColor(ResourcesCompat.getColor(mActivity.getResources(), R.color.green_color, null));
                noBtn.setTextColor(ResourcesCompat.getColor(mActivity.getResources(), R.color.red_color, null));
            }
        });

    }

    @Override
    public boolean shouldShowRequestPermissionRationaleForCamera() {
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA);
    }

    @Override
    public boolean isCameraFirstTimeRequested() {
        // Defaults to true, meaning the rationale has not been shown yet;
        // showCameraRationaleDialog stores false under the same key.
        return settings.prefs.getBoolean(Manifest.permission.CAMERA, true);
    }

    @Override
    public void showCameraRationaleDialog(final Runnable onGranted) {
        // The flag is saved before the dialog appears, so the rationale counts as shown even if
        // the user leaves without choosing.
        settings.prefs.putBoolean(Manifest.permission.CAMERA, false);
        settings.savePrefs();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.permission_camera_rationale);
                // With cancel disabled, the dialog closes only through a button; the negative
                // button just dismisses without requesting.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button leads to the system permission request, passing
                        // onGranted through.
                        requestCameraPermission(onGranted);
                    }
                }).setNegativeButton(R.string.wont_flashlight, null);

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setCanceledOnTouchOutside(false);
                Button yesBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                Button noBtn = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
                yesBtn.setTextColor(ResourcesCompat.getColor(mActivity.getResources(), R.color.green_color, null));
                noBtn.setTextColor(ResourcesCompat.getColor(mActivity.getResources(), R.color.red_color, null));
            }
        });
    }

    @Override
    public void pause() {
        // Persists the in-memory tempo so it survives the app going to the background.
        settings.setBpm(mBpm);
    }

    @Override
    public void resume() {
        // Reloads the tempo, replacing any value set since the last pause with what settings hold.
        mBpm = settings.getBpm();
    }

    @Override
    public void dispose() {
    }

    public void setGeneratorVolume(float level, boolean showUI) {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Activity.AUDIO_SERVICE);
        // level is a fraction of the music stream's maximum: with a maximum of 15, a level of 0.5
        // gives round(7.5) = 8 steps.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.round(level * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), showUI ? AudioManager.FLAG_SHOW_UI : 0);
    }

    public float getStreamVolume() {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Activity.AUDIO_SERVICE);
        float current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Returns the inverse of setGeneratorVolume up to rounding: 8 of 15 steps gives about
        // 0.533.
        return calculateVolumeForSlider(current, max);
    }

    /**
     * Forwards the current beat to the game and vibrates on the first beat
     * (or on every beat when there is only one beat).
     *
     * @param beat current beat number
     */
    @Override
    public void onTick(final int beat) {
        // The scene update is handed to the activity's postRunnable instead of running on the tick
        // thread; the null check covers ticks arriving before initialize.
        mActivity.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mGame != null)
                    mGame.setSceneShift(beat);
            }
        });

        // Vibrates for 100 ms on the first beat of each measure, or on every tick when the measure
        // has one beat: with 4 beats only beat 1 vibrates, with 1 beat every tick does.
        if (settings.getVibrate() && (beat == 1 || settings.getBeats() == 1)) {
            mVibrator.vibrate(100);
        }
    }

    /**
     * Bundle-based actions: 7 and 27 return a new bundle, while 101, 102 and unknown ids return
     * null. Id 7 reads the package name from the "key_string" entry and answers under "key_bool";
     * 27 puts this app's package name under "key_string".
     */
    public GdxBundle sendAction(int id, GdxBundle gdxBundle) {
        switch (id) {
            case 102:
                mActivity.hideBanner();
                break;
            case 101:
                mActivity.showBanner();
                break;
            case 7:
                GdxBundle bundle = new GdxBundle();
                boolean isInstalled = mActivity.isPackageInstalled((String) gdxBundle.values.get("key_string"));
                bundle.values.put("key_bool", isInstalled);
                return bundle;
            case 27:
                GdxBundle packageBundle = new GdxBundle();
                String packageName = mActivity.getPackageName();
                packageBundle.values.put("key_string", packageName);
                return packageBundle;
        }
        return null;
    }

    protected void redirectToPaidVersion(String adId) {
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // adId becomes the source value of the listing's referrer parameter.
        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dradario.metronome&referrer=utm_source%3D" + adId));
        try {
            mActivity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void updateTermsVisibility(final boolean show) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The terms container is a view, so its visibility is changed on the UI thread.
                mActivity.containerTerms.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public MoreAppsResolver getMoreAppsResolver() {
        // mGame must be set before the first call, since its more-apps config is read only when
        // the resolver is built; later calls return the cached resolver.
        if (moreAppsScreenResolver == null) {
            moreAppsScreenResolver =
                    new AndroidMoreAppsResolver(mActivity, mGame.getMoreAppsConfig(), mActivity.getMoreAppsFeature(), REFERRAL_NAME) {
                        @Override
                        public final void clearFeature() {
                            // Clearing the more-apps feature hides the banner ad.
                            mActivity.hideBanner();
                        }
                    };

        }
        return moreAppsScreenResolver;
    }

    public MetronomeTask.OnTickListener getTickListener() {
        // The resolver serves as its own tick listener, so the metronome task's ticks arrive at
        // onTick.
        return this;
    }

    private float calculateVolumeForSlider(float current, float max) {
        return current / max;
    }
}
