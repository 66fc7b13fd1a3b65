/*
 * Intercepts promo actions and, on an impression, offers the promo to every registered
 * PromoHandler that is not already shown and whose name appears in the promo name, ignoring case.
 * Each matching handler gets callbacks that resume or cancel the promo's flow, so the handler
 * decides whether the promo is actually displayed.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.promos.PromoActionInterceptor;
import com.dradario.custoppromos.promos.config.BasePromoConfig;

import java.util.ArrayList;
import java.util.List;

public final class PromoInterceptor extends PromoActionInterceptor {
    /**
     * Filled by callers; list order decides whose show runs first when several handlers match.
     */
    public final List<PromoHandler> promoHandlers = new ArrayList<>();

    @Override
    public boolean interceptEvent(String type, final PromoActionInterceptor.FlowController flowController) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(flowController, "flowController");
        BasePromoConfig config = flowController.getPromoConfig();
        if (Intrinsics.areEqual(PromoConstants.PROMO_IMPRESSION, type)) {
            Intrinsics.checkExpressionValueIsNotNull(config, "details");
            for (PromoHandler handler : this.promoHandlers) {
                String promoName = config.getPromoName();
                Intrinsics.checkExpressionValueIsNotNull(promoName, "details.promoName");
                // For example, the promo name "Summer_Sale" matches the handler name "sale". With
                // no match, neither callback is handed out.
                if (StringsKt.contains(promoName, handler.getName(), true) && !handler.isShown()) {
                    handler.show(config, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            flowController.show();
                            return Unit.INSTANCE;
                        }
                    }, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            flowController.cancel();
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        }

        // Returned for every type, including non-impression events and impressions that no handler
        // matched.
        return true;
    }
}
