package unnamed;

import android.content.Context;

import com.dradario.android.advt.AdvtError;
import com.dradario.metronomefree.R;
import com.mopub.mobileads.MoPubErrorCode;

/**
 * Whether this build shows ads, and MoPub's errors in the app's terms.
 */
public final class AdsHelper {
    private AdsHelper() {
    }

    /**
     * Ads are off only in the paid build.
     */
    public static boolean isAdsDisabled(Context context) {
        return context.getResources().getBoolean(R.bool.isPaid);
    }

    static AdvtError toAdvtError(MoPubErrorCode errorCode) {
        switch (errorCode) {
            case NO_FILL:
            case NETWORK_NO_FILL:
                return AdvtError.NO_FILL;
            default:
                return AdvtError.INTERNAL_ERROR;
        }
    }
}
