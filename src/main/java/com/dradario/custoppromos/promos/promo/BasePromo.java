/*
 * Base of the promo types: holds the config and decides whether a promo may be shown.
 * checkHandlers checks the total click limit and then matches incoming events against the config's
 * handlers, combining their verdicts by the config's Or/And mode. show only reports the impression
 * to the PromoActionListener, so subclasses must display the promo themselves and call super.show.
 * The listener's convenience methods turn clicks, cancels and impressions into EventDetails passed
 * to onEvent.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;
import android.util.Log;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoEventHandler;
import com.dradario.custoppromos.promos.config.BasePromoConfig;

import java.util.List;
import java.util.Map;

public abstract class BasePromo<T extends BasePromoConfig> {

    private static final String TAG = "BasePromo";
    T config;
    PromoActionListener mActionListener;

    public BasePromoConfig getPromoConfig() {
        return config;
    }

    BasePromo(T config) {
        this.config = config;
    }

    public void setActionListener(PromoActionListener actionListener) {
        mActionListener = actionListener;
    }

    protected PromoDetails getDetails() {
        return new PromoDetails(getPromoName(), getPromoType(), config.getAnalyticsParams());
    }

    /**
     * Reports the impression only; nothing is displayed here.
     */
    public void show(Activity activity, int requestCode) {
        if (mActionListener != null) {
            mActionListener.onShow(getPromoConfig());
        }
    }

    /**
     * Forces promo to check it's handlers
     *
     * @param events
     * @return true if handler's can be successfully applied
     */
    public boolean checkHandlers(CounterFactory counterFactory, PromoEvent... events) {
        // A null config, or a null or empty handler list, means the promo can never be shown.
        if (!isValid()) {
            return false;
        }
        PromoConstants.PromoHandlersMode promoHandlersMode = config.getPromoHandlersMode();
        List<PromoEventHandler> handlers = getPromoHandlers();
        if (null == handlers || handlers.isEmpty()) {
            return false;
        }
        //total clicks
        int pomoClickCount = counterFactory.getClicksCounter(getPromoName()).get();
        int clickLimit = config.getTotalClickLimit();
        // -1 means no limit. Example: limit 3 with 3 stored clicks gives 3 >= 3, so the promo is
        // rejected before any handler is checked.
        if (clickLimit != -1 && pomoClickCount >= clickLimit) {
            Log.d(TAG, "clickCounter out of totalClickLimit");
            return false;
        }

        // Boxed so that null can mark "no event matched any handler"; it keeps the last verdict
        // checked.
        Boolean result = null;
        for (PromoEventHandler handler : handlers) {
            for (PromoEvent event : events) {
                // Event and handler names match case-insensitively. Each matching pair is checked
                // with the event's own counter.
                if (event.getName().equalsIgnoreCase(handler.mEventName)) {

                    Counter counter = event.getCounter(counterFactory);

                    result = handler.check(event.getName(), counter);

                    Log.d("Promo", "Name = " + getPromoName() + "\nchecking that " + event.getName() +
                            "\nwith current counter = " + counter.get() + "\n" + handler.mEventComparator.getName()
                            + " : " + handler.mImpressionIndex

                    );

                    // Or returns true on the first passing pair; And returns false on the first
                    // failing pair. Otherwise the loops continue.
                    switch (promoHandlersMode) {
                        case Or:
                            if (result)
                                return true;
                            break;
                        case And:
                            if (!result)
                                return false;
                            break;
                    }
                }
            }
        }

        // Reached in Or mode only when no pair passed, so that gives false. In And mode, true
        // requires at least one matched pair, all passing. Example: And with no event matching any
        // handler leaves result null, so false.
        return promoHandlersMode == PromoConstants.PromoHandlersMode.And && result != null;
    }

    private boolean isValid() {
        return config != null;
    }

    public String getPromoName() {
        return config.getPromoName();
    }

    public List<PromoEventHandler> getPromoHandlers() {
        return config.getPromoHandlers();
    }

    public int getTotalImpressionsLimit() {
        return config.getTotalImpressionsLimit();
    }

    public PromoConstants.PromoHandlersMode getPromoHandlersMode() {
        return config.getPromoHandlersMode();
    }

    public PromoConstants.PromoType getPromoType() {
        return config.getPromoType();
    }

    public static class PromoDetails {
        public final String name;
        public final PromoConstants.PromoType type;
        private Map<String, String> analyticParams;


        public PromoDetails(String name, PromoConstants.PromoType promoType, Map<String, String> analyticParams) {
            this.name = name;
            this.type = promoType;
            this.analyticParams = analyticParams;
        }

        public Map<String, String> getAnalyticParams() {
            return analyticParams;
        }
    }

    public static class EventDetails {
        public final String tag;
        public final Boolean flagValue;
        public final boolean needsAnalytics;

        public EventDetails(String tag, Boolean flagValue, boolean needsAnalytics) {
            this.tag = tag;
            this.flagValue = flagValue;
            this.needsAnalytics = needsAnalytics;
        }
    }

    /**
     * Subclasses implement only onEvent. The three helpers build the event tags, with
     * needsAnalytics always true and flagValue true only for the impression.
     */
    public static abstract class PromoActionListener {
        public abstract void onEvent(EventDetails details, BasePromoConfig promoConfig);

        public void onClick(BasePromoConfig promoConfig) {
            EventDetails details = new EventDetails(PromoConstants.PROMO_CLICKED, false, true);
            onEvent(details, promoConfig);
        }

        public void onCancel(BasePromoConfig promoConfig) {
            EventDetails details = new EventDetails(PromoConstants.PROMO_CLOSED, false, true);
            onEvent(details, promoConfig);
        }

        public void onShow(BasePromoConfig promoConfig) {
            EventDetails details = new EventDetails(PromoConstants.PROMO_IMPRESSION, true, true);
            onEvent(details, promoConfig);
        }
    }
}
