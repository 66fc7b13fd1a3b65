/*
 * Adapts an AdMob AdView to the library's Banner type. The constructors size and create the view,
 * and load and lifecycle calls are forwarded to it. AdMob listener callbacks are turned back into
 * the Banner's onLoaded, onFailedToLoad, onOpened and onClosed hooks. The loaded flag is only
 * updated after setAdvtListener has installed that bridging listener.
 */
package com.dradario.android.advt.admob;

import android.app.Activity;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.AdvtSize;
import com.dradario.android.advt.Banner;
import com.google.android.gms.ads.AdView;

import o.AdListener;
import o.AdSize;

public class AdmobBanner extends Banner<AdView> {
    /**
     * Defaults to AUTO, which AdmobUtil.getSize turns into SMART_BANNER.
     */
    public AdmobBanner(Activity activity) {
        this(activity, AdvtSize.AUTO);
    }

    public AdmobBanner(Activity activity, AdvtSize size) {
        this(activity, AdmobUtil.getSize(size));
    }

    /**
     * The view is created here, before any other method can touch it, and every other method
     * relies on view being non-null.
     */
    public AdmobBanner(Activity activity, AdSize size) {
        super(activity);
        view = new AdView(activity);
        view.setAdSize(size);
    }

    @Override
    protected void loadAd(Advt.AdvtParams params) {
        view.loadAd(AdmobUtil.getRequest(params));
    }

    @Override
    public void setPublisherId(String id) {
        view.setAdUnitId(id);
    }

    @Override
    public void pause() {
        view.pause();
    }

    @Override
    public void resume() {
        view.resume();
    }

    @Override
    public void destroy() {
        view.destroy();
    }

    @Override
    public void setAdvtListener(AdvtListener listener) {
        // Replaces any AdListener the view already had. Each AdMob callback below runs the base
        // implementation via super first, then the matching Banner hook.
        super.setAdvtListener(listener);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdmobBanner.this.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The raw AdMob int code is mapped to an AdvtError, and codes it does not know
                // become UNKNOWN_ERROR.
                AdmobBanner.this.onFailedToLoad(AdmobUtil.getError(errorCode));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdmobBanner.this.onOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdmobBanner.this.onClosed();
            }
        };
        view.setAdListener(adListener);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // The flag is set after the base hook has run, and onFailedToLoad clears it again when a
        // later load fails.
        isLoaded = true;
    }

    @Override
    protected void onFailedToLoad(AdvtError error) {
        super.onFailedToLoad(error);
        isLoaded = false;
    }
}
