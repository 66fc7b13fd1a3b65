package unnamed;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationInterstitialAdapter;

/**
 * Listener to be notified of interstitial events.
 */
@Deprecated public interface InterstitialAdListener {

	/**
	 * Called when an ad fails to receive. The error code indicates the cause.
	 * 
	 * @param mediationAdapter The {@link MediationInterstitialAdapter} that
	 *                         triggered the event.
	 * @param errorCode        The reason an interstitial failed to receive.
	 */
	void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> mediationAdapter, AdRequest.ErrorCode errorCode);
}
