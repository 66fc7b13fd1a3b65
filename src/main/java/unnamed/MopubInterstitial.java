/*
 * Builds the MoPub interstitial inside setPublisherId, so view stays null until then. isLoaded,
 * show and destroy allow for a null view, while loadAd needs setPublisherId to have run first.
 * Listener callbacks become the Interstitial base class's loaded, failed, opened, clicked and
 * closed calls.
 */
package unnamed;

import android.app.Activity;

import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtType;
import com.dradario.android.advt.Interstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * The MoPub interstitial as the app's interstitial ad. MoPub takes the unit id when the
 * interstitial is made, so it is made when the id is set.
 */
public class MopubInterstitial extends Interstitial<MoPubInterstitial> {
    public MopubInterstitial(Activity activity, AdvtType type) {
        super(activity, type);
    }

    @Override
    public void setPublisherId(String publisherId) {
        // Each call makes a new interstitial, with its own listener, for the given unit id.
        view = new MoPubInterstitial(getActivity(), publisherId);
        view.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                isLoaded = true;
                onLoaded();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                isLoaded = false;
                onFailedToLoad(AdsHelper.toAdvtError(errorCode));
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                onOpened();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                onClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Dismissal clears isLoaded, so a further show needs a new load.
                isLoaded = false;
                onClosed();
            }
        });
    }

    @Override
    protected void loadAd(AdvtParams advtParams) {
        view.load();
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the view itself, not from the isLoaded field the listener sets;
        // with no view it is false.
        return view != null && view.isReady();
    }

    @Override
    public void show() {
        // The short-circuit skips view.show when the ad is not ready. Both a not-ready ad and a
        // show that returns false report NO_FILL.
        if (!isLoaded() || !view.show()) {
            onFailedToShow(AdvtError.NO_FILL);
        }
    }

    @Override
    public void destroy() {
        if (view != null) {
            view.destroy();
        }
    }
}
