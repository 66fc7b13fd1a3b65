/*
 * Handles the buttons of an exit prompt. Each callback logs an analytics event tagged with the
 * target app's name. The positive, neutral and dismiss paths then open a store page or close the
 * app. Subclasses supply dismiss, and storeLink, target and activityRef are read directly by the
 * handlers, so they must be set before any button is used. After a link opens, the dialog is
 * dismissed, the activity is finished and the process is killed.
 */
package unnamed;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

public abstract class ExitDialog implements StyledHeaderDialog.HeaderCallbacks {

    private final AnalyticsTracker analytics;
    StoreLink storeLink;
    AppModel target;
    /**
     * Held weakly; once the activity is gone, onPositive and onNeutral do nothing beyond logging.
     */
    WeakReference<Activity> activityRef;

    protected abstract void dismiss();

    @Override
    public final void onCancel() {
        trackEvent("exit_impression");
    }

    @Override
    public final void onPositive() {
        trackEvent("exit_moreapps_click");

        WeakReference<Activity> activityRef = this.activityRef;
        // If activityRef is unset, this raises an uninitialized-property error instead of a plain
        // null dereference.
        if (activityRef == null) Intrinsics.throwUninitializedPropertyAccessException("activityRef");

        Activity activity = activityRef.get();
        if (activity != null) {
            String uri;
            StoreLink link = this.storeLink;
            // Without a store link the click is still logged, but nothing opens and the dialog
            // stays up.
            if (link == null) return;

            uri = link.developerUrl;
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            openUri(activity, uri);
            dismiss();
            finishAndKill();
        }
    }

    @Override
    public final void onNeutral() {
        trackEvent("exit_banner_click");

        WeakReference<Activity> activityRef = this.activityRef;
        if (activityRef == null) Intrinsics.throwUninitializedPropertyAccessException("activityRef");

        Activity activity = activityRef.get();
        if (activity != null) {
            StoreLink link = this.storeLink;
            if (link == null) return;

            AppModel target = this.target;
            if (target == null) return;

            // The model for the running app's own package under this store supplies the source
            // name for the referrer.
            AppModel appModel = ExitDialogHelper.findModel(activity.getPackageName(), link);
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            Intrinsics.checkNotNullParameter(appModel, "from");
            Intrinsics.checkNotNullParameter(target, "to");

            String url;
            String urlScheme = link.appUrlScheme;
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "Locale.ENGLISH");

            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;

            // In the store's pattern, the first placeholder takes the target's package for this
            // store, and the second takes a percent-encoded equals sign followed by the source
            // app's name, so the referrer reads utm_source=name_exit_popup once decoded.
            Object[] objectArray = new Object[]{
                target.packageFor(link),
                "%3D" + appModel.appName,
            };

            // Locale.ENGLISH keeps the formatting the same whatever the device locale is.
            url = String.format(locale, urlScheme, Arrays.copyOf(objectArray, objectArray.length));
            Intrinsics.checkNotNullExpressionValue(url, "java.lang.String.format(locale, format, *args)");

            openUri(activity, url);
            dismiss();
            finishAndKill();
        }
    }

    @Override
    public final void onDismiss() {
        // The dialog is dismissed first because finishAndKill ends the process.
        trackEvent("exit_yes");
        dismiss();
        finishAndKill();
    }

    @Override
    public final void onShow() {
        trackEvent("exit_no");
    }

    protected ExitDialog(AnalyticsTracker analytics) {
        this.analytics = analytics;
    }

    /**
     * Finishes the activity if it is still present and not already finishing, then kills the
     * process whether or not the activity was found.
     */
    private void finishAndKill() {
        WeakReference<Activity> activityRef = this.activityRef;
        if (activityRef == null) Intrinsics.throwUninitializedPropertyAccessException("activityRef");

        Activity activity = activityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) activity.finish();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Opens the URI with a VIEW intent only when some installed activity can handle it; otherwise
     * nothing happens and no error is raised.
     */
    private static void openUri(Activity activity, String uri) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(uri, "uri");

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        if (intent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(intent);
    }

    /**
     * The target's name goes under app_name, or null when no target is set; nothing is sent when
     * no tracker was given.
     */
    private void trackEvent(final String event) {
        Intrinsics.checkNotNullParameter(event, "event");

        AnalyticsTracker tracker = analytics;
        if (tracker != null)
            tracker.logEvent(event, MapsKt.mapOf(TuplesKt.to("app_name", target != null ? target.name() : null)));
    }
}
