package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dradario.metronome.Game;

/**
 * A screen of the game: it loads its assets before its UI is built, and the back key goes to
 * {@link #onBackPressed()}.
 */
public abstract class BaseScreen<T extends ScreenModel, V extends Viewport> extends StageScreen<T, V> {
    public final T game;
    protected InputProcessor inputProcessor;

    public BaseScreen(T game, V viewport) {
        super(game, viewport);
        this.game = game;
        inputProcessor = new InputMultiplexer(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                return (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && onBackPressed();
            }
        }, inputMultiplexer);
    }

    /**
     * The assets the UI needs; all are loaded before {@link #buildUi}.
     */
    public Asset<?>[] loadAssets() {
        return new Asset<?>[0];
    }

    protected void onLoaded(Asset<Object>[] assets) {
        game.assetManager.finishLoading();
        for (Asset<Object> asset : assets) {
            asset.applyFilter();
        }
    }

    protected void onShow() {
    }

    @Override
    public void activate() {
        super.activate();
        // The back key goes to this screen whether a subclass sets its processor before or after.
        Gdx.input.setInputProcessor(inputProcessor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void show() {
        Asset<Object>[] assets = (Asset<Object>[]) loadAssets();
        for (Asset<Object> asset : assets) {
            asset.load();
        }
        onLoaded(assets);
        super.show();
        onShow();
        if (game instanceof Game && game.currentScreen != null && game.currentScreen != this) {
            // A screen change is done: the game stops drawing its cover over the new screen.
            ((Game) game).screenDrawEnabled = false;
        }
    }

    /**
     * @return whether the back key was used.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onSplashFinished() {
    }

    public void refresh() {
    }

    public void close() {
        game.goBack();
    }
}
