/*
 * Positive-button handler installed by ExitDialogHelper on the button labelled from
 * dialog_close_app_yes; each click is forwarded to the shared HeaderCallbacks as onDismiss().
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ExitConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final StyledHeaderDialog.HeaderCallbacks callbacks;

    ExitConfirmCallback(StyledHeaderDialog.HeaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        callbacks.onDismiss();
    }
}
