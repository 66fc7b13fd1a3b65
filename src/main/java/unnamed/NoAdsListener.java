/*
 * A press of the no-ads button sends the upgrade_button_analog event through the screen's
 * sendEvent and logs an analytics event; a long press does nothing.
 */
package unnamed;

final class NoAdsListener implements ImageToggle.PressListener {
    final MetronomeScreen screen;

    NoAdsListener(MetronomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onPress() {
        screen.sendEvent("upgrade_button_analog");
        AppAnalytics.getInstance().logEvent("removeads_analog_tap");
    }

    @Override
    public final void onLongPress() {}
}
