/*
 * Declares what the more-apps screen needs from its host: the current feature config and its
 * title, the list source callback, click marking, install checks and an app count.
 */
package com.dradario.moreapps;

import com.dradario.moreapps.model.entity.MoreAppsFeature;

import unnamed.MoreAppsContract;

public interface MoreAppsResolver {

    MoreAppsFeature getFeature();

    MoreAppsContract.AppListSource getCallback();

    void markAppClicked(String packageName);

    void setFeature(MoreAppsFeature feature);

    void clearFeature();

    void setScreenTitle(String title);

    String getScreenTitle();

    boolean isAppInstalled(String packageName);

    int getAppCount();
}
