/*
 * Defines how promo events are routed to promos, with a per-type action interceptor, an action
 * listener and an event-name filter. EMPTY is a no-op implementation: its setters ignore their
 * arguments, and getPromosForEvent returns null rather than an observable, so a caller handed
 * EMPTY gets null where an observable is expected.
 */
package com.dradario.custoppromos.promos;

import rx.Observable;
import rx.functions.Func1;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoOnEventListener;
import com.dradario.custoppromos.promos.promo.BasePromo;

import java.util.List;

public interface PromoController extends PromoOnEventListener {

    PromoController EMPTY = new PromoController() {
        @Override
        public final void onEvent(PromoEvent pPromoEvent) {
        }
        @Override
        public final void onDayEvent(int pDayNumber) {
        }
        @Override
        public final Observable<List<BasePromo>> getPromosForEvent(String pEventName) {
            // A caller that subscribes to this result without a null check will fail.
            return null;
        }
        @Override
        public final void setActionListener(BasePromo.PromoActionListener pActionListener) {
        }
        @Override
        public final void setAdapter(PromoConstants.PromoType pType, PromoActionInterceptor pAdapter) {
        }
        @Override
        public final void setEventFilter(Func1<String, Boolean> pFunc1) {
        }
        @Override
        public final void resetEventFilter() {
        }
    };

    Observable<List<BasePromo>> getPromosForEvent(String pEventName);
    void setActionListener(BasePromo.PromoActionListener pActionListener);
    void setAdapter(PromoConstants.PromoType pType, PromoActionInterceptor pAdapter);
    /**
     * Filters on event names, unlike AppStateEventsFilter, which tests PromoEvent objects.
     */
    void setEventFilter(Func1<String, Boolean> pFunc1);
    void resetEventFilter();
}
