/*
 * Hosts the libGDX metronome game in an Android activity and connects it to sound playback,
 * analytics, remote promo configuration, reminders and the camera permission. onCreate builds the
 * view tree (the game surface with a terms bar over its bottom edge), then wires the resolver, the
 * reminder dialog, the headset receiver and the remote features. onStart and onResume create the
 * background MetronomeTask when none exists. The metroTask and mIsExecuted fields are the shared
 * playback state: startMetronomeTask replaces any old task, destroyMetronome stops and clears it,
 * and pause keeps it alive only while background play is enabled and sound is playing.
 */
package com.dradario.metronome.android;

import rx.Observable;
import rx.Observer;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoOnEventListener;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.custoppromos.promos.config.BasePromoConfig;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.exit_dialog.ExitDialogFeature;
import com.dradario.metronome.Game;
import com.dradario.metronome.MetronomeSettings;
import com.dradario.metronome.android.promo.compat.FeatureEmptyCallback;
import com.dradario.metronome.android.reminder.Reminder;
import com.dradario.metronome.android.support.BaseFaqActivity;
import com.dradario.metronomefree.R;
import com.dradario.moreapps.model.entity.MoreAppsFeature;
import com.dradario.timers.MetronomeTask;

import java.util.HashMap;

import unnamed.AppAnalytics;
import unnamed.AppConfig;
import unnamed.DebugLog;
import unnamed.ExitDialog;
import unnamed.StoreLink;
import unnamed.AppModel;
import unnamed.ExitDialogHelper;
import unnamed.ConfigProvider;
import unnamed.MainScreen;
import unnamed.PromoInterceptor;
import unnamed.RateUsInterceptor;
import unnamed.SilentAudioTrack;

/**
 * Abstract base for the concrete activities, which must supply loadAd, updateBannerPosition and
 * updateFlash; the banner and camera hooks below default to doing nothing.
 */
