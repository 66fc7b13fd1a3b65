/*
 * Fits the world to the screen and, when the screen's shape leaves spare world height, stores that
 * amount as a vertical offset and moves the camera up by it. update puts the screen sizes in
 * order, measures the spare height and passes a size on to the inherited update. apply then places
 * the camera from the stored offset and cameraYFactor. updateRatio keeps ratio2 in step whenever
 * the world size is set through the inherited setters, so the world size must be set before update
 * for screenWidth2 to be right.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;

public final class AdaptiveViewport extends ScaledViewport {

    private int screenXOffset = 0;

    protected int screenWidth2;
    protected float ratio2;
    protected float heightRatio;
    protected int offsetY;
    protected float cameraYFactor;

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        int worldWidth = (int) getWorldWidth();
        int worldHeight = (int) getWorldHeight();

        // The two screen sizes are swapped unless the world is taller than wide and the screen is
        // wider than tall; a world of 480x800 on an 800x480 screen is left as given, while a
        // 480x800 screen becomes 800x480.
        if (worldWidth >= worldHeight || screenWidth <= screenHeight) {
            int swap = screenHeight;
            screenHeight = screenWidth;
            screenWidth = swap;
        }

        heightRatio = screenWidth / (float) screenHeight;
        // Spare world height: with a world of 400x1000 and a 960x480 screen, heightRatio is 2, so
        // height = 1000 − 400 × 2 = 200 and offsetY becomes 200.
        int height = (int) (worldHeight - worldWidth * heightRatio);

        if (height > 0) {
            offsetY = height;
            // Uses height over width from updateRatio; in the example this is 480 × 2.5 = 1200.
            screenWidth2 = (int) (screenHeight * ratio2);
            screenXOffset = 0; // Reset screen offset
        } else {
            // With zero or negative spare height, its size goes to screenXOffset and the screen
            // width is passed on unchanged.
            screenXOffset = Math.abs(height);
            offsetY = 0;
            screenWidth2 = screenWidth;
        }

        super.update(screenHeight, screenWidth2, centerCamera);
    }

    @Override
    public void apply(boolean centerCamera) {
        super.apply(centerCamera);

        // This runs after the inherited apply, so this y replaces any centring done there; with
        // factor 0.5, world height 1000 and offsetY 200 it is 600.
        getCamera().position.y = (getWorldHeight() + offsetY) * cameraYFactor;
    }

    @Override
    public Vector2 unproject(Vector2 screenCoords) {
        return super.unproject(screenCoords);
    }

    public AdaptiveViewport(float minWorldWidth, float minWorldHeight, float cameraYFactor) {
        super(minWorldWidth, minWorldHeight);
        this.cameraYFactor = cameraYFactor;
    }

    /**
     * Uses a 1x1 world and camera factor 0.5 through the two-argument constructor.
     */
    public AdaptiveViewport() {
        this(1, 1);
    }

    public AdaptiveViewport(float minWorldWidth, float minWorldHeight) {
        this(minWorldWidth, minWorldHeight, 0.5f);
    }

    @Override
    protected void updateRatio(float width, float height) {
        // Height over width, the inverse of the inherited ratio, used by update when there is
        // spare height.
        ratio2 = height / width;
    }

    @Override
    public float getScaledHeight() {
        // Half the vertical offset, e.g. 100 for offsetY 200.
        return 0.5f * offsetY;
    }

}
