/*
 * When a promo is shown, waits for a matching activity result and reports it to the flow
 * controller as a click or a cancel. On the impression event it installs a one-shot listener on
 * the ActivityResultHandler. If the result has this interceptor's request code and RESULT_OK,
 * subclasses judge the returned Intent through checkResult. The handler is held weakly so the
 * interceptor does not keep the activity alive.
 */
package com.dradario.custoppromos.promos.interceptors;

import android.app.Activity;
import android.content.Intent;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.promos.PromoActionInterceptor;

import java.lang.ref.WeakReference;

public abstract class ActivityPromoInterceptor extends PromoActionInterceptor {

    private final int requestCode;
    private WeakReference<ActivityResultHandler> mHandlerRef;

    public ActivityPromoInterceptor(final ActivityResultHandler handler, int requestCode) {
        mHandlerRef = new WeakReference<ActivityResultHandler>(handler);
        this.requestCode = requestCode;
    }

    /**
     * Decides from the returned Intent whether the result counts as a click (true) or a cancel
     * (false); called only for RESULT_OK results with the matching request code.
     */
    protected abstract boolean checkResult(Intent data);

    @Override
    public boolean interceptEvent(String eventName, final FlowController controller) {
        switch (eventName) {
            case PromoConstants.PROMO_IMPRESSION:
                final ActivityResultHandler handler = mHandlerRef.get();
                // A collected handler belongs to a finished activity, which sends no result.
                if (handler == null) break;
                handler.setOnActivityResultListener(new ActivityResultHandler.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // A matching result that is not RESULT_OK triggers neither click nor
                        // cancel, so the controller is not told.
                        if (ActivityPromoInterceptor.this.requestCode == requestCode) {
                            if (resultCode == Activity.RESULT_OK) {
                                if (checkResult(data)) {
                                    controller.click();
                                } else {
                                    controller.cancel();
                                }
                            }
                        }
                        // Clears itself on the first result it receives, even one with another
                        // request code, and consumes that result by returning true.
                        handler.setOnActivityResultListener(null);
                        return true;
                    }
                });
                break;
        }
        return true;
    }
}
