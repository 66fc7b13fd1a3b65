/*
 * Provides one shared Network adapter whose only data is the class name of FacebookRewardedVideo,
 * and which ignores consent changes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.mopub.mobileads.FacebookRewardedVideo;

public final class FacebookRewardedVideoAdapter implements Network {
    public static final FacebookRewardedVideoAdapter INSTANCE = new FacebookRewardedVideoAdapter();

    /**
     * Fully qualified name of FacebookRewardedVideo, read once during class initialization and
     * returned unchanged by getAdapterClassName.
     */
    private static final String className;

    static {
        String name = FacebookRewardedVideo.class.getName();
        // Kotlin runtime check that throws if getName returned null, so className is assigned only
        // after it is known to be non-null.
        Intrinsics.checkExpressionValueIsNotNull(name, "FacebookRewardedVideo::class.java.name");
        className = name;
    }

    private FacebookRewardedVideoAdapter() {
    }

    @Override
    public final String getAdapterClassName() {
        return className;
    }

    /**
     * Consent is not forwarded anywhere; the call has no effect.
     */
    @Override
    public final void setUserConsent(boolean value) {
    }
}
