package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MoPub ads SDK, which no registry serves: the consent dialog loads at once and, once shown,
 * is not asked for again. The user's answer comes through {@link #setConsent(boolean)}.
 */
public class PersonalInfoManager {
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();
    private ConsentStatus status = ConsentStatus.UNKNOWN;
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
        return status == ConsentStatus.UNKNOWN && !dialogShown;
    }

    public boolean showConsentDialog() {
        dialogShown = true;
        return true;
    }

    public boolean isConsentDialogShown() {
        return dialogShown;
    }

    public void setConsent(boolean yes) {
        ConsentStatus old = status;
        status = yes ? ConsentStatus.EXPLICIT_YES : ConsentStatus.EXPLICIT_NO;
        for (ConsentStatusChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConsentStateChange(old, status, yes);
        }
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.add(listener);
    }
}
