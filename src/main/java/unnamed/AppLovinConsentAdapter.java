package unnamed;

import com.mopub.mobileads.AppLovinRewardedVideo;

/**
 * Singleton linking the AppLovin adapter class name to the network's consent setting; the network
 * takes consent through MoPub itself.
 */
public final class AppLovinConsentAdapter implements Network {
    public static final AppLovinConsentAdapter INSTANCE = new AppLovinConsentAdapter();

    private AppLovinConsentAdapter() {
    }

    @Override
    public String getAdapterClassName() {
        return AppLovinRewardedVideo.class.getName();
    }

    @Override
    public void setUserConsent(boolean consent) {
    }
}
