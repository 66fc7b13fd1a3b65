/*
 * Drives the classic metronome screen from start to finish through the shared app harness. The
 * test taps the classic button, waits for the screen, then reads private fields by reflection. It
 * checks that the pendulum swings, that the metronome task plays, that a drag on the touch area
 * sets a fast tempo saved under "bpm1", and that the digital button leads back to the main screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.timers.MetronomeTask;

import org.junit.Test;

public class ClassicScreenTest extends AppTest {
    /**
     * Both checks must hold, so a wait on this does not pass while the screen is current but
     * screenDrawEnabled is still true.
     */
    private boolean on(Class<?> screen) {
        return screen.isInstance(game.currentScreen) && !game.screenDrawEnabled;
    }

    @Test
    public void theClassicScreenPlaysAndSwingsItsPendulumAndItsDragSetsTheTempo() throws Exception {
        launch();
        frames.tap(main().classicButton);
        assertTrue(frames.runUntil(() -> on(MetronomeScreen.class), 3));
        MetronomeScreen classic = (MetronomeScreen) game.currentScreen;
        Pendulum pendulum = (Pendulum) get(classic, "pendulum");
        float rest = pendulum.getRotation();
        assertTrue("swings on the beats", frames.runUntil(() -> pendulum.getRotation() != rest, 3));
        MetronomeTask task = (MetronomeTask) get(activity, "metroTask");
        assertTrue((Boolean) get(task, "playing"));

        // near the bottom of the drag area is fast
        Actor area = (Actor) get(classic, "touchArea");
        // The drag starts at 30% of the area's height and moves by minus 20% of it; from there the
        // assertion expects a tempo above 150 and at most 240.
        frames.drag(area, 320, area.getHeight() * 0.3f, 0, -area.getHeight() * 0.2f);
        int bpm = (Integer) actions().sendAction(4);
        assertTrue("dragged tempo " + bpm, bpm > 150 && bpm <= 240);
        assertEquals(bpm, prefs().getInt("bpm1", 0));

        frames.tap((Actor) get(classic, "digitalButton"));
        assertTrue(frames.runUntil(() -> on(MainScreen.class), 3));
        assertNotEquals(classic, game.currentScreen);
    }
}
