/*
 * Neutral-button handler on the button labelled from dialog_close_app_more; each click is
 * forwarded to the shared HeaderCallbacks as onPositive().
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ExitMoreCallback implements MaterialDialog.SingleButtonCallback {
    final StyledHeaderDialog.HeaderCallbacks callbacks;

    ExitMoreCallback(StyledHeaderDialog.HeaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        callbacks.onPositive();
    }
}
