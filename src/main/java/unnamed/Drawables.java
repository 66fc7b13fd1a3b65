/*
 * Builds scene2d drawables from texture regions: either a plain region drawable, or a nine-patch
 * drawable whose minimum size comes from the caller.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class Drawables {

    public static TextureRegionDrawable toDrawable(TextureRegion textureRegion) {
        return new TextureRegionDrawable(textureRegion);
    }

    public static NinePatchDrawable ninePatchDrawable(TextureRegion image, int patchLeft, int patchRight,
                                                      int patchTop, int patchBottom, float minWidth, float minHeight) {
        // The patch arguments are not used; the split sizes are fixed
        NinePatch patch = new NinePatch(image, 18, 18, 4, 22);
        // The nine-patch drawable takes its starting minimum size from the patch.
        NinePatchDrawable drawable = new NinePatchDrawable(patch);
        // The caller's minimum width and height replace the sizes the drawable took from the
        // nine-patch.
        drawable.setMinWidth(minWidth);
        drawable.setMinHeight(minHeight);
        return drawable;
    }

}
