package com.dradario.metronome.android;

import unnamed.MoPubInitializer;
import unnamed.ats;
import unnamed.ava;
import unnamed.avb;

/**
 * Holds no state, so one shared instance serves every consent dialog request.
 */
final class ConsentDialogRunnable implements Runnable {

    public static final ConsentDialogRunnable INSTANCE = new ConsentDialogRunnable();

    @Override
    public void run() {
        // Both outcomes are ignored: showing or failing to show the consent dialog triggers no
        // further action.
        final MoPubInitializer.ConsentDialogCallback consentDialogCallback =
                new MoPubInitializer.ConsentDialogCallback() {
                    @Override
                    public void onShown() {
                        // no-op
                    }

                    @Override
                    public void onNotShown(MoPubInitializer.ConsentError consentError) {
                    }
                };
        MoPubInitializer.INSTANCE.showConsentDialog(
                new ava<ats>() {
                    @Override
                    public ats a() {
                        consentDialogCallback.onShown();
                        return ats.a;
                    }
                },
                new avb<MoPubInitializer.ConsentError, ats>() {
                    @Override
                    public ats a(MoPubInitializer.ConsentError consentError) {
                        consentDialogCallback.onNotShown(consentError);
                        return ats.a;
                    }
                }
        );
    }
}
