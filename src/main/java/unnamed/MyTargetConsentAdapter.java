/*
 * Singleton Network entry for the myTarget rewarded-video adapter. It reports that adapter's class
 * name and passes the user's consent choice straight to MyTargetPrivacy.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.mopub.mobileads.MyTargetMopubCustomEventRewardedVideo;
import com.my.target.common.MyTargetPrivacy;

public final class MyTargetConsentAdapter implements Network {

    private static final String adapterClassName;
    public static final MyTargetConsentAdapter INSTANCE = new MyTargetConsentAdapter();

    private MyTargetConsentAdapter() {
    }

    @Override
    public String getAdapterClassName() {
        return adapterClassName;
    }

    @Override
    public void setUserConsent(boolean consent) {
        MyTargetPrivacy.setUserConsent(consent);
    }

    static {
        // Computed once at class initialisation; the constructor never reads it, so creating
        // INSTANCE before this assignment does not matter.
        String name = MyTargetMopubCustomEventRewardedVideo.class.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "MyTargetMopubCustomEvent…dedVideo::class.java.name");
        adapterClassName = name;
    }
}
