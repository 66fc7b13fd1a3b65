/*
 * Wraps a MoPubView made in the constructor and turns its listener callbacks into the Banner base
 * class's loaded, failed, clicked, opened and closed calls, keeping isLoaded in step.
 * setPublisherId gives the view its ad unit id before loadAd asks it for an ad.
 */
package unnamed;

import android.app.Activity;

import com.dradario.android.advt.Banner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * The MoPub banner as the app's banner ad.
 */
public class MopubBanner extends Banner<MoPubView> {
    public MopubBanner(Activity activity) {
        super(activity);
        view = new MoPubView(activity);
        view.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                isLoaded = true;
                onLoaded();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // A failure clears isLoaded, and AdsHelper turns the MoPub error code into the
                // app's error.
                isLoaded = false;
                onFailedToLoad(AdsHelper.toAdvtError(errorCode));
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                onClicked();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                onOpened();
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                onClosed();
            }
        });
    }

    @Override
    public void setPublisherId(String publisherId) {
        view.setAdUnitId(publisherId);
    }

    @Override
    protected void loadAd(AdvtParams advtParams) {
        // The params are not passed on; the view loads for the unit id it already holds.
        view.loadAd();
    }

    @Override
    public void destroy() {
        view.destroy();
    }
}
