/*
 * An Image that accepts touches up to 25 units outside each edge, which enlarges the tap target
 * without changing the drawn size.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class HitSlopImage extends Image {
    // Extra touch area around the image on each side
    private final Vector2 hitSlop = new Vector2(25.0F, 25.0F);

    public HitSlopImage(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final Actor hit(float x, float y, boolean touchable) {
        // For a 100 by 40 image, hits land for x from -25 to 125 and y from -15 to 65. Any other
        // point returns null, so the hit test moves on to other actors.
        if (touchable && this.isTouchable()
                && -this.hitSlop.x <= x && x <= this.getWidth() + this.hitSlop.x
                && -this.hitSlop.y <= y && y <= this.getHeight() + this.hitSlop.y) {
            return this;
        }

        return null;
    }
}
