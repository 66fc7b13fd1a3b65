/*
 * Filters promo events and watches promo actions through a single flag. As a Func1 it passes every
 * event except background and foreground ones, which pass only after a click on an interstitial or
 * graphics promo has set the flag through interceptEvent. Nothing here clears the flag once it is
 * set.
 */
package com.dradario.custoppromos.promos;

import rx.functions.Func1;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppStateEventsFilter extends PromoActionInterceptor implements Func1<PromoEvent, Boolean> {
    /**
     * Starts false, so background and foreground events are dropped until the first qualifying
     * click.
     */
    private AtomicBoolean filterStateEvents = new AtomicBoolean(false);

    @Override
    public Boolean call(PromoEvent pPromoEvent) {
        // background/foreground events yield the flag set by a promo click, all other events yield true
        String eventName = pPromoEvent.getName();
        if(PromoConstants.DefaultEvents.OnEnterBackground.getName()
                .equals(eventName) || PromoConstants.DefaultEvents.OnEnterForeground.getName().equals(eventName)) {
            return filterStateEvents.get();
        }
        return true;
    }

    @Override
    public boolean interceptEvent(String pEventName, FlowController pHandler) {
        PromoConstants.PromoType promoType = pHandler.getPromoConfig().getPromoType();
        // Events from any other promo type leave the flag unchanged.
        if(promoType != PromoConstants.PromoType.Interstitial && promoType != PromoConstants.PromoType.GraphicsPromo) {
            return false;
        }

        if(PromoConstants.PROMO_CLICKED.equals(pEventName)) {
            filterStateEvents.set(true);
        }

        // Returns false in every case, so watching never consumes the event.
        return false;
    }
}
