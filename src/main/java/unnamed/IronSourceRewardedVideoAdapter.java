/*
 * Provides one shared Network adapter whose only data is the class name of
 * IronSourceRewardedVideo, and which ignores consent changes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.mopub.mobileads.IronSourceRewardedVideo;

public final class IronSourceRewardedVideoAdapter implements Network {
    public static final IronSourceRewardedVideoAdapter INSTANCE = new IronSourceRewardedVideoAdapter();

    /**
     * Fully qualified name of IronSourceRewardedVideo, read once during class initialization and
     * returned unchanged by getAdapterClassName.
     */
    private static final String className;

    static {
        String name = IronSourceRewardedVideo.class.getName();
        // Kotlin runtime check that throws if getName returned null, so className is assigned only
        // after it is known to be non-null.
        Intrinsics.checkExpressionValueIsNotNull(name, "IronSourceRewardedVideo::class.java.name");
        className = name;
    }

    private IronSourceRewardedVideoAdapter() {
    }

    /**
     * Consent is not passed on anywhere; calling this changes nothing.
     */
    @Override
    public final String getAdapterClassName() {
        return className;
    }

    @Override
    public final void setUserConsent(boolean value) {
    }
}
