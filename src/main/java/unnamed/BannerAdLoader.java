package unnamed;

import android.app.Activity;

/**
 * A no longer supported mechanism to request a banner ad from a mediated
 * network.
 */
@Deprecated public interface BannerAdLoader {

  /**
   * Initiates the banner ad fetching process.
   * 
   * @param activity The hosting application's {@link Activity}.
   * @param adSize Desired {@link BannerSize} for the banner ad.
   */
  void requestBannerAd(BannerRequestListener notifier, Activity activity, String serverParameter,
                       String eventClassName, BannerSize adSize, AdRequestParams mediationAdRequest, Object customEventExtra);
}
