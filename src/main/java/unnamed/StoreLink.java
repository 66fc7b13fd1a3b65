/*
 * Pairs each store with two URLs: a developer page opened as is, and a format pattern for an app
 * page. In that pattern %1$s takes a package name and %2$s is appended to the referrer's
 * utm_source.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public enum StoreLink {

    GOOGLE_PLAY("https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
            "https://play.google.com/store/apps/details?id=%1$s&referrer=utm_source%2$s_exit_popup"
    ),

    AMAZON("https://www.amazon.com/s/ref=bl_sr_mobile-apps?_encoding=UTF8&field-brandtextbin=ExampleStudio&node=2350149011",
            "amzn://apps/android?p=%1$s&referrer=utm_source%2$s_exit_popup"
    );

    final String developerUrl;
    final String appUrlScheme;

    /**
     * Both URLs are checked for null when each constant is built.
     */
    StoreLink(String developerUrl, String appUrlScheme) {
        Intrinsics.checkNotNullParameter(developerUrl, "developerUrl");
        Intrinsics.checkNotNullParameter(appUrlScheme, "appUrlScheme");

        this.developerUrl = developerUrl;
        this.appUrlScheme = appUrlScheme;
    }

}
