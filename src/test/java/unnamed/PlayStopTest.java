/*
 * Checks that play starts the metronome task and the SilentAudioTrack instance and animates the
 * beat wheel, and that stop ends both, reading the task's private fields by reflection. A second
 * test checks that the first beat vibrates only once the "vibr" preference is set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Vibrator;

import com.dradario.timers.MetronomeTask;

import org.junit.Test;

public class PlayStopTest extends AppTest {
    @Test
    public void playTicksTheBeatsOntoTheWheelAndStopEndsIt() throws Exception {
        launch();
        MainScreen screen = main();
        frames.tap(screen.playButton);
        assertTrue("beats reach the wheel", frames.runUntil(() -> screen.beatWheel.animating, 3));
        MetronomeTask task = (MetronomeTask) get(activity, "metroTask");
        assertTrue((Boolean) get(task, "playing"));
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, SilentAudioTrack.getInstance().getPlayState());
        // 120 bpm in quarters: half a second of samples a beat, 16-bit mono at 44.1 kHz
        assertEquals(44100, get(task, "bufferLimit"));

        frames.tap(screen.stopButton);
        // Stop gets 0.3 s of frames before the task's playing flag and the track state are read.
        frames.run(0.3f);
        assertFalse((Boolean) get(task, "playing"));
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, SilentAudioTrack.getInstance().getPlayState());
    }

    @Test
    public void theFirstBeatVibratesOnlyWhenVibrationIsOn() throws Exception {
        launch();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        frames.tap(main().playButton);
        // After 1.5 s of playing with vibration off, the shadow vibrator must record no time at
        // all.
        frames.run(1.5f);
        assertEquals("no vibration at all", 0, shadowOf(vibrator).getMilliseconds());

        // "vibr" is switched on while playing, with no restart, and a later first beat must
        // vibrate for 100 ms; the result of runUntil is ignored, so the assertion that follows
        // reports a failure.
        main().settings.prefs.putBoolean("vibr", true);
        frames.runUntil(() -> shadowOf(vibrator).getMilliseconds() == 100, 2);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }
}