public abstract class MetronomeActivity extends AndroidApplication
        implements ActivityCompat.OnRequestPermissionsResultCallback, PromoOnEventListener,
        ActivityResultHandler, ConfigProvider {
    /**
     * Given to the config as the CustomAction adapter in initFeatures, where the rate-us
     * interceptor is also added to its handler list.
     */
    protected final PromoInterceptor customActionAdapter = new PromoInterceptor();
    private final RateUsInterceptor rateUsInterceptor = new RateUsInterceptor(this);
    /**
     * Bottom bar holding the privacy policy and terms links; assigned in addTermsLayoutToContent
     * during onCreate, so it is null before that.
     */
    public LinearLayout containerTerms;
    @Override
    public Observer<Void> getConfigLatch() {
        // Delegates to the application object; the cast throws ClassCastException unless the
        // application is a MetronomeApplication.
        return ((MetronomeApplication) getApplication()).configLatch();
    }

    @Override
    public Observable<Boolean> configInitialized() {
        // first() cuts the initialization stream down to its first emitted value and then
        // completes.
        return getConfig().getInitializeObservable().first();
    }

    protected ConfigHelper getConfig() {
        return ((MetronomeApplication) getApplication()).getConfig();
    }

    public MoreAppsFeature getMoreAppsFeature() {
        // Stays null until the "moreapps" feature is delivered to the subscription in
        // initFeatures.
        return moreAppsFeature;
    }

    /**
     * Logs headphone plug changes; it only receives broadcasts between registration in onResume
     * and unregistration in onPause.
     */
    private class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state;
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The "state" extra is 0 for unplugged and 1 for plugged; if it is missing the
                // default -1 is not 0, so it is reported as "on".
                int headphonesState = intent.getIntExtra("state", -1);
                state = headphonesState == 0 ? "off" : "on";
                // Double-brace initialization builds an anonymous HashMap subclass holding the
                // single "parameter" entry.
                AppAnalytics.getInstance().logEvent("headphones", new HashMap<String, String>() {{
                    put("parameter", state);
                }});
            }
        }
    }

    public static final String MARKET = "market://details?id=";
    protected Typeface mTypeface;
    public static final String TAG = "MetronomeActivity";
    protected static final String EXTRAS_COLOR_BG = "color_bg";
    protected static final String MAIN_COLOR_BG = "282627";
    protected static final String SECOND_COLOR_BG = "ad9e81";
    private static final String COMING_SOON = "Coming_soon";

    /**
     * Volatile so that reads made outside the synchronized methods, such as in isPlaying and the
     * UI-thread runnable in startMetronome, see the latest task.
     */
    protected volatile MetronomeTask metroTask;
    /**
     * Set once a task has been created and started, and cleared by destroyMetronome;
     * startMetronome checks it to decide whether a new task is needed.
     */
    protected volatile boolean mIsExecuted;
    private HeadsetReceiver mReceiver;
    protected AndroidResolver mResolver;
    protected Game mGame;

    private MoreAppsFeature moreAppsFeature;
    private ExitDialogFeature exitDialogFeature;

    protected RelativeLayout mLayout;
    protected MetronomeSettings settings;
    private Reminder reminder;
    /**
     * Toast with a custom centered text view, built in onCreate and shown by showCameraToast.
     */
    private Toast mToast;

    /**
     * Id to identify a Camera permission request.
     */
    private static final int REQUEST_CAMERA = 0;

    /**
     * Permissions required to enable flash
     */
    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    /**
     * Runnable to enable the flashlight, run once camera permission is granted.
     */
    private Runnable mCameraSuccessAction;

    /**
     * OnActivityResultListener that will handle activity results and pass them on.
     */
    private OnActivityResultListener mResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MultiDex is installed before super.onCreate so that classes in secondary dex files can
        // be loaded by the rest of startup.
        MultiDex.install(this);
        super.onCreate(savedInstanceState);
        mLayout = new RelativeLayout(this);
        // requestWindowFeature has to run before setContentView below, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        final AppConfig.Builder configBuilder = new AppConfig.Builder();
        // fromName returns null for an unknown market name, so startup stops at once instead of
        // building a config with no market.
        final AppConfig.Market market = AppConfig.Market.fromName("google_play");
        if (market == null) {
            throw new IllegalArgumentException("market can not be null");
        }
        configBuilder.market = market;
        configBuilder.debug = false;
        final AppConfig config = configBuilder.build();

        mResolver = new AndroidResolver(this);
        // Registering the resolver as a libGDX lifecycle listener gives it the application's
        // pause, resume and dispose calls.
        addLifecycleListener(mResolver);
        mGame = new Game(mResolver, config);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useImmersiveMode = true;
        // initializeForView creates the libGDX surface; it is added first so that views added
        // afterwards are drawn above it.
        mLayout.addView(initializeForView(mGame, cfg));
        // The terms bar is added after the game view so it sits on top, and before setContentView
        // so the full tree is installed at once.
        addTermsLayoutToContent();
        setContentView(mLayout);

        TextView textView = new TextView(this);
        textView.setText("Flashlight is not available now\nplease close other apps that use camera\nand try again ");
        textView.setGravity(Gravity.CENTER);

        mToast = new Toast(this);
        mToast.setView(textView);
        mToast.setDuration(Toast.LENGTH_LONG);
        reminder = new Reminder();
        // When the reminder fires, shows a dialog whose message is the notifications array entry
        // at index day; Share closes it and passes the same text to share, which appends the store
        // blurb.
        reminder.addCallback(new Reminder.ReminderCallback() {
            @Override
            public void run() {
                final String message = getResources().getStringArray(R.array.notifications)[
                        day];
                new AlertDialog.Builder(MetronomeActivity.this)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                share(message);
                            }
                        })
                        .setMessage(message)
                        .show();
                // show() does not block, so the notification is cancelled as soon as the dialog
                // appears, not when it is dismissed.
                reminder.cancelNotification(getBaseContext());
            }
        });

        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        settings = new MetronomeSettings();
        // postRunnable queues this work onto the libGDX render thread, so the preference reads and
        // writes below run there and not on the UI thread.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Counts launches: a stored value of 3 becomes 4, and a missing value starts from
                // 0, so the first launch writes 1.
                settings.prefs.putInt("session_1", settings.prefs.getInt("session_1", 0) + 1);

                final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (am.isWiredHeadsetOn()) {
                    AppAnalytics.getInstance().logEvent("headphones", new HashMap<String, String>() {{
                        put("parameter", "startOn");
                    }});
                }

                // The value -1 means no install date has been stored yet, in which case no
                // install-age event is logged.
                if (settings.prefs.getLong("install_date_1", -1L) != -1L) {
                    final String dayBucket = settings.getInstallAgeBucket();
                    // An event is sent only for a non-null bucket for which takeFlag returns
                    // false; a bucket "7" would be logged as "day_7".
                    if (dayBucket != null && !settings.takeFlag(dayBucket)) {
                        AppAnalytics.getInstance().logEvent("day_" + dayBucket);
                    }
                }
            }
        });

        // Created here but registered only in onResume and unregistered in onPause.
        mReceiver = new HeadsetReceiver();

        // Runs after mResolver is assigned, which the moreapps callback in initFeatures depends
        // on.
        handleComingSoonEvents();
        initFeatures();
    }

    private void addTermsLayoutToContent()
    {
        // Inflated with no parent, so the layout params built below decide its size and position.
        containerTerms = (LinearLayout) View.inflate(this, R.layout.layout_terms, null);
        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin comes from a dimension resource already converted to pixels.
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.terms_margin_bottom);

        mLayout.addView(containerTerms, params);

        TextView tvPP = containerTerms.findViewById(R.id.tv_privacy_policy);
        TextView tvTOU = containerTerms.findViewById(R.id.tv_terms_of_use);

        // Opens the privacy policy web page inside FaqActivity; the terms link below works the
        // same way with its own page.
        tvPP.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseFaqActivity.Companion.start(
                                                MetronomeActivity.this,
                                                "https://www.company.example/privacy-policy/",
                                                FaqActivity.class,
                                                false);
                                    }
                                }
        );

        tvTOU.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseFaqActivity.Companion.start(
                                                MetronomeActivity.this,
                                                "https://www.company.example/terms-of-services/",
                                                FaqActivity.class,
                                                false);
                                    }
                                }
        );
    }

    /**
     * Registers the custom promo adapter and subscribes to two remote features; the fields they
     * fill stay null until the config emits them, and FeatureEmptyCallback supplies the observer
     * methods not overridden here.
     */
    private void initFeatures() {

        ConfigHelper cfg = getConfig();

        // The rate-us handler is added before the adapter is registered, so it is already in place
        // when the adapter is first used.
        customActionAdapter.promoHandlers.add(rateUsInterceptor);
        cfg.setAdapter(PromoConstants.PromoType.CustomAction, customActionAdapter);

        cfg.onFeature("exit_dialog", ExitDialogFeature.class)
                .subscribe(new FeatureEmptyCallback<ExitDialogFeature>() {
                    @Override
                    public void onNext(ExitDialogFeature f) {
                        exitDialogFeature = f;
                    }
                });

        cfg.onFeature("moreapps", MoreAppsFeature.class)
                .subscribe(new FeatureEmptyCallback<MoreAppsFeature>() {
                    @Override
                    public void onNext(MoreAppsFeature f) {
                        moreAppsFeature = f;
                        // The feature is also handed to the resolver's more-apps part so the game
                        // side can read it.
                        mResolver.getMoreAppsResolver().setFeature(f);
                    }
                });
    }

    /**
     * Ignores promo impressions; for the promo named COMING_SOON, a click is logged as tap "yes"
     * and any other non-impression event as tap "no".
     */
    private void handleComingSoonEvents() {
        getConfig().setActionListener(new BasePromo.PromoActionListener() {
            @Override
            public void onEvent(BasePromo.EventDetails event, BasePromoConfig p) {

                // Calling equalsIgnoreCase on the constant means a null tag counts as a non-match
                // instead of throwing.
                if (PromoConstants.PROMO_IMPRESSION.equalsIgnoreCase(event.tag)) {
                    return;
                }

                if (COMING_SOON.equals(p.getPromoName())) {
                    boolean tap = PromoConstants.PROMO_CLICKED.equalsIgnoreCase(event.tag);
                    analyticsComingSoonTap(tap);
                }
            }
        });
    }

    public void analyticsComingSoonTap(final boolean yesOrNo) {
        // The event name is the constant lower-cased, and the "tap" parameter is "yes" or "no".
        AppAnalytics.getInstance().logEvent(COMING_SOON.toLowerCase(), new HashMap<String, String>() {{
            put("tap", yesOrNo ? "yes" : "no");
        }});
    }

    public abstract void loadAd(float err);

    public Game getGame() {
        return mGame;
    }

    /**
     * Full-width, wrap-height params pinned to the top or bottom edge and centered horizontally,
     * for placing banners over the game view.
     */
    protected RelativeLayout.LayoutParams getLayoutParams(boolean isTop) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(isTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return layoutParams;
    }

    protected synchronized void share(String message) {
        // Appends the free or paid blurb, chosen by comparing the running package name with the
        // free package name.
        message += " " + getString(getPackageName().equals("com.dradario.metronomefree") ? R.string.more_free : R.string.more_paid);
        Intent intentShare = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
        intentShare = Intent.createChooser(intentShare, getString(R.string.share));
        // NEW_TASK lets the chooser start even when this is called with a non-activity context
        // flow.
        intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentShare);
    }

    /**
     * Runs pause then resume on the UI thread; with background play off this destroys the task and
     * builds a new one, while during background play pause returns early and resume only ends the
     * timed event.
     */
    public void restart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pause();
                resume();
            }
        });
    }

    /**
     * Banner, camera and flash hooks do nothing by default; getCamera returns null and
     * initializeCamera returns false unless a subclass overrides them.
     */
    public void showBanner() {
    }

    public void hideBanner() {
    }

    public abstract void updateBannerPosition(boolean top, float width);

    public void nullCamera() {
    }

    public boolean initializeCamera(boolean isCamView) {
        return false;
    }

    public abstract boolean updateFlash();

    public Camera getCamera() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it stops the current scene and never reaches the default
        // handler that would finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mGame != null) {
                mGame.stopScene();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lock is held only while posting; the runnable runs later on the UI thread and goes
     * through the synchronized startMetronomeTask when no task has been started.
     */
    public synchronized void startMetronome() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsExecuted) {
                    startMetronomeTask();
                }

                metroTask.prepareAndPlay();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized void startMetronomeTask() {
        // The old task is released and then stopped and dropped before the new one is assigned, so
        // only one task is kept at a time.
        stopMetronome();
        destroyMetronome();
        metroTask = new MetronomeTask(this, mResolver);
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
        // the serial queue; this call needs Honeycomb, hence the TargetApi annotation.
        metroTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        mIsExecuted = true;
    }

    /**
     * Only releases the task; the reference and mIsExecuted stay set, so recalculateMetronome or
     * startMetronome can play it again.
     */
    public synchronized void stopMetronome() {
        if (metroTask != null) {
            metroTask.release();
        }
    }

    /**
     * Does nothing when no task exists; otherwise the current task prepares and plays again.
     */
    public synchronized void recalculateMetronome() {
        if (metroTask != null) {
            metroTask.prepareAndPlay();
        }
    }

    public synchronized void destroyMetronome() {
        if (metroTask != null) {
            metroTask.stop();
            metroTask = null;
            // Clearing this makes the next startMetronome() build a fresh task rather than calling
            // prepareAndPlay() on a dropped one.
            mIsExecuted = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An IllegalStateException from pause is swallowed so that the receiver below is still
        // unregistered.
        try {
            pause();
        } catch (IllegalStateException e) {
            //ignore
        }
        // Paired with registerReceiver in onResume.
        unregisterReceiver(mReceiver);
    }

    protected boolean isPlaying() {
        // False when there is no task, so a destroyed metronome never counts as playing.
        return metroTask != null && metroTask.playing;
    }

    @Override
    protected void onStart() {
        // The resolver is initialized before any task is created, and a task is built only if none
        // survived from earlier.
        mResolver.initialize();
        if (metroTask == null) {
            startMetronomeTask();
        }
        AppAnalytics.getInstance().startSession(this);
        super.onStart();
        AppAnalytics.getInstance().startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppAnalytics.getInstance().endSession(this);
    }

    public synchronized void pause() {
        // With background play enabled and sound playing, the task is kept and a timed event named
        // after the current screen type starts; resume ends that event.
        if (settings.shouldShowBackground() && isPlaying()) {
            if (mGame.getGameScreen() != null) {
                AppAnalytics.getInstance().logEvent(mGame.getGameScreen() instanceof MainScreen ? "Digital_background" : "classic_background", true);
            }
            return;
        }
        // In every other case the task is stopped and cleared, so resume or onStart will build a
        // new one.
        destroyMetronome();
    }

    public synchronized void resume() {
        if (mLayout != null) {
            mLayout.requestFocus();
        }
        // A missing task means pause destroyed it; an existing one means playback continued in the
        // background.
        if (metroTask == null) {
            startMetronomeTask();
        } else {
            if (mGame.getGameScreen() != null) {
                AppAnalytics.getInstance().endTimedEvent(mGame.getGameScreen() instanceof MainScreen ? "Digital_background" : "classic_background");
            }
        }
        if (reminder != null) {
            // The reminder is prepared again on every resume.
            reminder.prepare(this);
        }
    }

    public void onGameStarted() {
    }

    @Override
    public void onResume() {
        // resume runs before super.onResume, so the task is restored before the libGDX view
        // resumes.
        resume();
        super.onResume();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Cancels the notification posted with the same id by notification.
     */
    protected void deleteNotification(Context ctx, int nId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(nId);
    }

    @Override
    public void onDestroy() {
        // The task and the shared silent audio track are released before the base class tears down
        // the game.
        destroyMetronome();
        SilentAudioTrack.getInstance().release();
        super.onDestroy();
    }

    /**
     * Returns true when the package manager knows the package name and false on
     * NameNotFoundException.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void notification(Context ctx, int nId) {
        // The PendingIntent targets the context's own class, so tapping the notification reopens
        // that activity; request code and flags are both 0.
        Class cls = ctx.getClass();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx, 0, new Intent(ctx, cls), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setSmallIcon(R.drawable.ic_notif)
                .setTicker(getString(R.string.background_title) + getString(R.string.background_message))
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(resultPendingIntent)
                .setContentTitle(getString(R.string.background_title)).setColor(0xFFF44336).setContentText(getString(R.string.background_message));
        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationmanager.notify(nId, builder.build());
    }

    /**
     * Shows the exit dialog on the UI thread, skipping it when the activity is already finishing;
     * the exit-dialog feature may still be null if the config has not delivered it.
     */
    public void showCloseAppDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                ExitDialogHelper.showExitDialog(
                        MetronomeActivity.this,
                        StoreLink.GOOGLE_PLAY,
                        AppModel.DRUMS_FREE,
                        exitDialogFeature,
                        new ExitDialog(AppAnalytics.getInstance()) {
                            @Override
                            public void dismiss() {
                                // Dismissing the dialog stops and clears the metronome task and
                                // pauses the resolver.
                                destroyMetronome();
                                mResolver.pause();
                            }
                        }
                );
            }
        });
    }

    public void showCameraToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.show();
            }
        });
    }

    /**
     * Opens the address with any app that handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if none does.
     */
    public void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onEvent(PromoEvent e) {
        // Promo events are forwarded unchanged to the shared config helper.
        getConfig().onEvent(e);
    }

    @Override
    public void onDayEvent(int day) {
    }

    @Override
    public void setOnActivityResultListener(OnActivityResultListener listener) {
        // Only one listener is kept; each call replaces the previous one, and null turns
        // forwarding off.
        mResultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then the registered listener gets the same
        // request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        if (mResultListener != null) {
            mResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                DebugLog.logDebugTagged(TAG, "Received response for Camera permission request.");

                // Only one permission is requested, so exactly one result is expected; an empty
                // result array, as when the request is cancelled, counts as not granted.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.logDebugTagged(TAG, "CAMERA permission has now been granted. Enabling flashlight...");

                    if (mCameraSuccessAction != null) {
                        mCameraSuccessAction.run();
                    }
                    break;
                }
                DebugLog.logDebugTagged(TAG, "CAMERA permission was NOT granted.");
                break;

        }
    }

    /**
     * Requests the Camera permission directly; the given action runs once it is granted.
     */
    public void requestCameraPermission(Runnable onSuccess) {
        DebugLog.logDebugTagged(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
        // The action is stored before the request so the permission callback can run it; a later
        // request overwrites an earlier pending action.
        mCameraSuccessAction = onSuccess;
        // Camera permission has not been granted yet. Request it directly.
        ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA,
                REQUEST_CAMERA);
    }
}
