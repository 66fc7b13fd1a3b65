/*
 * Singleton Network entry for the Vungle rewarded-video adapter. It reports that adapter's fully
 * qualified class name, which the static block resolves once when the class initialises.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.mopub.mobileads.VungleRewardedVideo;

public final class VungleConsentAdapter implements Network {

    private static final String adapterClassName;
    public static final VungleConsentAdapter INSTANCE = new VungleConsentAdapter();

    private VungleConsentAdapter() {
    }

    @Override
    public String getAdapterClassName() {
        return adapterClassName;
    }

    @Override
    public void setUserConsent(boolean consent) {
    }

    static {
        // Taken from the class literal, so renaming the adapter class keeps this value in step.
        String name = VungleRewardedVideo.class.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "VungleRewardedVideo::class.java.name");
        adapterClassName = name;
    }
}
