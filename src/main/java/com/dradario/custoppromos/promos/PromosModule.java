/*
 * Builds the promo controller from configuration: process reads the promo_templates object and
 * takes the active promo names from the "promotions" feature. parseList then turns each named JSON
 * entry into a promo of its declared type via createPromo and collects them in a Promos holder.
 * Building a promo can also queue its images for precache and, for configs that ask for it, zero
 * its click and impression counters when the app's version code differs from the one saved for
 * that promo. Before parsing, PromoActivity instances are hooked to receive the dependencies when
 * created; the holder, interceptors and shared services then go to PromoControllerImpl.
 */
package com.dradario.custoppromos.promos;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import android.app.Activity;
import android.util.Log;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.Module;
import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.PromoConstants.PromoType;
import com.dradario.custoppromos.compat.modules.FeaturesProvider;
import com.dradario.custoppromos.compat.modules.features.ActivePromos;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.activities.PromoActivity;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.custoppromos.promos.config.BasePromoConfig;
import com.dradario.custoppromos.promos.config.CustomActionConfig;
import com.dradario.custoppromos.promos.config.GraphicsPromoConfig;
import com.dradario.custoppromos.promos.config.SimpleAlertPromoConfig;
import com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig;
import com.dradario.custoppromos.promos.config.WebGraphicsPromoConfig;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.custoppromos.promos.promo.BasePromo.EventDetails;
import com.dradario.custoppromos.promos.promo.BasePromo.PromoActionListener;
import com.dradario.custoppromos.promos.promo.CustomActionPromo;
import com.dradario.custoppromos.promos.promo.GraphicsPromo;
import com.dradario.custoppromos.promos.promo.InterstitialPromo;
import com.dradario.custoppromos.promos.promo.SimpleAlertPromo;
import com.dradario.custoppromos.promos.promo.SimpleCrossPromo;
import com.dradario.custoppromos.promos.promo.WebGraphicsPromo;
import com.dradario.custoppromos.rxbinding.ActivityState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory-like Delegate for promos module.
 * Initializes module with given features and config.
 * <p/>
 */

public class PromosModule extends Module<FeaturesProvider, PromoController, PromosDependencies> {

    /**
     * Collects the built promos and funnels their callbacks to one listener; it is itself the
     * listener each added promo gets, and forwards only while a listener is set, so callbacks
     * before setListener are dropped.
     */
    public static class Promos extends PromoActionListener {

        private final List<BasePromo> mPromos = new ArrayList<>();
        private PromoActionListener mListener;

        public void setListener(PromoActionListener listener) {
            mListener = listener;
        }

        public void addPromo(BasePromo promo) {
            mPromos.add(promo);
            // Adding the same promo twice lists it twice, so it would be tried twice per event.
            promo.setActionListener(this);
        }

        /**
         * Returns the holder's own list, so later addPromo calls show up in it for anyone who kept
         * it.
         */
        public List<BasePromo> getPromos() {
            return mPromos;
        }

        @Override
        public void onEvent(EventDetails event, BasePromoConfig config) {
            //propagate events
            if (mListener != null) {
                mListener.onEvent(event, config);
            }
        }

    }

    /**
     * Feature name looked up in FeaturesProvider to get the active promo names.
     */
    public static final String PROMO_FEATURE_NAME = "promotions";

    private static final String TAG = "PromosModule";
    /**
     * Key of the JSON object whose members are keyed by promo name.
     */
    private static final String CONFIG_KEY = "promo_templates";

    /**
     * Passed unchanged to every controller process builds; the controller keeps its own copy.
     */
    private Map<PromoType, PromoActionInterceptor> mAdapters;

    /**
     * Constructor of the class
     * @param adapters a key-value map where promos type are associated with the related adapter
     */
    public PromosModule(Map<PromoType, PromoActionInterceptor> adapters) {
        mAdapters = adapters;
    }

    public PromosModule() {
        // Empty interceptor map, so every promo type gets the default callback handling.
        this(Collections.<PromoType, PromoActionInterceptor>emptyMap());
    }

