/*
 * Fits the world to the screen and, when the screen's shape leaves spare world width, stores it as
 * the inherited offset and moves the camera right by half of it. When there is no spare width, the
 * shortfall is kept in offsetX and added to the screen x position in setScreenBounds.
 */
package unnamed;

public final class HorizontalViewport extends ScaledViewport {

    private int offsetX = 0;

    @Override
    public void update(int width, int height, boolean centerCamera) {
        int worldWidth = (int) getWorldWidth();
        int worldHeight = (int) getWorldHeight();

        // Swaps only for a wide world on a tall screen, so the screen is treated as landscape.
        if (worldWidth > worldHeight && width < height) {
            int swap = height;
            height = width;
            width = swap;
        }

        scale = width / (float) height;
        // Spare world width: with a world of 1000x400 and a 960x480 screen, scale is 2 and hValue
        // = 1000 − 400 × 2 = 200, so offset is 200 and screenWidth is 480 × 2.5 = 1200.
        int hValue = (int) (worldWidth - (worldHeight * scale));

        if (hValue > 0) {
            offset = hValue;
            screenWidth = (int)(height * ratio);
            offsetX = 0; // Reset screen offset
        } else {
            offsetX = Math.abs(hValue);
            offset = 0;
            screenWidth = width;
        }

        super.update(screenWidth, height, centerCamera);
    }

    public HorizontalViewport() {
    }

    public HorizontalViewport(float minWorldWidth, float minWorldHeight) {
        super(minWorldWidth, minWorldHeight);
    }

    @Override
    public void setScreenBounds(int x, int y, int width, int height) {
        super.setScreenBounds(x, y, width, height);
        // The screen x is shifted only when update found a shortfall, not spare width.
        if (offsetX > 0) setScreenX(x + offsetX);
    }

    @Override
    public float getScaledHeight() {
        // Half the horizontal offset as a positive value, e.g. 100 for offset 200.
        return Math.abs(offset * 0.5f);
    }

    @Override
    public void apply(boolean centerCamera) {
        super.apply(centerCamera);
        if (centerCamera) {
            // Only when centring does the camera x set by the inherited apply move right by half
            // the offset.
            getCamera().position.x = (getWorldWidth() + getOffset()) * 0.5f;
        }
    }
}
