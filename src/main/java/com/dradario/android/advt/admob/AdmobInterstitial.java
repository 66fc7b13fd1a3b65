/*
 * Adapts an AdMob InterstitialAd to the library's Interstitial type by working through its
 * manager. The ad unit ID can be written only once, and loads always use an empty request. Show is
 * gated on the manager's own loaded state, and show also asks the manager to check the unit ID
 * first. AdMob callbacks are bridged to the Interstitial hooks the same way as in AdmobBanner.
 */
package com.dradario.android.advt.admob;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.Interstitial;

import o.AdEventListener;
import o.AdListener;
import o.AdRequest;
import o.InterstitialAd;
import o.InterstitialManager;

public class AdmobInterstitial extends Interstitial<InterstitialAd> {

    public AdmobInterstitial(Activity activity) {
        super(activity);
        view = new InterstitialAd(activity);
    }

    @Override
    public void setPublisherId(String id) {
        // The ID is written straight onto the manager field, and a second call throws
        // IllegalStateException, even with the same ID.
        InterstitialManager manager = view.manager;
        if (manager.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        manager.adUnitId = id;
    }

    @Override
    public void show() {
        // isLoaded() re-reads the manager, so this call also refreshes the cached flag. When the
        // ad is not loaded nothing happens and no listener is notified.
        if (isLoaded()) {
            InterstitialManager manager = view.manager;
            try {
                manager.checkAdUnitId("show");
                manager.adManager.showInterstitial();
            } catch (RemoteException e) {
                Log.w("Ads", "Failed to show interstitial.", e);
            }
        }
    }

    @Override
    protected void loadAd(Advt.AdvtParams params) {
        // The params are ignored entirely, and this log only tells testers so.
        if (testingEnabled) {
            Log.d("Ads", this.getClass().getSimpleName() + " load(params) is not implemented. "
                    + "Loading without params... load(null)");
        }
        // An empty builder is built, and its internal request is handed to the manager directly.
        AdRequest request = new AdRequest.Builder().build();
        view.manager.loadAd(request.internalRequest);
    }

    @Override
    public boolean isLoaded() {
        // The cached flag is overwritten from the manager on every call instead of relying on
        // callbacks alone.
        isLoaded = view.manager.isLoaded();
        return isLoaded;
    }

    @Override
    public void setAdvtListener(AdvtListener listener) {
        super.setAdvtListener(listener);
        // AdMob callbacks first run the base implementation, then the matching Interstitial hook.
        // Error codes are mapped by AdmobUtil.getError.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdmobInterstitial.this.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdmobInterstitial.this.onFailedToLoad(AdmobUtil.getError(errorCode));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdmobInterstitial.this.onOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdmobInterstitial.this.onClosed();
            }
        };
        view.manager.setAdListener(adListener);
        // A listener that also handles ad events is registered for them as well
        if (adListener instanceof AdEventListener) {
            view.manager.setAdEventListener((AdEventListener) adListener);
        }
    }
}
