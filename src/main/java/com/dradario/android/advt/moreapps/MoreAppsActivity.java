/*
 * Full-screen activity that shows one cross-promotion popup for an app chosen by
 * MoreAppsInterstitial. It reads the app name, package, free flag and immersive flag from a nested
 * bundle in its intent. From these it fills an image, a description and a cost label, and it
 * notifies MoreAppsInterstitial's static listener on open, close and market visit. close and
 * goToApp take a View, and back presses also route through close, so each exit reports onClose.
 */
package com.dradario.android.advt.moreapps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;
public class MoreAppsActivity extends Activity {
    private volatile boolean mIsImmersiveModeEnabled;

    /**
     * Key of the nested bundle that MoreAppsInterstitial.show puts into the launching intent.
     */
    static final String EXTRAS = "advt_more_extras";
    /**
     * Market URI prefix; goToApp appends the package and a referrer to it.
     */
    static final String GOOGLE = "market://details?id=";
    private String promoPackage;
    private ImageView promoImageView;
    private TextView promoTextView;
    private TextView costTextView;
    private String thisAppKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the extras are read, so the view fields used below are already bound.
        initContentView(R.layout.advt_moreapps_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If either the intent extras or the nested bundle is missing, the activity finishes
            // at once without notifying the listener.
            bundle = bundle.getBundle(EXTRAS);
            if (null != bundle) {
                boolean isFree = bundle.getBoolean(MoreAppsInterstitial.IS_FREE);
                String promoName = bundle.getString(MoreAppsInterstitial.NAME);
                String promoPkg = bundle.getString(MoreAppsInterstitial.PKG);
                mIsImmersiveModeEnabled = bundle.getBoolean(MoreAppsInterstitial.IS_IMMERSIVE_MODE_ENABLED, false);

                // Called only after the immersive flag is read, because hideSystemUI does nothing
                // while that flag is false.
                hideSystemUI();

                String thisAppName = MoreAppsHelper.getAppName(this, getPackageName(), isFree, false);
                thisAppKey = MoreAppsHelper.getAppKey(this, thisAppName);
                String promoDesc = getString(R.string.advt_moreapps_promo, thisAppName, promoName);

                // Stays -1 when the promo app has no key. Otherwise getIdentifier looks up a
                // drawable named advt_moreapps_ plus the lowercased key, so key "Foo" gives
                // advt_moreapps_foo.
                int drawableId = -1;

                Context context = getBaseContext();
                String promoKey = MoreAppsHelper.getAppKey(this, promoName);
                if (!TextUtils.isEmpty(promoKey)) {
                    String promoImage = "advt_moreapps_" + promoKey.toLowerCase(Locale.ENGLISH);
                    drawableId = context.getResources().getIdentifier(promoImage.trim(), "drawable", context.getPackageName());
                }
                promoImageView.setImageResource(drawableId);
                promoTextView.setText(promoDesc);

                // The cost label is replaced only for the paid list, and only when the promoted
                // app is already installed; otherwise it keeps its layout text.
                if (!isFree && MoreAppsHelper.isInstalled(this, promoName)) {
                    costTextView.setText(getString(R.string.advt_moreapps_cost_paid));
                }

                // The open event fires only after the popup has been filled from a valid bundle.
                MoreAppsInterstitial.onOpen();

                promoPackage = promoPkg;
                return;
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the immersive flags are set again whenever the activity
        // returns to the foreground.
        hideSystemUI();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUI() {
        if (mIsImmersiveModeEnabled) {
            // The immersive flag exists only from KitKat on, so older devices keep only the
            // fullscreen window flags set in initContentView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView()
                           .setSystemUiVisibility(
                                   View.SYSTEM_UI_FLAG_LOW_PROFILE
                                   | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                   | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                   | View.SYSTEM_UI_FLAG_FULLSCREEN
                                   | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showSystemUI() {
        getWindow().getDecorView()
                   .setSystemUiVisibility(
                           View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                           | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                           | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void initContentView(int resId) {
        // requestWindowFeature must come before setContentView, which is why the title removal and
        // fullscreen flags are applied first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(resId);
        promoImageView = findViewById(R.id.advt_moreapps_promo_iv);
        promoTextView = findViewById(R.id.advt_moreapps_promo_tv);
        costTextView = findViewById(R.id.advt_moreapps_cost_tv);

        // The font is loaded from the app's assets on each creation and applied to both text
        // views.
        Typeface font = Typeface.createFromAsset(getAssets(), "moreapps/ROBOTO-BLACK.TTF");
        promoTextView.setTypeface(font);
        costTextView.setTypeface(font);
    }

    @Override
    public void onBackPressed() {
        close(null);
    }

    public void close(View view) {
        MoreAppsInterstitial.onClose();
        finish();
    }

    public void goToApp(View view) {
        // The click is saved before leaving, so a later MoreAppsInterstitial.loadAd can report an
        // install that followed it.
        MoreAppsUtils.saveClickedApp(this, promoPackage);
        MoreAppsInterstitial.onGoToMarket();
        String referrer = "&referrer=utm_source%3D" + thisAppKey + "_popup";
        String url = GOOGLE + promoPackage + referrer;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no app can handle the market intent, the error is ignored and the popup still closes.
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        close(null);
    }
}
