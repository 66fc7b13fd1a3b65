/*
 * Loads a Pixmap from a PNG under the graphics directory through the shared file resolver, without
 * the asset manager.
 */
package unnamed;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Pixmap;

public final class PixmapAsset extends FileBackedAsset<Pixmap> {
    private Pixmap pixmap;
    private FileHandleResolver resolver;

    private PixmapAsset(String name, String ext) {
        // Example: name "logo" gives the path gfx/logo.png.
        super(gfxDir + name + ext, Pixmap.class);
    }
    public PixmapAsset(String name) {
        this(name, pngExt);
    }

    @Override
    public final void load() {
        if (!loaded) {
            if (resolver == null) {
                resolver = FileResolvers.getResolver();
            }
            pixmap = new Pixmap(resolver.resolve(path));
            this.loaded = true;
        }
    }

    @Override
    public final void release() {
        if (loaded) {
            // Clearing the flag before disposing lets a later load() read the file again.
            loaded = false;
            this.pixmap.dispose();
        }
    }

    /**
     * Returns null until the first load().
     */
    public final Pixmap getPixmap() {
        return this.pixmap;
    }


}
