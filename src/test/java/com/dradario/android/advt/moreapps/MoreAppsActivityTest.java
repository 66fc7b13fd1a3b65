package com.dradario.android.advt.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, popup).setup().get();
        assertEquals("You like Metronome? Try Drums!", ((TextView) activity.findViewById(R.id.advt_moreapps_promo_tv)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.advt_moreapps_promo_iv)).getDrawable());

        activity.findViewById(R.id.advt_moreapps_go).performClick();
        assertEquals("market://details?id=com.dradario.realdrum2free&referrer=utm_source%3Dmetronome_popup",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
