/*
 * Actions on the FAQ screen that are reported to analytics.
 */
package com.dradario.metronome.android.support.analytics;

public interface IFaqAnalytics {
	void onFaqOpened();
	void onManageTabClicked();
	void onManageLinkClicked();
	void onCancelTabClicked();
	void onCancelLinkClicked();
}
