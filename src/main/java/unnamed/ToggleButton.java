/*
 * Two-state button built from stacked on and off images, where the image in front shows the
 * current state. A press calls onPressed at once; the state flips and onToggled fires only if the
 * release lands inside the button.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * A Boolean toggle button UI component
 */
public final class ToggleButton extends Group
{
    private Image onImage;
    private Image offImage;

    public boolean on;
    public ToggleListener listener;

    public ToggleButton(TextureRegion on, TextureRegion off) {
        this.onImage = new Image(on);
        this.offImage = new Image(off);

        addActor(this.offImage);
        addActor(this.onImage);

        setWidth(this.offImage.getWidth());
        setHeight(this.offImage.getHeight());

        addListener(new ToggleTouchListener());
    }


    public final void setOn(boolean on) {
        if (on) {
            // Reordering instead of hiding keeps both images in place, with the front one covering
            // the other.
            onImage.toFront();
            offImage.toBack();
        }
        else {
            offImage.toFront();
            onImage.toBack();
        }
        this.on = on;
    }

    public interface ToggleListener {
        public void onToggled();
        public void onPressed();
    }

    final class ToggleTouchListener extends ActorGestureListener {
        private boolean pressed;

        @Override
        public final void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (listener != null)
                listener.onPressed();
            pressed = true;
        }

        @Override
        public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Releasing after dragging off the button cancels the toggle; onToggled runs after
            // setOn, so the listener already sees the new on value.
            if (listener != null && x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight() && pressed) {
                setOn(!on);
                listener.onToggled();
            }
            pressed = false;
        }
    }
}
