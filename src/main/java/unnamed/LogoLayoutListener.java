/*
 * Positions only the back button of the more-apps screen when the viewport lays out. It shifts the
 * button right by the scaled height instead of down, as the HUD layout does.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class LogoLayoutListener implements ViewportListener {

    private final BaseMoreAppsScreen screen;

    public LogoLayoutListener(BaseMoreAppsScreen screen) {
        Intrinsics.checkParameterIsNotNull(screen, "screen");

        this.screen = screen;
    }

    @Override
    public void layout(ScaledViewport viewport) {
        Intrinsics.checkParameterIsNotNull(viewport, "viewport");

        Image backButton = this.screen.backButton;
        if (backButton != null) {
            // With a scaled height of 20, a button height of 50 and a world height of 480: x = 45
            // and y = 480 - 45 = 435.
            backButton.setPosition(viewport.getScaledHeight() + 25.0F,
                    viewport.getWorldHeight() - (70.0F - backButton.getHeight() * 0.5F));
        }
    }
}
