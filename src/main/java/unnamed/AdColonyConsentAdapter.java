package unnamed;

import com.mopub.mobileads.AdColonyRewardedVideo;

/**
 * Singleton linking the AdColony adapter class name to the network's consent setting; the network
 * takes consent through MoPub itself.
 */
public final class AdColonyConsentAdapter implements Network {
    public static final AdColonyConsentAdapter INSTANCE = new AdColonyConsentAdapter();

    private AdColonyConsentAdapter() {
    }

    @Override
    public String getAdapterClassName() {
        return AdColonyRewardedVideo.class.getName();
    }

    @Override
    public void setUserConsent(boolean consent) {
    }
}
