/*
 * Handles promo flow events. For a promo impression it shows an interstitial through the handler
 * and reports the outcome to the FlowController. The promoClosed flag, reset on each impression,
 * lets cancel or click reach the controller at most once. The flow can end in two ways: the
 * foreground task set on the handler, or the AdvtListener put on the manager, which reports show
 * on open and cancels on interstitial close or show failure. That listener detaches itself on
 * close and on both failures, and every event returns true.
 */
package com.dradario.metronome.android.promo;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.AdvtManager;
import com.dradario.android.advt.Interstitial;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.promos.PromoActionInterceptor;

public class InterstitialInterceptor<T extends InterstitialHolder & ActivityResultHandler> extends PromoActionInterceptor {
    private static final String TAG = "FyberInterstitialAdapter";

    private T mInterstitialHandler;
    private AdvtManager mManager;
    private boolean promoClosed;

    public InterstitialInterceptor(T handler, AdvtManager manager) {
        mInterstitialHandler = handler;
        mManager = manager;
    }

    @Override
    public boolean interceptEvent(final String event, final FlowController flowController) {
        // Other events pass through unchanged; true is returned for them as well.
        if (!event.equals(PromoConstants.PROMO_IMPRESSION))
            return true;

        promoClosed = false;

        // Returning to the foreground without a close event counts as cancel
        mInterstitialHandler.setEnterForegroundListener(new Runnable() {
            @Override
            public void run() {
                if (!promoClosed) {
                    cancel(flowController);
                }
            }
        });

        // The listener is installed before showInterstitial so that the open and close callbacks
        // from this show reach it.
        if (mManager != null) {
            mManager.setAdvtListener(getListener(flowController, mManager));
        }

        mInterstitialHandler.showInterstitial();
        return true;
    }

    private void cancel(FlowController flowController) {
        // This guard makes cancel idempotent and exclusive with clicked. Whichever runs first sets
        // promoClosed and blocks the other.
        if (!promoClosed) {
            flowController.cancel();
            promoClosed = true;
        }
    }

    private void clicked(FlowController flowController) {
        if (!promoClosed) {
            flowController.click();
            promoClosed = true;
        }
    }

    private AdvtListener getListener(final FlowController flowController, final AdvtManager advtManager) {
        return new AdvtListener() {
            @Override
            public void onAdOpened(Advt advt) {
                super.onAdOpened(advt);
                flowController.show();
            }

            @Override
            public void onAdClosed(Advt advt) {
                super.onAdClosed(advt);
                // Close events from other ad kinds are ignored, and the listener stays installed.
                if (!(advt instanceof Interstitial)) {
                    return;
                }
                cancel(flowController);
                if (advtManager != null) {
                    advtManager.setAdvtListener(null);
                }
            }

            @Override
            public void onAdFailedToLoad(Advt advt, AdvtError advtError) {
                super.onAdFailedToLoad(advt, advtError);
                // A load failure only detaches the listener and does not touch the flow.
                if (advtManager != null) {
                    advtManager.setAdvtListener(null);
                }
            }

            @Override
            public void onAdFailedToShow(Advt advt, AdvtError advtError) {
                super.onAdFailedToShow(advt, advtError);
                // The app stays in the foreground, so the flow ends here.
                if (advt instanceof Interstitial) cancel(flowController);
                if (advtManager != null) {
                    advtManager.setAdvtListener(null);
                }
            }
        };
    }
}
