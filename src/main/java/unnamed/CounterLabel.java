/*
 * Badge that stacks a background image and a centered number label, ignores touches, and skips
 * drawing entirely while its value is zero or negative.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * A badge with a ShaderLabel showing a number; it is only drawn
 * while the value is positive.
 */
public final class CounterLabel extends Group {
    private ShaderLabel label;
    private TextureRegion background;
    private int value;

    public CounterLabel(TextureRegion background, BitmapFont font, boolean flip) {
        ShaderLabel.ShaderLabelStyle labelStyle = new ShaderLabel.ShaderLabelStyle(font, Color.WHITE);
        this.label = new ShaderLabel("", labelStyle);
        this.background = background;

        // Flipping changes the passed region object itself, so a region shared with other actors,
        // or flipped by two badges, is affected too.
        if (flip) {
            this.background.flip(true, false);
        }

        Image image = new Image(background);
        addActor(image);

        // Centers the label horizontally over the image at a fixed height of 38; the label is
        // still empty at this point.
        this.label.setPosition(image.getWidth() / 2f - this.label.getWidth() / 2f, 38);
        this.label.setAlignment(Align.center);
        addActor(this.label);
        setTouchable(Touchable.disabled);
    }

    public final void setValue(int val) {
        this.value = val;
        this.label.setText(val + "");
    }

    @Override
    public final void draw (Batch batch, float parentAlpha) {
        // Drawing is skipped here, so setValue(0) hides the whole badge.
        if (this.value > 0)
            super.draw(batch, parentAlpha);
    }
}
