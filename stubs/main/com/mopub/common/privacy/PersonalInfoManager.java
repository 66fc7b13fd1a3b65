package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves: the consent dialog loads at once and, once shown,
 * is not asked for again.
 */
public class PersonalInfoManager {
    private boolean dialogShown;

    public void loadConsentDialog(final ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentDialogLoaded();
            }
        });
    }

    public boolean shouldShowConsentDialog() {
        return !dialogShown;
    }

    public boolean showConsentDialog() {
        dialogShown = true;
        return true;
    }

    public boolean isConsentDialogShown() {
        return dialogShown;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
    }
}
