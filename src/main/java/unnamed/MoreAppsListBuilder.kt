/*
 * Turns the resolver's active app entries into display items, then, per the feature's flags, hides
 * installed apps or moves them last and caps the count.
 */
package unnamed

import com.dradario.moreapps.MoreAppsResolver
import com.dradario.moreapps.model.entity.AppInfo
import com.dradario.moreapps.model.entity.MoreAppsFeature

internal object MoreAppsListBuilder {

    fun buildItems(resolver: MoreAppsResolver, appConfig: AppConfig): List<MoreAppsItem> {
        val appsItems = ArrayList<MoreAppsItem>()
        val feature = resolver.feature
        // A null feature or app list gives an empty list. Nullable flags count as true only when
        // exactly true.
        feature?.appsInfos?.filter { it.active }?.forEach { appInfo: AppInfo ->
            val appModel = MoreAppsItem(
                appConfig.market,
                appInfo.appName,
                appInfo.title,
                appInfo.appDescription,
                appInfo.iconImageUrl,
                appInfo.backPortImageUrl,
                appInfo.backLandImageUrl,
                appInfo.appId,
                (appInfo.free == true),
                (resolver.isAppInstalled(appInfo.appId) == true),
                (appInfo.new == true),
                AppListProvider.getAppNames().indexOf(appInfo.appName) >= 0
            )
            appsItems.add(appModel)
        }
        // With no feature, items come back unfiltered and uncapped.
        return feature?.filterAndSort(appsItems) ?: appsItems
    }

    private fun MoreAppsFeature.filterAndSort(items: List<MoreAppsItem>): List<MoreAppsItem> {
        var result = items
        if (hideInstalledApps()) {
            // Hiding applies only if some uninstalled app remains, so when every app is installed
            // the full list is kept rather than emptied.
            if (result.any { !it.isInstalled }) {
                result = result.filter { !it.isInstalled }
            }
        } else if (moveInstalledToEnd()) {
            result = result.sortedWith(InstalledLastComparator)
        }
        // take returns the whole list when the limit exceeds its size, and throws on a negative
        // limit.
        return result.take(maxAppShown())
    }

    /**
     * [AppModel.isInstalled] == false go first
     */
    private object InstalledLastComparator : Comparator<MoreAppsItem> {
        override fun compare(app1: MoreAppsItem, app2: MoreAppsItem): Int {
            return when {
                // sortedWith is stable, so returning 0 keeps the original order within each group.
                app1.isInstalled == app2.isInstalled -> 0
                app1.isInstalled -> 1
                else -> -1
            }
        }
    }
}
