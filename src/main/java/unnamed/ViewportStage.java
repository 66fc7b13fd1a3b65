/*
 * A scene2d Stage that keeps its viewport under its concrete type, so getViewport returns T
 * without a cast at call sites.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public final class ViewportStage<T extends Viewport> extends Stage {

    /**
     * Holds the same viewport that is passed to the Stage constructor, stored here with its type
     * parameter.
     */
    private T viewport;

    public ViewportStage(T viewport) {
        super(viewport);
        this.viewport = viewport;
    }

    @Override
    public final T getViewport() {
        return viewport;
    }

}
