/*
 * Base screen that owns a scene2d stage and sends input to it through a multiplexer. The stage is
 * created on the first resume(), so resume() must run before show(). show() builds the UI and
 * installs the input processor. pause() clears the stage and the multiplexer, and each resume()
 * registers the stage again.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.Viewport;

public abstract class StageScreen<T extends ScreenModel, G extends Viewport> implements Screen {
    protected ViewportStage stage;
    public T model;
    protected G viewport;
    protected boolean initialized;
    protected InputMultiplexer inputMultiplexer;

    public StageScreen(T t, G g) {
        viewport = g;
        model = t;
        // True here means the stage has not been created yet, and resume() sets it false once it
        // has created the stage.
        initialized = true;
        inputMultiplexer = new InputMultiplexer();
    }

    protected void onInit() {

    }

    @Override
    public void resume() {
        if (initialized) {
            initialized = false;
            stage = new ViewportStage(viewport);
            onInit();
        }
        // The listener claims a key press only while the root is touchable, the keycode is 4 or
        // 67, and isBackEnabled() allows it, which by default it never does.
        stage.addListener(new InputListener() {
            public final boolean keyDown(InputEvent event, int keycode) {
                return stage.getRoot().isTouchable() && (4 == keycode || 67 == keycode) && isBackEnabled();
            }
        });
        inputMultiplexer.addProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        if (stage != null) {
            // true recentres the camera on the new viewport size.
            stage.getViewport().update(width, height, true);
        }
    }

    @Override
    public void show() {
        buildUi(stage);
        activate();
    }

    public void activate() {
        Gdx.input.setInputProcessor(inputMultiplexer);
        stage.getRoot().setTouchable(Touchable.enabled);
    }

    protected abstract void buildUi(Stage stage);

    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public void render(float delta) {
        // The screen is cleared every frame, even before a stage exists.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (stage != null) {
            stage.act(delta);
            stage.draw();
        }
    }

    @Override
    public void pause() {
        if (stage != null)
            stage.clear();

        inputMultiplexer.clear();

    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        if (stage != null)
            stage.dispose();
    }

    public final Stage getStage() {
        return stage;
    }
}
