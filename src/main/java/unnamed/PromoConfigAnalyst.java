package unnamed;

import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.helper.ConfigHelper;

/**
 * Hands screen events to the promo library, so that a promo of the config can wait for them.
 */
public class PromoConfigAnalyst implements AnalyticsTracker {
    private final ConfigHelper config;

    public PromoConfigAnalyst(ConfigHelper config) {
        this.config = config;
    }

    @Override
    public void logScreenEvent(String screen) {
        config.onEvent(new PromoEvent(screen));
    }
}
