/*
 * Exercises the controls of the main digital screen with taps and drags from the frame driver: the
 * rotary ring, the tap-tempo pad, the measure button with its beat picker, and the sound button.
 * Each test checks both the label text on screen and the value stored in preferences or handed to
 * the running metronome task. This keeps what is shown, what is saved and what plays in step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

public class DigitalScreenTest extends AppTest {
    /**
     * Reads a ShaderLabel field of the main screen by reflection and returns its current text.
     */
    private String text(String label) throws Exception {
        return ((ShaderLabel) get(main(), label)).getText().toString();
    }

    @Test
    public void draggingTheRingStepsTheTempoAndNamesIt() throws Exception {
        launch();
        RotaryDial ring = (RotaryDial) get(main(), "ring");
        // down the right side of the ring turns it clockwise: faster
        frames.drag(ring, 560, 380, 0, -160);
        int bpm = (Integer) actions().sendAction(4);
        assertTrue("faster than 120: " + bpm, bpm > 120 && bpm <= 240);
        assertEquals(Integer.toString(bpm), text("tempoLabel"));
        // Tempo names go by upper bound: Vivace up to 156, Presto up to 168, Prestissimo above;
        // e.g. 160 must read "Presto".
        assertEquals(bpm <= 156 ? "Vivace" : bpm <= 168 ? "Presto" : "Prestissimo", text("presetLabel"));

        // Pausing the controller is what the test expects to store the tempo under "bpm1".
        controller.pause();
        assertEquals(bpm, prefs().getInt("bpm1", 0));
    }

    @Test
    public void tappingTheTempoTakesTheMeanOfTheLastIntervals() throws Exception {
        launch();
        Actor pad = (Actor) get(main(), "tapPad");
        frames.tap(pad);
        // One tap gives no interval yet, so the label shows "-".
        assertEquals("-", text("tempoLabel"));
        long start = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            frames.run(0.15f);
            frames.tap(pad);
        }
        // The mean interval comes from the wall clock over the five taps: e.g. 900 ms gives 180
        // ms, and 60000/180 rounds to 333, which the next line caps at 240.
        long interval = (System.currentTimeMillis() - start) / 5;
        int bpm = (Integer) actions().sendAction(4);
        int expected = Math.min(240, Math.round(60000f / interval));
        // The tapped tempo may miss the expected one by up to a fifth of it, e.g. 48 either way
        // around 240.
        assertTrue("tapped " + bpm + " for " + expected, Math.abs(bpm - expected) <= expected / 5);
        assertEquals(Integer.toString(bpm), text("tempoLabel"));
        // the ring's knob turns to the tapped tempo
        assertEquals(-(bpm - 30) * 6f, ((RotaryDial) get(main(), "ring")).knob.getRotation(), 0.01f);
    }

    @Test
    public void theMeasureButtonStepsThroughTheMeasuresAndItsLongPressPicksOne() throws Exception {
        launch();
        MainScreen screen = main();
        frames.tap(screen.taktButton);
        // One tap steps the measure to 2/4 and stores 2 beats.
        assertEquals("2/4", screen.measureLabel.getText().toString());
        assertEquals(2, prefs().getInt("beats", 0));

        // Holding for 0.8 s is a long press that expands the picker; 0.7 s of frames run before
        // the wheels are set.
        frames.press(screen.taktButton, 0.8f);
        assertTrue(screen.beatPicker.expanded);
        frames.run(0.7f);
        BeatPicker.NumberWheel.setValue(screen.beatPicker.beatWheel, 7);
        BeatPicker.NumberWheel.setValue(screen.beatPicker.notesWheel, 8);
        // Tapping the picker's header commits 7/8 to the label and to the "beats" and "notes"
        // preferences.
        frames.tap(screen.beatPicker.header);
        assertEquals("7/8", screen.measureLabel.getText().toString());
        assertEquals(7, prefs().getInt("beats", 0));
        assertEquals(8, prefs().getInt("notes", 0));
    }

    @Test
    public void theSoundButtonTakesTheNextSoundAndThePlayingMetronomeUsesIt() throws Exception {
        launch();
        MainScreen screen = main();
        frames.tap(screen.playButton);
        frames.tap(screen.soundButton);
        // Sound 2 stores tick3 as "tick" and tick2 as "tack".
        assertEquals("2", screen.soundLabel.getText().toString());
        assertEquals("sfx/tick3.wav", prefs().getString("tick", ""));
        assertEquals("sfx/tick2.wav", prefs().getString("tack", ""));
        Object task = get(activity, "metroTask");
        // The value is polled for up to 2 s, so the test passes once the playing task's
        // beatsPerBar becomes 2; a failed reflective read counts as not yet.
        assertTrue(frames.runUntil(() -> {
            try {
                return Integer.valueOf(2).equals(get(task, "beatsPerBar"));
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }, 2));
    }
}
