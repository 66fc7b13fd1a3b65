/*
 * Fits the shared more-apps screen to this game: content reloads go to game.refreshMoreApps, and
 * the regular, title and description font hooks all return the same internal font file.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dradario.metronome.Game;

public final class MoreAppsScreen extends BaseMoreAppsScreen {

    public MoreAppsScreen(Game game) {
        // Takes the resolver from the game's action sender and analytics from the shared
        // AppAnalytics instance.
        super(game, game.actionSender.getMoreAppsResolver(), AppAnalytics.getInstance());
    }

    @Override
    public final void show() {
        super.show();
        // The stage starts fully transparent and reaches full opacity after half a second. Unlike
        // GameScreen.show, no action follows the fade, so nothing here calls activate when it
        // ends.
        stage.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.5f)));
    }

    @Override
    public final void reloadContent() {
        game.refreshMoreApps();
    }

    @Override
    public final FileHandle fontFile() {
        return Gdx.files.internal("fonts/Ubuntu-L.ttf");
    }

    @Override
    public final FileHandle titleFontFile() {
        return Gdx.files.internal("fonts/Ubuntu-L.ttf");
    }

    @Override
    public final FileHandle descriptionFontFile() {
        return Gdx.files.internal("fonts/Ubuntu-L.ttf");
    }
}
