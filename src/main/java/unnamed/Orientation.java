/*
 * Two screen orientations; OrientationSwitchMap indexes its table by their ordinals.
 */
package unnamed;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
