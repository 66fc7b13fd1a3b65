/*
 * Texture atlas read from a .pack file under the graphics directory through the AssetManager.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class TextureAtlasAsset extends ManagedAsset<TextureAtlas> {
    public TextureAtlasAsset(AssetManager assetManager, String pack) {
        super(assetManager, gfxDir + pack + packExt, TextureAtlas.class);
    }

    public final TextureAtlas.AtlasRegion findRegion(String region) {
        // Returns null when the atlas has no region with that name.
        return this.get().findRegion(region);
    }
}
