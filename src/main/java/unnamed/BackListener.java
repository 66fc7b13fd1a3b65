/*
 * Handles the digital button on MetronomeScreen: a press logs the classic_back analytics event and
 * then pops the current screen, and a long press does nothing.
 */
package unnamed;

import com.dradario.metronome.Game;

final class BackListener implements ImageToggle.PressListener {
    final MetronomeScreen screen;

    BackListener(MetronomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onPress() {
        AppAnalytics.getInstance().logEvent("classic_back");
        ((Game) screen.game).screenManager.popScreen();
    }

    @Override
    public final void onLongPress() {}
}
