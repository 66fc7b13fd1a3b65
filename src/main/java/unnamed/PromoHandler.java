package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.dradario.custoppromos.promos.config.BasePromoConfig;

/**
 * Interface for the promo display requirements.
 */
public interface PromoHandler {
    /**
     * @return The name matched against the promo name.
     */
    String getName();

    /**
     * @return True if the promo is already shown; such a handler is skipped.
     */
    boolean isShown();

    /**
     * Shows the promo.
     * @param details The promo configuration.
     * @param showAction The action that must be executed to show the promo.
     * @param cancelAction The action that must be executed to cancel showing the promo.
     */
    void show(BasePromoConfig details, Function0<Unit> showAction, Function0<Unit> cancelAction);
}
