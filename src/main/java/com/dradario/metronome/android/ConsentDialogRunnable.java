/*
 * Runnable singleton that asks MoPubInitializer.INSTANCE to show its consent dialog, with Kotlin
 * function objects that forward the shown and not-shown outcomes to a local ConsentDialogCallback
 * whose handlers do nothing. The activity posts it to the UI thread from showGDPRDialog.
 */
package com.dradario.metronome.android;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import unnamed.MoPubInitializer;

final class ConsentDialogRunnable implements Runnable {

    public static final ConsentDialogRunnable INSTANCE = new ConsentDialogRunnable();

    @Override
    public void run() {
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
        // showConsentDialog takes Kotlin functions, so each adapter calls the callback and then
        // returns Unit.INSTANCE, Kotlin's value for a void result.
        MoPubInitializer.INSTANCE.showConsentDialog(
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        consentDialogCallback.onShown();
                        return Unit.INSTANCE;
                    }
                },
                new Function1<MoPubInitializer.ConsentError, Unit>() {
                    @Override
                    public Unit invoke(MoPubInitializer.ConsentError consentError) {
                        consentDialogCallback.onNotShown(consentError);
                        return Unit.INSTANCE;
                    }
                }
        );
    }
}
