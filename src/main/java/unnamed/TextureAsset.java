/*
 * Texture under the graphics directory, loaded and unloaded through the AssetManager.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

public final class TextureAsset extends ManagedAsset<Texture> {
    private TextureFilter minFilter = TextureFilter.Linear;
    private TextureFilter magFilter = TextureFilter.Linear;

    private TextureAsset(AssetManager assetManager, String name, String ext) {
        super(assetManager, gfxDir + name + ext, Texture.class);
    }
    public TextureAsset(AssetManager assetManager, String name) {
        this(assetManager, name, pngExt);
    }

     @Override
    public final void applyFilter() {
        // get() needs the manager to have finished loading, so call this only after loading
        // completes. Both filters here are Linear.
        this.get().setFilter(minFilter, magFilter);
    }
}
