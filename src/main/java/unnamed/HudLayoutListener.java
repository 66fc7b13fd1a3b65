/*
 * Repositions the more-apps screen's HUD whenever the viewport lays out. It centres the title near
 * the top, pins the back button to the left, moves the card list to the screen's card position and
 * resizes each card's height. Every vertical value is lowered by the viewport's scaled height, and
 * each actor is skipped while it is still null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.List;

public final class HudLayoutListener implements ViewportListener {

    private final BaseMoreAppsScreen screen;

    public HudLayoutListener(BaseMoreAppsScreen screen) {
        Intrinsics.checkParameterIsNotNull(screen, "screen");

        this.screen = screen;
    }

    @Override
    public void layout(ScaledViewport viewport) {
        Intrinsics.checkParameterIsNotNull(viewport, "viewport");

        float worldWidth = viewport.getWorldWidth();
        float worldHeight = viewport.getWorldHeight();
        float scaledHeight = viewport.getScaledHeight();

        Label titleLabel = this.screen.titleLabel;
        if (titleLabel != null) {
            // For example, with a world of 800x480, a 200x40 title and a scaled height of 20: x =
            // (800-200)/2 = 300 and y = 480 - (20+35) - 20 = 405.
            titleLabel.setPosition(
                    (worldWidth - titleLabel.getPrefWidth()) * 0.5F,
                    worldHeight - (0.5F * titleLabel.getPrefHeight() + 35.0F) - scaledHeight
            );
        }

        Image backButton = this.screen.backButton;
        if (backButton != null) {
            backButton.setPosition(
                    25, worldHeight - (70 - 0.5F * backButton.getHeight()) - scaledHeight
            );
        }

        Carousel appList = this.screen.appList;
        if (appList != null) {
            appList.setPosition(this.screen.getCardPosition().x, this.screen.getCardPosition().y);
        }

        appList = this.screen.appList;
        if (appList != null) {
            List<CarouselItem> items = appList.items;
            if (items != null) {
                for (CarouselItem item : items) {
                    // Width is kept; with a card height of 300 and a scaled height of 20, each
                    // card becomes 290 tall.
                    item.setSize(item.getWidth(), this.screen.getCardSize().y - 0.5F * scaledHeight);
                }
            }
        }

    }
}
