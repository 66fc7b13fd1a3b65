/*
 * Handles a click in the rate dialog. It closes the dialog, notifies the dismiss callback, logs
 * the marks to analytics and then routes the user by score. Marks 1 to 3 open an email draft whose
 * subject and recipient come from app resources, and marks above 3 open googlePlayUri.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

public final class RateDialogListener implements RateDialogCallback {

    private final Context context;
    private final String googlePlayUri;
    private final AnalyticsTracker analyticsTracker;
    private final DismissCallback onDismissListener;

    public RateDialogListener(Context context,
                              String googlePlayUri,
                              AnalyticsTracker analyticsTracker,
                              DismissCallback onDismissListener) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(googlePlayUri, "googlePlayUri");

        this.context = context;
        this.googlePlayUri = googlePlayUri;
        this.analyticsTracker = analyticsTracker;
        this.onDismissListener = onDismissListener;
    }

    @Override public void onRateDialogClick(int marks, DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");

        // The dismiss callback is called here because dismiss() does not trigger the
        // OnCancelListener that RateDialogCancelListener relies on.
        dialog.dismiss();
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss();
        }

        // marks is boxed, so a four-mark click logs the value "4".
        AnalyticsTrackers.trackEvent(this.analyticsTracker, "custom_rate_dialog_click", marks);
        // Marks of 0 or below match neither branch and are only tracked.
        if (1 <= marks && 3 >= marks) {
            Context context = this.context;
            Intrinsics.checkParameterIsNotNull(context, "context");
            String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            Resources resources = context.getResources();
            String subject = resources.getString(R.string.email_subject, appName, Integer.valueOf(marks));
            String emailTo = resources.getString(R.string.email_address);
            Intent intent = new Intent("android.intent.action.SENDTO");
            // SENDTO with a mailto: URI targets email apps; the recipient goes in EXTRA_EMAIL as a
            // one-element array.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra("android.intent.extra.EMAIL", new String[]{emailTo});
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            // Starts only if some activity can handle the intent; otherwise the click does nothing
            // further.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                ContextCompat.startActivity(context, intent, null);
            }
        } else {
            // For example, marks 5 opens googlePlayUri with ACTION_VIEW.
            if (marks > 3) {
                Context context = this.context;
                String uri = this.googlePlayUri;

                Intrinsics.checkParameterIsNotNull(context, "context");
                Intrinsics.checkParameterIsNotNull(uri, "uri");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(uri));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    ContextCompat.startActivity(context, intent, null);
                }
            }
        }
    }
}
