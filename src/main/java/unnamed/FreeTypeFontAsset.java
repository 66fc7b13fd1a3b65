/*
 * Generates a bitmap font from a TrueType file at load time using FreeType. A FontBuilder holds
 * the name, style, resolver and generation settings. Its Options sets size, filters and
 * characters, and build() passes the builder to the private constructor, which picks one .ttf file
 * in the fonts directory. load() generates the font and frees the generator, release() disposes
 * the font, and applyFilter() applies the filters stored in the generation settings.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

public final class FreeTypeFontAsset extends FileBackedAsset<BitmapFont> {
    public BitmapFont font;
    private final FreeTypeFontParameter parameter;
    private final String resolvedPath;
    private final FileHandleResolver resolver;

    private static String defaultExt = ".ttf";
    private static final boolean enabled = true;

    public static final String getPath(FreeTypeFontAsset asset) {
        return asset.path;
    }

    public static final String getDefaultExt() {
        return defaultExt;
    }

    private FreeTypeFontAsset(FontBuilder fontBuilder) {
        super(fontBuilder.name, BitmapFont.class);

        Style style = fontBuilder.style;
        // Language suffix of the default locale, for example "_en" for English, searched for
        // inside file names.
        String lang = "_" + Locale.getDefault().getLanguage();
        String fileName = style.suffix;

        // font files whose name starts with the asset name and ends with the TrueType extension
        FileHandle[] list = Gdx.files.internal(fontDir).list((dir, f) -> (
                startsWithIgnoreCase(f, getPath(this)) && endsWithIgnoreCase(f, getDefaultExt())
        ));

        // The search runs through five stages and keeps the first match in listing order: style
        // plus language, then language alone, then exact name+style+.ttf, then style alone, then
        // any listed file. Example: name "roboto", BOLD, language "en": Roboto-Bold_en.ttf wins
        // the first stage. If only roboto-bold.ttf is present, stages one and two fail and stage
        // three matches.
        FileHandle detected = null;
        for (FileHandle f : list) {
            // With DEFAULT the style suffix is empty, which containsIgnoreCase always accepts, so
            // this stage becomes a language-only match.
            if (containsIgnoreCase(f.name(), fileName) && containsIgnoreCase(f.name(), lang)) {
                detected = f;
                break;
            }
        }
        if (detected != null) {
            resolvedPath = fontDir + detected.name();
        } else { // find first available language font regardless of style
            List<FileHandle> fallback = new ArrayList<>();
            for (FileHandle f : list) {
                if (containsIgnoreCase(f.name(), lang)) {
                    fallback.add(f);
                }
            }
            if (!fallback.isEmpty()) {
                resolvedPath = fontDir + fallback.get(0).name();
            } else {
                // font named after the asset, style and extension
                List<FileHandle> exactMatch = new ArrayList<>();
                for (FileHandle f : list) {
                    if (containsIgnoreCase(f.name(), path + fileName + defaultExt)) {
                        exactMatch.add(f);
                    }
                }
                if (!exactMatch.isEmpty()) {
                    resolvedPath = fontDir + exactMatch.get(0).name();
                } else { // find first available font with proposed style regardless of language
                    // Special case for DEFAULT
                    if (fileName.length() == 0) {
                        // DEFAULT has no suffix to search for, so this last style stage looks for
                        // the regular variant instead.
                        fileName = Style.REGULAR.suffix;
                    }
                    List<FileHandle> finalFallback = new ArrayList<>();
                    for (FileHandle f : list) {
                        if (containsIgnoreCase(f.name(), fileName)) {
                            finalFallback.add(f);
                        }
                    }
                    // TODO: no available font a certain style?
                    if (finalFallback.isEmpty()) {
                        if (list.length == 0) {
                            // This is reached only when the listing has no candidate at all, so
                            // construction fails and resolvedPath is never left unset.
                            throw new NoSuchElementException("Array is empty.");
                        }
                        resolvedPath = fontDir + list[0].name();
                    } else {
                        resolvedPath = fontDir + finalFallback.get(0).name();
                    }
                }
            }
        }

        // The asset keeps the builder's own parameter object, not a copy. A later build() on the
        // same builder therefore changes the size and filters this asset uses.
        resolver = fontBuilder.resolver;
        parameter = fontBuilder.parameter;
    }

    private static boolean startsWithIgnoreCase(String value, String prefix) {
        // Compares the first prefix.length() characters, ignoring case. It returns false when
        // value is shorter than prefix, and endsWithIgnoreCase does the same because the offset
        // goes negative.
        return value.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private static boolean endsWithIgnoreCase(String value, String suffix) {
        return value.regionMatches(true, value.length() - suffix.length(), suffix, 0, suffix.length());
    }

    private static boolean containsIgnoreCase(String value, String part) {
        // Tries every start offset where part still fits. An empty part matches at offset 0, and a
        // part longer than value skips the loop and returns false.
        for (int i = 0; i <= value.length() - part.length(); i++) {
            if (value.regionMatches(true, i, part, 0, part.length())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void load() {
        if (!loaded) {
            FreeTypeFontGenerator generator;
            if (resolver != null) {
                // A resolver set on the builder is given the asset name itself, which bypasses the
                // file chosen in the constructor. Without one, the chosen internal file is used.
                generator = new FreeTypeFontGenerator(resolver.resolve(this.path));
            } else {
                generator = new FreeTypeFontGenerator(Gdx.files.internal(this.resolvedPath));
            }
            font = generator.generateFont(parameter);
            generator.dispose();
            loaded = true;
        }
    }

    @Override
    public final void release() {
        if (loaded) {
            loaded = false;
            if (font != null) font.dispose();
        }
    }

    @Override
    public final void applyFilter() {
        if (loaded && font != null) {
            final TextureRegion region = font.getRegion();
            if (region != null) {
                final Texture texture = region.getTexture();
                if (texture != null) {
                    texture.setFilter(parameter.minFilter, parameter.magFilter);
                }
            }
        }
    }

    public static final class FontBuilder {
        final String name;

        FreeTypeFontParameter parameter;
        Style style;
        public FileHandleResolver resolver;

        public FontBuilder(String name) {
            this.name = name;
            this.parameter = new FreeTypeFontParameter();
            this.style = Style.DEFAULT;
        }

        /**
         * Each call returns a new Options with default size 48 and Linear filters, but all of them
         * write into this builder's single parameter object.
         */
        public final Options options() {
            return new Options();
        }


        public final class Options {
            private TextureFilter minFilter = TextureFilter.Linear;
            private TextureFilter magFilter = TextureFilter.Linear;
            public int size = 48;

            public final Options setCharacters(String value, boolean isGreedy) {
                // Null or empty input leaves the generator's default character set in place.
                if (value != null && value.length() != 0) {
                    parameter.characters = value;
                }
                return this;
            }

            public final Options setFilter(TextureFilter value) {
                this.minFilter = this.magFilter = value;
                return this;
            }

            public final FreeTypeFontAsset build() {
                // Size and filters are copied into the shared parameter only here, so fields set
                // on Options afterwards do not reach the built asset.
                parameter.size = size;
                parameter.magFilter = magFilter;
                parameter.minFilter = minFilter;
                return new FreeTypeFontAsset(FontBuilder.this);
            }
        }
    }

    /**
     * Suffixes searched for in font file names. BOLD_ITALIC combines two of them, giving
     * "-bold-italic".
     */
    public enum Style {
        DEFAULT(""),
        REGULAR("-regular"),
        BOLD("-bold"),
        ITALIC("-italic"),
        BOLD_ITALIC(BOLD.suffix + ITALIC.suffix);

        final String suffix;

        Style(String modifier) {
            this.suffix = modifier;
        }
    }

    public static final FontBuilder builder(String name) {
        return new FontBuilder(name);
    }

}
