package unnamed;

import android.app.Activity;

/**
 * A no longer supported mechanism to request an interstitial ad from a mediated
 * network.
 */
@Deprecated public interface InterstitialAdapter {

  /**
   * Initiates the interstitial ad fetching process.
   * 
   * @param activity The hosting application's {@link Activity}.
   */
  void requestInterstitialAd(InterstitialRequestListener notifier, Activity activity, String serverParameter,
                             String eventClassName, AdRequestParams mediationAdRequest, Object customEventExtra);

  /**
   * Only this adapter type declares destroy; the banner loader interface has none.
   */
  void destroy();
}
