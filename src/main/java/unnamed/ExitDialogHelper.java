/*
 * Chooses which app to advertise when the user leaves, then shows the exit dialog for it.
 * showExitDialog asks the package manager about each advertised item and maps the first missing
 * one to an AppModel through findModel; otherwise it keeps the caller's default. It then stores
 * the state on the ExitDialog, which serves as the HeaderCallbacks behind all four dialog actions,
 * and builds and shows the dialog.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.dradario.exit_dialog.ExitDialogFeature;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.NoWhenBranchMatchedException;

public final class ExitDialogHelper {
    /**
     * Only NameNotFoundException counts as not installed; other exceptions propagate to
     * showExitDialog.
     */
    private static boolean isInstalled(ExitDialogFeature.ExitAppItem item, Context context) {
        try {
            context.getPackageManager().getPackageInfo(item.app_id != null ? item.app_id : "", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static final StyledHeaderDialog showExitDialog(Activity activity, StoreLink market, AppModel defaultModel, ExitDialogFeature exitDialogFeature, ExitDialog exitDialog) {
        // The first advertised app that is not installed yet replaces the default one.
        AppModel exitModel = null;
        ExitDialogFeature.ExitAppItem[] exitApps;
        if (exitDialogFeature != null && (exitApps = exitDialogFeature.getExitApps()) != null) {
            List<ExitDialogFeature.ExitAppItem> apps = (List<ExitDialogFeature.ExitAppItem>) ArraysKt.filterNotNullTo(exitApps,
                    new ArrayList<ExitDialogFeature.ExitAppItem>());
            if (apps != null) {
                // Only the first uninstalled item counts: both the match and the no-match paths
                // break, so later items are never tried.
                for (ExitDialogFeature.ExitAppItem item : apps) {
                    if (!isInstalled(item, activity)) {
                        // An uninstalled app whose id matches no AppModel package for this market
                        // leaves the default model.
                        try {
                            exitModel = findModel(item.app_id, market);
                        } catch (NoSuchElementException e) {
                            break;
                        }
                        // Writes into the shared enum constant, so this name stays on that
                        // AppModel for later dialogs too.
                        exitModel.appName = item.app_name;
                        break;
                    }
                }
            }
        }
        AppModel model = exitModel != null ? exitModel : defaultModel;
        // All four actions call back into exitDialog, so its activity, target and store are set
        // before the dialog exists. The activity is held through a WeakReference, so this
        // reference alone does not keep it alive.
        exitDialog.activityRef = new WeakReference<>(activity);
        exitDialog.target = model;
        exitDialog.storeLink = market;
        exitDialog.onCancel();
        int imageRes;
        switch (market) {
            case GOOGLE_PLAY:
                imageRes = model.googleImageRes;
                break;
            case AMAZON:
                imageRes = model.amazonImageRes;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Resulting dialog: the close-app message over imageRes on black. Yes (positive) goes to
        // ExitConfirmCallback, no (negative) to ExitCancelCallback, and more (neutral) to
        // ExitMoreCallback.
        ExitDialogBuilder builder = new ExitDialogBuilder(activity).setTitleRes(R.string.dialog_close_app_msg)
                .setTitleColor(imageRes).setPositiveRes(Color.BLACK).setNegativeRes(R.string.dialog_close_app_yes)
                .setPositiveCallback(new ExitConfirmCallback(exitDialog)).setNeutralRes(R.string.dialog_close_app_no)
                .setNegativeCallback(new ExitCancelCallback(exitDialog)).setNeutralIconRes(R.string.dialog_close_app_more)
                .setNeutralCallback(new ExitMoreCallback(exitDialog));
        builder.headerCallback = new ExitDismissAction(exitDialog);
        builder.appModel = model;
        StyledHeaderDialog styledHeaderDialog = new StyledHeaderDialog(builder);
        styledHeaderDialog.show();
        return styledHeaderDialog;
    }

    /**
     * Returns the first constant whose package for the store equals name, ignoring case; for
     * example, COM.DRADARIO.GUITAR on GOOGLE_PLAY gives GUITAR_FREE. If nothing matches, it throws
     * NoSuchElementException, and showExitDialog then keeps the default.
     */
    public static AppModel findModel(String name, StoreLink market) {
        final AppModel[] models = AppModel.values();
        for (AppModel suitableModel : models) {
            if (StringsKt.equals(suitableModel.packageFor(market), name, true)) {
                return suitableModel;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }
}
