/*
 * Tests the promo rules: how handlers decide when a promo fires, and how the and/or modes and a
 * click limit combine them. It also covers how config responses, features and the random rotator
 * behave, and checks that an alert dialog does not outlive its activity. Every counter lives in an
 * in-memory map, so promos built from the same config in one test see each other's counts.
 */
package com.dradario.custoppromos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.dradario.custoppromos.compat.modules.features.InAppsDictionary;
import com.dradario.custoppromos.features.UnresolvedFeature;
import com.dradario.custoppromos.promos.config.BasePromoConfig;
import com.dradario.custoppromos.promos.config.SimpleAlertPromoConfig;
import com.dradario.custoppromos.promos.promo.InterstitialPromo;
import com.dradario.custoppromos.promos.promo.SimpleAlertPromo;
import com.dradario.exit_dialog.ExitDialogFeature;
import com.dradario.moreapps.model.entity.MoreAppsFeature;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromoRulesTest {
    /** Counters kept in memory. */
    private final CounterFactory counters = new CounterFactory() {
        // A new map per test instance; JUnit makes a fresh instance for each test, so counts start
        // at zero.
        private final Map<String, int[]> values = new HashMap<>();

        @Override
        public Counter create(final String tag) {
            // The same tag always yields the same int array, so counters created separately share
            // one value.
            final int[] value = values.computeIfAbsent(tag, t -> new int[1]);
            return new Counter() {
                @Override
                public int get() {
                    return value[0];
                }

                @Override
                public void set(int v) {
                    value[0] = v;
                }
            };
        }
    };

    /**
     * Each call counts one more event of that name, then asks a fresh promo whether its handlers
     * fire for it.
     */
    private boolean fires(BasePromoConfig config, String event) {
        PromoEvent promoEvent = new PromoEvent(event);
        promoEvent.getCounter(counters).increment();
        return new InterstitialPromo(config).checkHandlers(counters, promoEvent);
    }

    @Test
    public void aModuloHandlerFiresFromItsStartAndThenEveryNthEvent() throws Exception {
        BasePromoConfig config = new BasePromoConfig(new JSONObject("{\"promoName\":\"P\",\"promoType\":\"Interstitial\","
                + "\"handlers\":[{\"event\":\"e\",\"comparator\":\"Mod\",\"value\":3,\"startIndex\":2}]}"));
        // Read as event counts 1 to 8, firing is expected at 2, 5 and 8: first at startIndex 2,
        // then every third event.
        boolean[] expected = {false, true, false, false, true, false, false, true};
        for (boolean fire : expected) {
            assertEquals(fire, fires(config, "e"));
        }
        // An event that has no handler does not fire the promo.
        assertFalse("another event", fires(config, "other"));
    }

    @Test
    public void andNeedsEveryHandlerWhileOrNeedsOneAndTheClickLimitStopsBoth() throws Exception {
        String handlers = "\"handlers\":[{\"event\":\"a\",\"comparator\":\"MoreThan\",\"value\":1},"
                + "{\"event\":\"b\",\"comparator\":\"Equal\",\"value\":1}]";
        BasePromoConfig and = new BasePromoConfig(new JSONObject("{\"promoName\":\"And\",\"promoType\":\"Interstitial\","
                + "\"handlersMode\":\"and\"," + handlers + "}"));
        // This config has no handlersMode, and the checks below show it firing when only one
        // handler holds.
        BasePromoConfig or = new BasePromoConfig(new JSONObject("{\"promoName\":\"Or\",\"promoType\":\"Interstitial\","
                + "\"totalClickLimit\":1," + handlers + "}"));
        PromoEvent a = new PromoEvent("a");
        PromoEvent b = new PromoEvent("b");
        a.getCounter(counters).increment();
        // With a counted once and b not at all, and-mode fails while or-mode passes, so exactly
        // one of the two handlers holds.
        assertFalse(new InterstitialPromo(and).checkHandlers(counters, a, b));
        assertTrue(new InterstitialPromo(or).checkHandlers(counters, a, b));
        b.getCounter(counters).increment();
        // Once b is counted too, both handlers hold.
        assertTrue(new InterstitialPromo(and).checkHandlers(counters, a, b));
        // Clicks are counted per promo name. One click reaches the total click limit of 1, so the
        // or-promo stops firing even though its handlers still hold.
        counters.getClicksCounter("Or").increment();
        assertFalse("clicked once already", new InterstitialPromo(or).checkHandlers(counters, a, b));
    }

    @Test
    public void aBodyThatIsNoJsonObjectIsAnErrorAndACachedCopyKeepsItsContent() throws Exception {
        // An empty default body and a JSON array body both count as errors.
        assertTrue(ConfigResponse.takeDefault("").hasError());
        assertTrue(ConfigResponse.fromNetwork(null, "[1]").hasError());
        // The copy changes only the source; its JSON keeps the value.
        ConfigResponse cached = ConfigResponse.fromNetwork(null, "{\"a\":1}").copyWithSource(ConfigResponse.Source.CACHE);
        assertEquals(ConfigResponse.Source.CACHE, cached.getSource());
        assertEquals(1, cached.getJSON().getInt("a"));
    }

    @Test
    public void featuresResolveIntoTheirClassesWithOptionalKeysKeptAtTheirDefaults() throws Exception {
        // The first queued app has no free key, and the second sets it to false.
        MoreAppsFeature more = new UnresolvedFeature(new JSONObject("{\"more_apps_version\":1,\"crossPromoFreeApps\":false,"
                + "\"more_apps_config\":{\"maxAppShown\":1,\"queue\":[{\"appName\":\"a\",\"appDescription\":\"d\",\"appId\":\"x.a\",\"title\":\"A\"},"
                + "{\"appName\":\"b\",\"appDescription\":\"d\",\"appId\":\"x.b\",\"title\":\"B\",\"free\":false}]}}")).as(MoreAppsFeature.class);
        assertEquals(2, more.getAppsInfos().length);
        // A missing free key reads as true.
        assertTrue(more.getAppsInfos()[0].getFree());
        assertFalse(more.getAppsInfos()[1].getFree());
        assertTrue("hideInstalledApps keeps its default", more.hideInstalledApps());
        assertEquals(1, more.maxAppShown());

        ExitDialogFeature exit = new UnresolvedFeature(new JSONObject("{\"exitApps\":[{\"app_name\":\"n\",\"app_id\":\"x.n\"}]}"))
                .as(ExitDialogFeature.class);
        // Entry fields are read directly under their JSON names.
        assertEquals("x.n", exit.getExitApps()[0].app_id);

        // The dictionary maps each product_id to its product_type.
        assertEquals("t", new UnresolvedFeature(new JSONObject("{\"in_apps_set\":[{\"product_id\":\"p\",\"product_type\":\"t\"}]}"))
                .as(InAppsDictionary.class).toMap().get("p"));
        try {
            new UnresolvedFeature(new JSONObject("{}")).as(ExitDialogFeature.class);
            fail("exitApps is required");
        } catch (IllegalArgumentException expected) {
            // no exitApps
        }
    }

    @Test
    public void theRandomRotatorPicksAmongThePromos() {
        Set<Integer> picks = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            // A hundred draws within 0 to 2 that all came out the same would be very unlikely if
            // the pick is random.
            int pick = PromoConstants.RotatorMode.Random.next(3, 0, 3);
            assertTrue(pick >= 0 && pick < 3);
            picks.add(pick);
        }
        assertTrue(picks.size() > 1);
        // With 0 as the first argument, the result is 0.
        assertEquals(0, PromoConstants.RotatorMode.Random.next(0, 2, 3));
    }

    private static ActivityController<Activity> themedActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set on the activity before setup creates it.
        controller.get().setTheme(com.dradario.metronomefree.R.style.AppTheme);
        return controller.setup();
    }

    @Test
    public void anAlertGoesWithTheActivityThatShowsIt() throws Exception {
        SimpleAlertPromo alert = new SimpleAlertPromo(new SimpleAlertPromoConfig(new JSONObject("{\"promoName\":\"A\","
                + "\"promoType\":\"Simple_Alert\",\"title\":\"T\",\"buttonAction\":\"Open\",\"buttonCancel\":\"Later\"}"), counters));
        ActivityController<Activity> first = themedActivity();
        alert.show(first.get(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);

        // The first activity is taken through pause, stop and destroy before a second one starts;
        // by then the dialog must no longer show.
        first.pause().stop().destroy();
        themedActivity();
        assertFalse(dialog.isShowing());
    }
}
