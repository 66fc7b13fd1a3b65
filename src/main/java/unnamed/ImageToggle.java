/*
 * Builds a two-image button: touching it shows the active image, releasing restores the inactive
 * one, and a release still over the toggle reports a press unless a long press already fired.
 * stateListener hears each real state change and pressListener hears presses and long presses;
 * both are public fields set after construction.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public final class ImageToggle extends Group {
  private Image activeImage;
  public StateListener stateListener;
  private Image inactiveImage;
  public boolean active;
  public PressListener pressListener;

  private ImageToggle(float x, float y, Image inactiveImage, Image activeImage,
                     StateListener listener, PressListener listener1) {
    if (activeImage == null || inactiveImage == null)
      throw new IllegalArgumentException("images cannot be null");
    addActor(activeImage);
    // Both images sit at their own positions in this group, with the inactive one added last so it
    // draws above the active one.
    addActor(inactiveImage);
    activeImage.setVisible(false);
    setPosition(0.0F, 0.0F);
    // Arguments are tap square half size 120, tap interval 0.4 s, long press after 0.6 s and fling
    // delay 0.15 s.
    addListener(new ActorGestureListener(120.0F, 0.4F, 0.6F, 0.15F) {
      public final void touchDown(InputEvent event, float touchX, float touchY,
                                  int pointer, int button) {
        setActive(true);
      }

      public final void touchUp(InputEvent event, float touchX, float touchY,
                                int pointer, int button) {
        setActive(false);
        // Hit-tests the toggle at the release point; null means the finger left it, so no press is
        // sent.
        if (hit(touchX, touchY, isTouchable()) != null) {
          if (pressListener != null) {
            // a long press already reported itself, so it is not a plain press
            if (!longPressed)
              pressListener.onPress();
          }
        }
        longPressed = false;
      }

      public final boolean longPress(Actor actor, float touchX, float touchY) {
        if (pressListener != null)
          pressListener.onLongPress();
        longPressed = true;
        return super.longPress(actor, touchX, touchY);
      }

      private boolean longPressed;
    });
    this.activeImage = activeImage;
    this.inactiveImage = inactiveImage;
    this.active = false;
    this.stateListener = null;
    this.pressListener = null;
  }

  public ImageToggle(Image inactiveImage, Image activeImage) {
    this(0.0F, 0.0F, inactiveImage, activeImage, null, null);
  }

  public final void setActive(boolean active) {
    // Repeated calls with the same value return here, so stateListener fires only on real changes.
    if (this.active == active)
      return;
    activeImage.setVisible(active);
    inactiveImage.setVisible(!active);
    this.active = active;
    if (stateListener != null)
      this.stateListener.onStateChanged(active);
  }

  /**
   * Size is the larger of the two images, so layout stays the same whichever image is shown.
   */
  public final float getHeight() {
    return Math.max(activeImage.getHeight(), this.inactiveImage.getHeight());
  }

  public final float getWidth() {
    return Math.max(activeImage.getWidth(), this.inactiveImage.getWidth());
  }

  public interface PressListener {
    void onPress();

    void onLongPress();
  }

  public interface StateListener {
    void onStateChanged(boolean active);
  }
}
