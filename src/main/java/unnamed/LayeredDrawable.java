package unnamed;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class LayeredDrawable extends BaseDrawable {
    private final Drawable background;
    Drawable foreground;

    public LayeredDrawable(Drawable bg, Drawable image) {
        super();
        this.background = bg;
        this.foreground = image;
        // The minimum size is the larger of the two layers, so layout reserves room for either.
        this.setMinWidth(Math.max(this.foreground.getMinWidth(), this.background.getMinWidth()));
        this.setMinHeight(Math.max(this.foreground.getMinHeight(), this.background.getMinHeight()));
    }

    @Override
    public final void draw(Batch batch, float x, float y, float width, float height) {
        this.background.draw(batch, x, y, width, height);
        // The foreground keeps its own minimum size, and its top edge meets the background's. For
        // example, y 10, a height of 100 and a foreground of 30 place it at 80.
        this.foreground.draw(batch, x, y + height - this.foreground.getMinHeight(), this.foreground.getMinWidth(),
                this.foreground.getMinHeight());
    }
}
