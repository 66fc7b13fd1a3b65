/*
 * Rotating group that animates the metronome arm. updateTempo derives a half-beat interval from
 * the tempo returned by action 4 and the note value in settings. swing spends about two such
 * intervals moving to a target angle and then back to a tenth of it.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.metronome.MetronomeSettings;

public final class Pendulum extends Group {

    private MetronomeSettings settings;
    private PlatformActions actionHandler;
    private float bpm;

    public boolean right;

    private float beatInterval;

    private float beatUnit;

    public boolean paused;

    public boolean atRest = true;

    public Pendulum(PlatformActions actionHandler) {
        reset();
        settings = new MetronomeSettings();
        this.actionHandler = actionHandler;
        // actionHandler must be assigned before this call, because updateTempo reads the tempo
        // through it.
        updateTempo();
    }

    public final void updateTempo() {
        bpm = ((Integer) actionHandler.sendAction(4)).intValue();
        beatUnit = settings.getNotes();

        if (0.0F != bpm && 0.0F != beatUnit) {
            // 120 bpm with a note value of 4 gives 60 / 120 * 1 * 0.5 = 0.25 s; if either value is
            // zero, the previous interval stays.
            beatInterval = 60.0F / bpm * (4.0F / beatUnit) * 0.5F;
        }
    }

    public void swing(float angle) {
        float interval = this.beatInterval * 1.1F;
        float returnInterval = this.beatInterval * 0.9F;
        clearActions();
        // With an interval of 0.25 s and an angle of 15, the arm takes 0.275 s to reach 15 degrees
        // and then 0.225 s to return to 1.5, the same angle reset uses.
        addAction(Actions.sequence(Actions.rotateTo(angle, interval), Actions.rotateTo(angle * 0.1F, returnInterval)));
    }

    public void reset() {
        clearActions();
        right = false;
        addAction(Actions.rotateTo(1.5F, 0f));
    }
}
