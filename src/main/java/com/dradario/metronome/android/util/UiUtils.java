/*
 * Static helpers for window and view presentation: full screen and immersive mode, keeping the
 * screen awake, circular reveal and hide animations, and dp-to-pixel conversion. Each method acts
 * directly on the given activity's window or view and keeps no state.
 */
package com.dradario.metronome.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;

public class UiUtils {

    private UiUtils() {
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing FORCE_NOT_FULLSCREEN stops it from overriding the fullscreen flag just set.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @TargetApi(19)
    public static void hideSystemUi(Activity activity) {
        // The support action bar is hidden on any API level; the system bar flags below need
        // KitKat.
        if (activity instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        }

        if (ApiLevelUtils.isAtLeastKitKat()) {
            // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and the
            // LAYOUT flags keep content laid out as if the bars were hidden so it does not jump.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @TargetApi(21)
    public static void showRevealEffect(View view, int x, int y, Animator.AnimatorListener listener) {
        // Below Lollipop nothing happens: the view's visibility stays unchanged and the listener
        // is never called.
        if (ApiLevelUtils.isAtLeastLollipop()) {
            view.setVisibility(View.VISIBLE);
            // The reveal grows from (x, y) out to the longer side, so a 300x500 view ends at
            // radius 500.
            Animator effect = ViewAnimationUtils.createCircularReveal(view, x, y, 0, Math.max(view.getWidth(), view.getHeight()));
            if (listener != null) {
                effect.addListener(listener);
            }
            effect.setDuration(350);
            effect.start();
        }
    }

    @TargetApi(21)
    public static void hideRevealEffect(final View view, int x, int y, final Animator.AnimatorListener listener) {
        if (ApiLevelUtils.isAtLeastLollipop()) {
            Animator effect = ViewAnimationUtils.createCircularReveal(view, x, y, Math.max(view.getWidth(), view.getHeight()), 0);
            effect.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view becomes invisible only when the animation ends, just before the
                    // caller's listener gets onAnimationEnd; the listener's other callbacks are
                    // not forwarded.
                    view.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            effect.setDuration(350);
            effect.start();
        }
    }

    public static int convertDpToPixel(Context ctx, int dp) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The result is dp times the display density, truncated; for example, 15 dp at density 1.5
        // gives 22.5, which is returned as 22.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

}
