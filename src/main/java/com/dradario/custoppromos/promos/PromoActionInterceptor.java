/*
 * Wraps a PromoActionListener. Each event first goes to interceptEvent, along with a
 * FlowController bound to the promo's config. If interceptEvent returns false, the event passes on
 * to the wrapped listener. If it returns true, the interceptor decides later by calling show,
 * click or cancel on the controller, and each of these forwards to the wrapped listener.
 */
package com.dradario.custoppromos.promos;

import com.dradario.custoppromos.promos.config.BasePromoConfig;
import com.dradario.custoppromos.promos.promo.BasePromo.EventDetails;
import com.dradario.custoppromos.promos.promo.BasePromo.PromoActionListener;

/**
 * Takes a promo's events before the library's own listener: what it intercepts reaches that
 * listener only through the {@link FlowController}.
 */
public abstract class PromoActionInterceptor extends PromoActionListener {
    /**
     * Must be set before any FlowController method is called, because those methods use it without
     * a null check, unlike onEvent.
     */
    private PromoActionListener mWrapped;

    public void setWrapped(PromoActionListener wrapped) {
        mWrapped = wrapped;
    }

    public abstract boolean interceptEvent(String eventName, FlowController controller);

    @Override
    public void onEvent(EventDetails details, BasePromoConfig config) {
        // A new controller is made for each event, so an interceptor can keep it and act on it
        // after this returns.
        if (!interceptEvent(details.tag, new FlowController(config)) && mWrapped != null) {
            mWrapped.onEvent(details, config);
        }
    }

    public class FlowController {
        private final BasePromoConfig mConfig;

        FlowController(BasePromoConfig config) {
            mConfig = config;
        }

        public BasePromoConfig getPromoConfig() {
            return mConfig;
        }

        public void show() {
            mWrapped.onShow(mConfig);
        }

        public void click() {
            mWrapped.onClick(mConfig);
        }

        public void cancel() {
            mWrapped.onCancel(mConfig);
        }
    }
}
