/*
 * Implemented by layout callbacks that place actors using a ScaledViewport's sizes.
 */
package unnamed;

public interface ViewportListener {

    void layout(ScaledViewport viewport);
}
