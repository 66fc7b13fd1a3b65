/*
 * Negative-button handler installed by ExitDialogHelper on the button labelled from
 * dialog_close_app_no; each click is forwarded to the shared HeaderCallbacks as onShow().
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ExitCancelCallback implements MaterialDialog.SingleButtonCallback {
    final StyledHeaderDialog.HeaderCallbacks callbacks;

    ExitCancelCallback(StyledHeaderDialog.HeaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        callbacks.onShow();
    }
}
