package com.dradario.robolectric;

import com.dradario.metronome.android.FreeMetronomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the launcher activity with its application under
 * Robolectric, runs frames until the splash is over and prints what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Robolectric");
        }
        FreeMetronomeActivity activity = Robolectric.buildActivity(FreeMetronomeActivity.class).setup().get();
        GdxFrames frames = new GdxFrames(activity).start();
        boolean started = frames.runUntil(frames::splashFinished, 20);
        frames.run(1);
        System.out.println(started ? "splash finished" : "splash still showing after 20 s");
        System.out.println(frames.describe());
    }
}
