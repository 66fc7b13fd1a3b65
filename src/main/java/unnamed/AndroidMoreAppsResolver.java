/*
 * Bridges the more-apps module to Android. It answers installed-app checks through the
 * PackageManager, opens links and launches apps through intents, and picks a cache directory for
 * thumbnails. It builds an AppListProvider over itself and hands that provider out through
 * getCallback. The provider reads the current feature back through getFeature on each title
 * request, so a setFeature call takes effect on the next request. getAppCount reads the provider's
 * list, which is built on first use, and checks each entry with isAppInstalled.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.dradario.moreapps.MoreAppsResolver;
import com.dradario.moreapps.model.entity.MoreAppsFeature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AndroidMoreAppsResolver implements MoreAppsResolver {
    private MoreAppsFeature feature;
    private String referrerSuffix;
    private final AppListProvider provider;
    private final Context context;

    public AndroidMoreAppsResolver(Context context, AppConfig appConfig,
                                   MoreAppsFeature feature, String referrerName) {
        super();
        this.context = context;
        this.provider = new AppListProvider(this, appConfig);
        this.feature = feature;
        // For a referrer name of drums the suffix is &referrer=utm_source%3Ddrums_moreapps, where
        // %3D is the URL encoding of the equals sign. It is appended as is, so the URL it joins
        // must already hold a query string for the ampersand to start a parameter.
        this.referrerSuffix = "&referrer=utm_source%3D" + referrerName + "_moreapps";
    }

    @Override
    public final MoreAppsContract.AppListSource getCallback() {
        return this.provider;
    }

    @Override
    public final void setFeature(MoreAppsFeature feature) {
        this.feature = feature;
    }

    @Override
    public final MoreAppsFeature getFeature() {
        return this.feature;
    }

    @Override
    public final void setScreenTitle(String url) {
        // The view intent is started only when some activity can resolve it, so a device with no
        // handler does nothing instead of throwing ActivityNotFoundException.
        String link = url + this.referrerSuffix;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(link));
        if (intent.resolveActivity(this.context.getPackageManager()) != null) {
            Context context = this.context;
            context.startActivity(intent);
        }
    }

    @Override
    public final void markAppClicked(String packageName) {
        Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent, as for a package that is not installed or has no launcher entry,
        // makes this a no-op.
        if (launchIntent != null) {
            this.context.startActivity(launchIntent);
        }
    }

    @Override
    public final boolean isAppInstalled(String packageName) {
        // Any package the PackageManager can look up counts as installed; only
        // NameNotFoundException turns the answer to false, and other exceptions propagate.
        boolean installed = true;
        try {
            this.context.getPackageManager().getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException ignored) {
            installed = false;
        }

        return installed;
    }

    @Override
    public final String getScreenTitle() {
        String path;
        // Internal cache is used only when external storage is unmounted and removable
        if (!Intrinsics.areEqual("mounted", Environment.getExternalStorageState())
                && (Build.VERSION.SDK_INT >= 9 ? Environment.isExternalStorageRemovable() : true)) {
            // Below SDK 9 the storage is taken as removable, so an unmounted card there always
            // falls back to the internal cache.
            path = this.context.getCacheDir().getPath();
        } else {
            Context context = this.context;
            File cacheDir;
            // Below SDK 8 the external cache path is built by hand under the storage root. A null
            // File or a null path from either branch falls back to the internal cache.
            if (Build.VERSION.SDK_INT >= 8) {
                cacheDir = context.getExternalCacheDir();
            } else {
                String cacheSuffix = "/Android/data/" + context.getPackageName() + "/cache/";
                cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheSuffix);
            }

            if (cacheDir != null) {
                path = cacheDir.getPath();
                if (path == null) {
                    path = this.context.getCacheDir().getPath();
                }
            } else {
                path = this.context.getCacheDir().getPath();
            }
        }

        // The result is a .thumbs folder under the chosen cache, so a cache path ending in /cache
        // gives /cache/.thumbs; the directory is not created here.
        return path + File.separator + ".thumbs";
    }

    @Override
    public final int getAppCount() {
        AppListProvider provider = this.provider;
        // Counts the entries not yet installed, so a list of nine apps with two of them installed
        // returns 7.
        List<MoreAppsItem> notInstalled = new ArrayList<>();
        for (MoreAppsItem app : provider.getApps()) {
            if (!provider.resolver.isAppInstalled(app.packageName)) {
                notInstalled.add(app);
            }
        }
        return notInstalled.size();
    }
}
