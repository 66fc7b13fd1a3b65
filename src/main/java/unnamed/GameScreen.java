/*
 * Base for this app's scene2d screens. show fades the stage in from transparent over half a
 * second, and only after the fade does returnAction call activate, which sets the screen's input
 * processor. Subclasses supply the world height and may override the tap and scene-offset hooks.
 * sendEvent forwards a string to the game's action sender under action code 25.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.metronome.Game;
import com.dradario.metronome.MetronomeSettings;

public abstract class GameScreen extends BaseScreen<Game, AdaptiveViewport> {
    protected MetronomeSettings settings;
    // Activates the screen once the fade-in has finished.
    private Action returnAction = new Action() {

        @Override
        public final boolean act(float f) {
            GameScreen.this.activate();
            // Returning true ends the action, so activate runs once for each show.
            return true;
        }
    };

    public enum ScreenType {
        UNDEFINED,
        MAIN,
        CLASSIC,
        SETTINGS,
        MORE_APPS
    }

    public abstract float getWorldHeight();

    public GameScreen(Game game, AdaptiveViewport adaptiveViewport) {
        super(game, adaptiveViewport);
    }

    @Override
    public void show() {
        super.show();
        stage.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.5f), this.returnAction));
    }

    public void updateSceneOffset(float offset) {
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public final void activate() {
        super.activate();
        // The screen's input processor is set only here, so it takes effect only once the fade has
        // finished.
        Gdx.input.setInputProcessor(inputProcessor);
        // A fade with zero duration sets alpha to full at once, in case activate runs before the
        // fade-in completes.
        stage.addAction(Actions.fadeIn(0.0f));
    }

    public void onTap(int beat) {
    }

    protected final void sendEvent(String str) {
        ((Game) game).actionSender.sendAction(25, str);
    }
}
