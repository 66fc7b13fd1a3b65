/*
 * Loads a bitmap font from a .fnt descriptor and a .png page under the fonts directory, directly
 * rather than through an asset manager. load, release and applyFilter all check the loaded flag,
 * so repeated calls do nothing and applyFilter does nothing before a load. setFilter only stores
 * the filters, and a later applyFilter puts them on the texture.
 */
package unnamed;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public final class BitmapFontAsset extends FileBackedAsset<BitmapFont> {
    public BitmapFont font;
    private TextureFilter minFilter = TextureFilter.Linear;
    private TextureFilter magFilter = TextureFilter.Linear;
    private String fntPath;
    private String pngPath;
    private FileHandleResolver resolver;

    private BitmapFontAsset(String file, String fntFileName, String pngFileName) {
        super(file, BitmapFont.class);
        // Example: file "arial" gives fonts/arial.fnt and fonts/arial.png, since the public
        // constructor passes one name for all three arguments.
        this.fntPath = fontDir + fntFileName + fntExt;
        this.pngPath = fontDir + pngFileName + pngExt;
    }

    public BitmapFontAsset(String file) {
        this(file, file, file);
    }

    @Override
    public final void load() {
        if (!this.loaded) {
            if (this.resolver == null) {
                this.resolver = FileResolvers.getResolver();
            }
            // false keeps the font's y axis pointing up.
            this.font = new BitmapFont(this.resolver.resolve(this.fntPath), this.resolver.resolve(this.pngPath), false);
            this.loaded = true;
        }
    }

    @Override
    public final void release() {
        if (this.loaded) {
            this.loaded = false;
            this.font.dispose();
        }
    }

    @Override
    public final void applyFilter() {
        if (this.loaded) {
            this.font.getRegion().getTexture().setFilter(this.minFilter, this.magFilter);
        }
    }

    public final void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }
}
