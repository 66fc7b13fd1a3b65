package unnamed;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationBannerAdapter;

/**
 * Listener to be notified of banner events.
 */
@Deprecated public interface BannerAdListener {

	/**
	 * Called when an ad fails to receive. The error code indicates the cause.
	 * 
	 * @param mediationAdapter The {@link MediationBannerAdapter} that triggered
	 *                         the event.
	 * @param errorCode        The reason a banner failed to receive.
	 */
	void onFailedToReceiveAd(MediationBannerAdapter<?, ?> mediationAdapter, AdRequest.ErrorCode errorCode);
}
