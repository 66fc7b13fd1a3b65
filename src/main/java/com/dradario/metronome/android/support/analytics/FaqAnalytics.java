/*
 * Turns FAQ screen actions into analytics events sent through Logger. Manage actions share one
 * event name and cancel actions share another. A tab tap and a link tap differ only in the
 * parameter key, whose value is always "1".
 */
package com.dradario.metronome.android.support.analytics;

import kotlin.TuplesKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FaqAnalytics implements IFaqAnalytics {

    private static final String TRUE = "1";

    private static final String FAQ_OPENED_EVENT = "FAQ_opened";
    private static final String FAQ_MANAGE_SUBS_EVENT = "FAQ_manage_subs";
    private static final String FAQ_CANCEL_SUBS_EVENT = "FAQ_cancel_subs";

    private static final String FAQ_TAB_TAPPED_PARAM = "tab_tapped";
    private static final String FAQ_LINK_TAPPED_PARAM = "link_tapped";

    private final Logger analyst;

    public FaqAnalytics(Logger analyst) {
        Intrinsics.checkParameterIsNotNull(analyst, "analyst");
        this.analyst = analyst;
    }

    @Override
    public final void onFaqOpened() {
        // The opened event carries no parameters.
        analyst.logEvent(FAQ_OPENED_EVENT);
    }

    @Override
    public final void onManageTabClicked() {
        // Example: a manage tab tap sends "FAQ_manage_subs" with {tab_tapped=1}; a manage link tap
        // sends the same event with {link_tapped=1}.
        analyst.logEvent(FAQ_MANAGE_SUBS_EVENT, MapsKt.mapOf(TuplesKt.to(FAQ_TAB_TAPPED_PARAM, TRUE)));
    }

    @Override
    public final void onManageLinkClicked() {
        analyst.logEvent(FAQ_MANAGE_SUBS_EVENT, MapsKt.mapOf(TuplesKt.to(FAQ_LINK_TAPPED_PARAM, TRUE)));
    }

    @Override
    public final void onCancelTabClicked() {
        analyst.logEvent(FAQ_CANCEL_SUBS_EVENT, MapsKt.mapOf(TuplesKt.to(FAQ_TAB_TAPPED_PARAM, TRUE)));
    }

    @Override
    public final void onCancelLinkClicked() {
        analyst.logEvent(FAQ_CANCEL_SUBS_EVENT, MapsKt.mapOf(TuplesKt.to(FAQ_LINK_TAPPED_PARAM, TRUE)));
    }
}
