package com.dradario.custoppromos.compat;

import android.content.Intent;

/**
 * An activity that hands its activity results to one listener at a time.
 */
public interface ActivityResultHandler {
    void setOnActivityResultListener(OnActivityResultListener listener);

    interface OnActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
