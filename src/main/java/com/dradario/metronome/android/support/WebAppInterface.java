/*
 * Bridge exposed to a WebView page: the page calls clickHandler with an element id, and known ids
 * become FAQ analytics calls.
 */
package com.dradario.metronome.android.support;

import kotlin.jvm.internal.Intrinsics;
import android.webkit.JavascriptInterface;

import com.dradario.metronome.android.support.analytics.IFaqAnalytics;

public final class WebAppInterface {

    /**
     * Ids the page sends; any other id falls to the default branch and is ignored.
     */
    private static final String MANAGE_TAP = "manage_tap";
    private static final String MANAGE_LINK_TAP = "manage_link_tap";
    private static final String CANCEL_TAP = "cancel_tap";
    private static final String CANCEL_LINK_TAP = "cancel_link_tap";

    private final IFaqAnalytics analyst;

    public WebAppInterface(IFaqAnalytics analyst) {
        // Throws when analyst is null, so the final field is never null.
        Intrinsics.checkParameterIsNotNull(analyst, "analyst");
        this.analyst = analyst;
    }

    /**
     * Only methods with this annotation are callable from JavaScript, and those calls arrive on a
     * WebView-owned thread rather than the main thread.
     */
    @JavascriptInterface
    public final void clickHandler(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        switch (id) {
            case MANAGE_TAP:
                this.analyst.onManageTabClicked();
                break;
            case MANAGE_LINK_TAP:
                this.analyst.onManageLinkClicked();
                break;
            case CANCEL_TAP:
                this.analyst.onCancelTabClicked();
                break;
            case CANCEL_LINK_TAP:
                this.analyst.onCancelLinkClicked();
                break;
            default:
                break;
        }
    }
}
