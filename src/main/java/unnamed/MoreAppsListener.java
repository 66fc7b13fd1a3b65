/*
 * Pushes the MORE_APPS screen onto the game's screen manager when the more-apps button on
 * MetronomeScreen is pressed; a long press does nothing.
 */
package unnamed;

import com.dradario.metronome.Game;

final class MoreAppsListener implements ImageToggle.PressListener {
    final MetronomeScreen screen;

    MoreAppsListener(MetronomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onPress() {
        ((Game) screen.game).screenManager.pushScreen(GameScreen.ScreenType.MORE_APPS);
    }

    @Override
    public final void onLongPress() {}
}
