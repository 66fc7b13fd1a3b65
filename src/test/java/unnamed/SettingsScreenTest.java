/*
 * Drives the settings screen with taps and a drag on the game view, then checks the stored
 * preferences, the music stream volume and that back returns to the main screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

public class SettingsScreenTest extends AppTest {
    @Test
    public void theSettingsWriteVibrationBackgroundPlayAndTheVolumeAndBackReturns() throws Exception {
        launch();
        frames.tap(main().settingsButton);
        // Waits up to three seconds for SettingsScreen to be current with screenDrawEnabled false
        // before its actors are touched.
        assertTrue(frames.runUntil(() -> game.currentScreen instanceof SettingsScreen && !game.screenDrawEnabled, 3));
        SettingsScreen settings = (SettingsScreen) game.currentScreen;

        frames.tap(settings.vibrationToggle);
        // The default false lets this pass only if the tap stored true; the background check below
        // uses default true for the same reason.
        assertTrue(prefs().getBoolean("vibr", false));
        frames.tap(settings.backgroundToggle);
        assertFalse(prefs().getBoolean("wibg", true));
        // the free build has no torch
        assertNull(settings.flashToggle);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The drag starts at local x 10 and moves by half the width minus 10, so it ends at the
        // slider's middle: with width 400, from 10 to 200.
        frames.drag(settings.volumeSlider, 10, 25, settings.volumeSlider.getWidth() * 0.5f - 10, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half the maximum, rounded, with one step of tolerance: a maximum of 15 gives 8, so 7 to
        // 9 pass.
        assertEquals(Math.round(0.5f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC), 1);

        pressBack();
        assertTrue(frames.runUntil(() -> game.currentScreen instanceof MainScreen && !game.screenDrawEnabled, 3));
    }
}
