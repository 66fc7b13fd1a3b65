/*
 * Creates FreeType font assets whose glyph set is limited to the characters of given texts. The
 * list variant merges its texts into one character set and returns a font that is already loaded
 * and filtered; the single-text variant only builds the font.
 */
package unnamed

import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Texture

object FontFactory {

    /**
     * Builds the asset through a resolver that always returns fontFile, with linear filtering at
     * the given pixel size.
     */
    fun createFont(text: String, fontFile: FileHandle, size: Int): FreeTypeFontAsset {
        val resolver = FileHandleResolver { fontFile }
        return FreeTypeFontAsset.builder("").run {
            this.resolver = resolver
            options()
        }.setCharacters(text, true).setFilter(Texture.TextureFilter.Linear).run {
            this.size = size
            build()
        }
    }

    fun createFont(
            texts: List<String>,
            fontFile: FileHandle,
            size: Int
    ): FreeTypeFontAsset = createFontFromTexts(texts, fontFile, size).apply {
        load()
        applyFilter()
    }

    /**
     * Concatenates the texts, keeps each character once and removes spaces, e.g. ["ab a", "b c"]
     * gives "ab ab c", then "ab c", then "abc". reduce throws on an empty list.
     */
    private fun createFontFromTexts(
            texts: List<String>,
            fontFile: FileHandle,
            size: Int
    ): FreeTypeFontAsset = texts.reduce { acc, text -> acc + text }.toCharArray().distinct().joinToString("")
            .split(" ")
            .joinToString("")
            .let { createFont(it, fontFile, size) }

}
