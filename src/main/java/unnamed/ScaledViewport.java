/*
 * A fit viewport that keeps its ratio field in step with the world size and holds the scale,
 * screen width and offset that subclasses set in update. Each world-size setter calls updateRatio
 * after the inherited setter, so subclasses can override updateRatio to track a different ratio.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class ScaledViewport extends FitViewport {

    protected float ratio;
    protected float scale;
    protected int screenWidth;
    protected int offset;

    /**
     * The offset last stored by a subclass update; it stays 0 until then.
     */
    public final int getOffset() { return offset; }

    public ScaledViewport() {
        super(1, 1);
    }

    public ScaledViewport(float minWorldWidth, float minWorldHeight) {
        super(minWorldWidth, minWorldHeight);
    }

    @Override
    public Vector2 unproject(Vector2 screenCoords) {
        return super.unproject(screenCoords);
    }

    @Override
    public void setWorldSize(float worldWidth, float worldHeight) {
        super.setWorldSize(worldWidth, worldHeight);
        updateRatio(worldWidth, worldHeight);
    }

    @Override
    public void setWorldWidth(float worldWidth) {
        super.setWorldWidth(worldWidth);
        updateRatio(worldWidth, getWorldHeight());
    }

    @Override
    public void setWorldHeight(float worldHeight) {
        super.setWorldHeight(worldHeight);
        updateRatio(getWorldWidth(), worldHeight);
    }

    protected void updateRatio(float width, float height) {
        // Width over height, e.g. 2.5 for a 1000x400 world.
        ratio = width / height;
    }

    public float getScaledHeight() {
        // Half the offset; subclasses may override this.
        return 0.5f * offset;
    }
}
