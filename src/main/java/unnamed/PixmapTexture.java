/*
 * Asset that turns an in-memory Pixmap into a Texture on demand. create builds the texture once
 * while the asset is unloaded, and dispose frees it and clears the loaded flag so a later create
 * rebuilds it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public final class PixmapTexture extends FileBackedAsset<Texture> {

    private final Pixmap pixmap;
    public Texture texture;

    public PixmapTexture(Pixmap pixmap) {
        super("pixmap", Texture.class);
        Intrinsics.checkParameterIsNotNull(pixmap, "pixmap");

        this.pixmap = pixmap;
    }

    @Override
    public void create() {
        if (!this.loaded) {
            this.texture = new Texture(this.pixmap);
            this.loaded = true;
        }
    }

    @Override
    public void dispose() {
        if (this.loaded) {
            // Clearing the flag first means a second dispose call does nothing.
            this.loaded = false;
            Texture texture = this.texture;
            if (texture == null) {
                Intrinsics.throwUninitializedPropertyAccessException("texture");
            }

            texture.dispose();
        }
    }
}
