/*
 * Horizontal slider: a background image with a fill region drawn over it, cropped to the current
 * value. Taps and drags turn the x position into a 0..1 progress, report it to the listener and
 * crop the fill. setProgress lets other code move the bar but is ignored while a finger is down,
 * so it cannot fight the drag.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * A slider UI control allows for panning (dragging) the position of the
 * fill bar along its width, and updating the current value accordingly
 */
public final class SliderBar extends Group {

    public interface SliderListener {
        public void onProgressChanged(float progress);
    }

    public SliderListener listener;

    private float height;
    private float fullWidth;
    private Image foregroundImage;
    private TextureRegion region;
    private float value;

    private boolean dragging;


    public SliderBar(TextureRegion background, TextureRegion foreground) {
        this.foregroundImage = new Image(background);
        this.region = foreground;

        // The fill region's full width sets the slider width; later calls to setRegionWidth crop
        // that same region object in place.
        this.fullWidth = this.region.getRegionWidth();
        this.height = this.foregroundImage.getHeight();


        this.setWidth(this.fullWidth);
        this.setHeight(this.height);


        addActor(this.foregroundImage);

        addListener(new SliderTouchListener());
    }

    public final void setProgress(float progress) {

        if (this.dragging)
        {
            return;
        }

        // progress is a fraction of the full width; for example, 0.25 of 400 crops the fill to 100
        // pixels.
        float width = this.fullWidth * progress;

        this.value = width;
        this.region.setRegionWidth((int) width);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Drawn after the children so the fill covers the background, at the group's position.
        batch.draw(region, getX(), getY());
  }


    final class SliderTouchListener extends ActorGestureListener {
        @Override
        public final void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            dragging = true;

            super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            dragging = false;

            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        public final void tap(InputEvent event, float x, float y, int count, int button) {
            // Clamp the value between 0 and 1
            float progress = MathUtils.clamp(x, 0.0F, fullWidth) / fullWidth;

            // The listener hears the new progress before the fill is cropped to match.
            if(listener != null) {
                 listener.onProgressChanged(progress);
            }

            value = fullWidth * progress;
            region.setRegionWidth((int) value);

            region.setRegionWidth((int) value);
        }
        @Override
        public final void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            // Clamp the value between 0 and 1
            float progress = MathUtils.clamp(x, 0.0F, fullWidth) / fullWidth;

            if(listener != null) {
                listener.onProgressChanged(progress);
            }

            value = fullWidth * progress;
            region.setRegionWidth((int) value);

            region.setRegionWidth((int) value);

        }

    }
}