    private static List<JSONObject> toList(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * Creates useful promotion objects by the data provided
     * @param type promo that will be created
     * @param json data for the resulting promo
     * @param dependencies dependencies for the promo factory
     * @return relevant promo
     */
    protected static BasePromo createPromo(PromoType type, JSONObject json, PromosDependencies dependencies) {

        BasePromo promo;
        CounterFactory counterFactory = dependencies.getCounterFactory();
        SimpleCrossPromoConfig.PackageFilter packageFilter = dependencies.getPackageFilter();

        // Each type builds its config from the same JSON object; any type without its own case,
        // WebGraphics included, falls to the default branch.
        switch (type) {
            case Interstitial:
                BasePromoConfig config = new BasePromoConfig(json);
                promo = new InterstitialPromo(config);
                break;
            case SimpleAlert:
                SimpleAlertPromoConfig alertConfig = new SimpleAlertPromoConfig(json, counterFactory);
                promo = new SimpleAlertPromo(alertConfig);
                break;
            case SimpleCrossPromo:
                SimpleCrossPromoConfig simpleCrossPromoConfig = SimpleCrossPromoConfig.createConfig(json, counterFactory, packageFilter);
                // A cross-promo whose package check fails is not created; null tells parseList to
                // leave it out.
                if (!simpleCrossPromoConfig.checkPackages()) {
                    return null;
                }
                promo = new SimpleCrossPromo(simpleCrossPromoConfig);
                break;
            case GraphicsPromo:
                GraphicsPromoConfig graphicsPromoConfig = GraphicsPromoConfig.createConfig(json, counterFactory, packageFilter);
                Precache precache = dependencies.getPrecache();
                // All image URLs of the config are queued for precache as soon as the promo is
                // created, before it is ever shown.
                precache.addToQueue(graphicsPromoConfig.getAllImageUrls());
                promo = new GraphicsPromo(graphicsPromoConfig, precache);
                break;
            case CustomAction:
                CustomActionConfig actionPromoConfig = new CustomActionConfig(json);
                promo = new CustomActionPromo(actionPromoConfig);
                break;
            default:
                //case WebGraphics
                WebGraphicsPromoConfig defaultConfig = new WebGraphicsPromoConfig(json, counterFactory);
                promo = new WebGraphicsPromo(defaultConfig);
                break;
        }

        // Runs for every created type, so any config asking for reset on update has its counters
        // checked against the app version here.
        if (promo.getPromoConfig().resetOnUpdate()) {
            Log.d("Promo", "checking if app updated");
            PackageResolver packageResolver = dependencies.getUpper().getPackageResolver();
            resetClicksIfNeeded(promo.getPromoConfig(), packageResolver, counterFactory);
        }

        return promo;
    }

    /**
     * Parses all the promos json data
     * @param json json for all promos
     * @param list list of valid promos
     * @param dependencies dependencies for the promo factory
     * @return Promos object, containing data about needed promos
     */
    private static Promos parseList(JSONObject json, List<String> list, PromosDependencies dependencies) {
        // Subscribes once per parse, before any promo exists, so PromoActivity instances created
        // afterwards receive the dependencies.
        injectActivityDependencies(dependencies);
        Promos promos = new Promos();
        for (String promoName : list) {
            // Names come from the active list; a name with no matching object is logged and
            // skipped, and JSON entries not named in the list are never built.
            JSONObject promoObject = json.optJSONObject(promoName);
            if (promoObject == null) {
                dependencies.getUpper().getLogger().e(TAG, "can't find promo with name " + promoName);
                continue;
            }
            PromoType type;
            try {
                // An entry without a promoType string is skipped after its stack trace is printed.
                type = PromoType.fromString(promoObject.getString("promoType"));
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            BasePromo promo = PromosModule.createPromo(type, promoObject, dependencies);
            if (promo != null) {
                promos.addPromo(promo);
            }
        }
        return promos;
    }

    /**
     * Injects available dependencies to every created PromoActivity
     * @param dependencies dependencies to inject
     */
    private static void injectActivityDependencies(final PromosDependencies dependencies) {
        dependencies.getUpper().getActivityListener()
                .filter(new Func1<ActivityState, Boolean>() {
                    @Override
                    public Boolean call(ActivityState state) {
                        Activity activity = state.activity.get();
                        // A null activity fails the instanceof test, so cleared references are
                        // dropped here.
                        return state.state == ActivityState.State.CREATED && activity instanceof PromoActivity;
                    }
                })
                .map(new Func1<ActivityState, PromoActivity>() {
                    @Override
                    public PromoActivity call(ActivityState state) {
                        return (PromoActivity) state.activity.get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PromoActivity>() {
                    @Override
                    public void call(PromoActivity activity) {
                        // The reference is read again in map and may be empty by then, so null is
                        // skipped.
                        if (activity != null) {
                            activity.injectDependencies(dependencies);
                        }
                    }
                });
    }

    /**
     * On a version change the promo's clicks and impressions counters both go back to 0, so its
     * limits count from zero again after an update.
     */
    private static void resetClicksIfNeeded(BasePromoConfig config, PackageResolver packageResolver, CounterFactory counterFactory) {
        if (isUpdating(config.getPromoName(), packageResolver, counterFactory)) {
            Counter clickCounter = counterFactory.getClicksCounter(config.getPromoName());
            clickCounter.set(0);
            Counter impressionCounter = counterFactory.getImpressionsCounter(config.getPromoName());
            impressionCounter.set(0);
        }
    }

    /**
     * Compares the version saved for this promo with the app's current version code and saves the
     * current one, so only the first check after a change reports true, e.g. saved 12 and current
     * 13 gives true and stores 13, and the next check gives false.
     */
    private static boolean isUpdating(String promoName, PackageResolver packageResolver, CounterFactory counterFactory) {
        try {
            int currentVersion = packageResolver.getVersionCode();
            Log.d("Promo", "current version code : " + currentVersion);
            Counter versionCounter = counterFactory.getVersionCounter(promoName);
            int saved = versionCounter.get();
            Log.d("Promo", "saved version for : " + promoName + " is : " + saved);
            boolean isUpdating = saved != currentVersion;
            Log.d("Promo", "result : " + isUpdating);
            versionCounter.set(currentVersion);
            return isUpdating;

        } catch (PackageResolver.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the version code cannot be resolved, the saved version is left alone and an update
        // is assumed, so the counters are reset each time this happens.
        return true;
    }

    private static List<String> getValidPromos(FeaturesProvider provider, Logger logger) {
        // Without the feature no names are active, so no promos are built and the controller has
        // nothing to show.
        if (!provider.containsFeature(PROMO_FEATURE_NAME)) return Collections.emptyList();
        ActivePromos activePromos = provider.get(PROMO_FEATURE_NAME).as(ActivePromos.class);

        return Arrays.asList(activePromos.getPromotions());
    }

    @Override
    protected PromoController process(JSONObject json, PromosDependencies dependencies, FeaturesProvider features) {
        Logger logger = dependencies.getUpper().getLogger();
        try {
            // A config without this object makes process fail with IllegalArgumentException after
            // logging the whole config.
            JSONObject promosJson = json.getJSONObject(CONFIG_KEY);

            Promos promos = parseList(promosJson, getValidPromos(features, dependencies.getUpper().getLogger()), dependencies);

            CounterFactory counterFactory = dependencies.getCounterFactory();
            // The activity stream given to the controller is the same one
            // injectActivityDependencies subscribed to.
            PromoController promoController = new PromoControllerImpl(
                    promos,
                    mAdapters,
                    dependencies.getUpper().getAnalytics(),
                    counterFactory,
                    logger,
                    dependencies.getUpper().getActivityListener());
            logger.v(TAG, "result : " + promoController);
            return promoController;
        } catch (JSONException e) {
            logger.e(TAG, "Can't find promos in config : " + json);
            throw new IllegalArgumentException("can't find promos in json");
        }
    }

    @Override
    public Func0<PromosDependencies> mapDependencies(final Func0<DependenciesProvider> provider) {
        return new Func0<PromosDependencies>() {
            @Override
            public PromosDependencies call() {
                // A new dependencies wrapper is created on each call, around whatever the provider
                // returns at that moment.
                return new PromosDependenciesImpl(provider.call());
            }
        };
    }
}
