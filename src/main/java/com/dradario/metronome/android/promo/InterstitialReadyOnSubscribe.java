package com.dradario.metronome.android.promo;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.AdvtManager;
import com.dradario.android.advt.AdvtType;
import com.dradario.android.advt.Interstitial;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.promos.promo.BasePromo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ayl;
import unnamed.ayr;
import unnamed.ayt;
import unnamed.azf;
import unnamed.azm;
import unnamed.azt;
import unnamed.azx;
import unnamed.bbl;
import unnamed.bdd;

/**
 * Emits whether an interstitial loaded. Its second source is built from TIMEOUT_SECONDS and maps
 * every item to FALSE.
 */
public class InterstitialReadyOnSubscribe implements ayl.a<Boolean> {
    private static final long TIMEOUT_SECONDS = 5L;

    private AdvtManager advtManager;

    private InterstitialReadyOnSubscribe(AdvtManager advtManager) {
        this.advtManager = advtManager;
    }

    public static ayl<Boolean> interstitialsReadyObserver(AdvtManager advtManager, List<BasePromo> promos) {
        // A null list yields bbl.a(Boolean.TRUE), the same result as a list with no interstitial
        // promo.
        if (promos == null) {
            return bbl.a(Boolean.TRUE);
        }

        for (BasePromo promo : promos) {
            // Only the first interstitial promo matters, because the method returns inside the
            // loop.
            if (promo.getPromoType() == PromoConstants.PromoType.Interstitial) {
                ayl interstitialsObservable = ayl.a(new InterstitialReadyOnSubscribe(advtManager));
                ayl timeoutObservable = ayl.b(new azx(TIMEOUT_SECONDS, TimeUnit.SECONDS, bdd.b()))
                        .c(new azf() {
                            @Override
                            public Object call(Object o) {
                                return Boolean.FALSE;
                            }
                        });
                ayl[] observables = {interstitialsObservable, timeoutObservable};
                // length is always 2 here, so only the azt branch is taken.
                int length = observables.length;
                return ayl.a(length == 0 ? azm.a() : length == 1 ? bbl.a((Object) observables[0]) : ayl.b(new azt(observables))).b();
            }
        }
        return bbl.a(Boolean.TRUE);
    }

    @Override
    public void call(ayr<? super Boolean> subscriber) {
        // Only interstitials produce values: loaded gives TRUE and a failed load gives FALSE.
        // Other ad types are ignored.
        advtManager.setAdvtListener(new AdvtListener() {
            @Override
            public void onAdLoaded(Advt advt) {
                if (advt instanceof Interstitial)
                    subscriber.onNext(Boolean.TRUE);
            }

            @Override
            public void onAdFailedToLoad(Advt advt, AdvtError advtError) {
                if (advt instanceof Interstitial)
                    subscriber.onNext(Boolean.FALSE);
            }
        });
        // The listener is set before loading, so a callback that fires immediately is not missed.
        advtManager.loadAdvt(AdvtType.INTERSTITIAL_VIDEO, null);
        subscriber.a(new ayt() {
            @Override
            public void onUnsubscribe() {
                // Clears whatever listener advtManager holds at that moment, not only the one set
                // above.
                InterstitialReadyOnSubscribe.this.advtManager.setAdvtListener(null);
            }
        });
    }
}
