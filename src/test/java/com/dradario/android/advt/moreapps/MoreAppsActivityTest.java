/*
 * Tests the cross-promotion popup. MoreAppsInterstitial, loaded for the free app, starts
 * MoreAppsActivity from its host. The activity shows a promo line and a picture from its extras,
 * and its go button opens a store page and finishes the activity. When the stored index is past
 * the list, show only reports that there is nothing to show. Robolectric records started
 * activities instead of launching them, so each intent is read back from the shadow.
 */
package com.dradario.android.advt.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.android.advt.Advt;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppTest;

public class MoreAppsActivityTest extends AppTest {
    @Test
    public void theMoreAppsPopupOffersAnotherAppAndOpensItsStorePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoreAppsInterstitial interstitial = new MoreAppsInterstitial(host);
        interstitial.load(new Advt.AdvtParams().add(MoreAppsInterstitial.IS_FREE, true));
        assertTrue(interstitial.isLoaded());
        interstitial.show();
        Intent popup = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), popup.getComponent().getClassName());

        // The recorded intent is used to build the popup, so the extras that show put in reach the
        // activity.
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, popup).setup().get();
        assertEquals("You like Metronome? Try Drums!", ((TextView) activity.findViewById(R.id.advt_moreapps_promo_tv)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.advt_moreapps_promo_iv)).getDrawable());

        activity.findViewById(R.id.advt_moreapps_go).performClick();
        // The referrer query in the expected store link is already URL-encoded.
        assertEquals("market://details?id=com.dradario.realdrum2free&referrer=utm_source%3Dmetronome_popup",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The activity finishes itself after the click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppWithoutPictureIsOfferedWithoutOne() {
        // The extras are built by hand and carry no picture, only the name and the package.
        Bundle extras = new Bundle();
        extras.putBoolean(MoreAppsInterstitial.IS_FREE, true);
        extras.putString(MoreAppsInterstitial.NAME, "Tuner");
        extras.putString(MoreAppsInterstitial.PKG, "com.example.tuner");
        Intent popup = new Intent().putExtra(MoreAppsActivity.EXTRAS, extras);

        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, popup).setup().get();
        assertNull(((ImageView) activity.findViewById(R.id.advt_moreapps_promo_iv)).getDrawable());
        assertEquals("You like Metronome? Try Tuner!", ((TextView) activity.findViewById(R.id.advt_moreapps_promo_tv)).getText().toString());
    }

    @Test
    public void aShowAfterTheRoundIsOverReportsNothingToShowOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A large index is stored before the interstitial is created and loaded.
        MoreAppsUtils.getPrefs(host).edit().putInt(MoreAppsInterstitial.SHOW_APP_INDEX, 99).apply();
        MoreAppsInterstitial interstitial = new MoreAppsInterstitial(host);
        interstitial.load(new Advt.AdvtParams().add(MoreAppsInterstitial.IS_FREE, true));
        // An array, so the anonymous listener can change the count.
        int[] nothingToShow = {0};
        // The listener is static, so it is cleared after show before it can reach another test.
        MoreAppsInterstitial.setCloseListener(new MoreAppsInterstitial.MoreAppsAdListener() {
            public void onOpen() {}
            public void onClose() {}
            public void onEvent(String name, String param) {}
            public void onGoToMarket() {}
            public void onNoInCounter() { nothingToShow[0]++; }
        });

        interstitial.show();
        MoreAppsInterstitial.setCloseListener(null);
        assertEquals(1, nothingToShow[0]);
        // No popup is started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
