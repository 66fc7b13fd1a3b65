/*
 * Produces an Observable<Boolean> telling whether an interstitial is ready. If the promo list
 * holds an interstitial promo, a load on the AdvtManager is raced against a 5-second timer that
 * emits false, and the first value wins. Otherwise true is emitted at once. Each subscription
 * installs an AdvtListener, starts loading, and removes the listener on unsubscribe.
 */
package com.dradario.metronome.android.promo;

import rx.Subscriber;
import rx.android.MainThreadSubscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.Observable;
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

public class InterstitialReadyOnSubscribe implements Observable.OnSubscribe<Boolean> {
    private static final long TIMEOUT_SECONDS = 5L;

    private AdvtManager advtManager;

    private InterstitialReadyOnSubscribe(AdvtManager advtManager) {
        this.advtManager = advtManager;
    }

    public static Observable<Boolean> interstitialsReadyObserver(AdvtManager advtManager, List<BasePromo> promos) {
        // A null list yields Observable.just(Boolean.TRUE), the same result as a list with no interstitial
        // promo.
        if (promos == null) {
            return Observable.just(Boolean.TRUE);
        }

        // The first interstitial promo found decides the result, so for a list of a banner and
        // then an interstitial, the race is built at the second element.
        for (BasePromo promo : promos) {
            if (promo.getPromoType() == PromoConstants.PromoType.Interstitial) {
                Observable interstitialsObservable = Observable.create(new InterstitialReadyOnSubscribe(advtManager));
                Observable timeoutObservable = Observable.timer(TIMEOUT_SECONDS, TimeUnit.SECONDS, Schedulers.computation())
                        .map(new Func1() {
                            @Override
                            public Object call(Object o) {
                                return Boolean.FALSE;
                            }
                        });
                Observable[] observables = {interstitialsObservable, timeoutObservable};
                // first() takes whichever source emits first and unsubscribes the other. A load at
                // 2s gives true, a failure at 1s gives false, and nothing by 5s gives false.
                // Unsubscribing runs onUnsubscribe, which clears the listener.
                return Observable.merge(observables).first();
            }
        }
        return Observable.just(Boolean.TRUE);
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        // The listener is set before loadAdvt so that callbacks from this load are caught.
        advtManager.setAdvtListener(new AdvtListener() {
            @Override
            public void onAdLoaded(Advt advt) {
                // Loads of other ad kinds emit nothing, so only an interstitial result or the
                // timer can settle the race.
                if (advt instanceof Interstitial)
                    subscriber.onNext(Boolean.TRUE);
            }

            @Override
            public void onAdFailedToLoad(Advt advt, AdvtError advtError) {
                if (advt instanceof Interstitial)
                    subscriber.onNext(Boolean.FALSE);
            }
        });
        advtManager.loadAdvt(AdvtType.INTERSTITIAL_VIDEO, null);
        // MainThreadSubscription runs onUnsubscribe on the main thread, even when the timer on the
        // computation scheduler ends the race.
        subscriber.add(new MainThreadSubscription() {
            @Override
            public void onUnsubscribe() {
                InterstitialReadyOnSubscribe.this.advtManager.setAdvtListener(null);
            }
        });
    }
}
