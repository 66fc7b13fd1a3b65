/*
 * Receives the marks a user picked and the dialog they were picked in.
 */
package unnamed;

import android.content.DialogInterface;

public interface RateDialogCallback {

    void onRateDialogClick(int marks, DialogInterface dialog);
}
