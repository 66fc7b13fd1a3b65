/*
 * Forwards a dialog cancel to the optional DismissCallback, so cancelling is reported like a click
 * that dismisses; a null callback makes cancel do nothing.
 */
package unnamed;

import android.content.DialogInterface;

public final class RateDialogCancelListener implements DialogInterface.OnCancelListener {

    final DismissCallback onDismissListener;

    public RateDialogCancelListener(DismissCallback onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override public void onCancel(DialogInterface dialog) {
        DismissCallback onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
