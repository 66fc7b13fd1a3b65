/*
 * Builds a carousel card as a scene2d group that stacks a background, icon, button, title, wrapped
 * description, ribbon and notification badge, and lays them out relative to the card's size. Its
 * init block adds the children in draw order, records the background's natural size, then loads an
 * icon and a background picture from URLs in the style, first from the disk cache and otherwise by
 * download. Both paths feed one callback that builds a texture and swaps it into the matching
 * image. The card registers as a lifecycle listener, and on pause it disposes the textures it
 * created.
 */
package unnamed

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.LifecycleListener
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.GdxRuntimeException
import java.io.File

class CarouselItem(val style: Style, val title: String, val description: String, private val diskCache: FileLocator) : Group(), LifecycleListener {
    private val bg by lazy {
        Image(style.bg)
    }
    private val icon by lazy {
        Image(style.icon)
    }
    private val button by lazy {
        Image(style.button)
    }
    private val notification by lazy {
        Image(style.notification)
    }
    private val ribbon by lazy {
        Image(style.ribbon)
    }
    private val titleLabel by lazy {
        Label(title, Label.LabelStyle(style.titleFont, style.titleColor))
    }
    private val descriptionLabel by lazy {
        Label(description, Label.LabelStyle(style.descriptionFont, style.descriptionColor)).apply {
            setAlignment(Align.center)
            setWrap(true)
        }
    }

    /**
     * Created by the load callbacks and owned by this card, so pause disposes and clears them.
     * Null until a load succeeds.
     */
    private var iconTexture: Texture? = null
    private var backgroundTexture: Texture? = null

    // Original size of the background, used to keep the icon anchored when resized
    private val bgSize = Vector2()

    init {
        addActor(bg)
        addActor(icon)
        addActor(button)
        addActor(titleLabel)
        addActor(descriptionLabel)
        addActor(ribbon)
        addActor(notification)

        // This must happen before setSize, because setSize calls sizeChanged, which reads bgSize
        // to place the icon.
        bgSize.set(bg.width, bg.height)
        setSize(bg.width, bg.height)
        // The screen drops its cards when the app pauses, so pause frees this card's textures.
        Gdx.app.addLifecycleListener(this)
        val iconUrl = style.iconUrl
        // An empty URL skips loading, and the icon keeps the style's icon drawable.
        if (iconUrl.isNotEmpty()) {
            val cached = diskCache.locate(iconUrl)
            // Shared by the cache path and the download path. If the file can't be decoded into a
            // texture, the file is deleted and the current drawable stays.
            val action: (File) -> Unit = {
                try {
                    iconTexture = Texture(FileHandle(it)).apply {
                        setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
                    }
                    icon.drawable = TextureRegionDrawable(TextureRegion(iconTexture!!))
                } catch (e: GdxRuntimeException) {
                    it.delete()
                }
            }
            // A cached file is decoded at once, during construction. Otherwise decoding waits for
            // the download callback.
            if (cached != null) {
                action(cached)
            } else {
                HttpDownloader.download(iconUrl, diskCache, ActionCallback(action))
            }
        }
        val backgroundUrl = style.backgroundUrl
        if (backgroundUrl.isNotEmpty()) {
            val cached = diskCache.locate(backgroundUrl)
            // The background image's drawable must be a LayeredDrawable. Only its foreground is
            // replaced, and the drawable's other parts stay as they are.
            val action: (File) -> Unit = {
                try {
                    backgroundTexture = Texture(FileHandle(it)).apply {
                        setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
                    }
                    (bg.drawable as LayeredDrawable).foreground = TextureRegionDrawable(TextureRegion(backgroundTexture!!))
                } catch (e: GdxRuntimeException) {
                    it.delete()
                }
            }
            if (cached != null) {
                action(cached)
            } else {
                HttpDownloader.download(backgroundUrl, diskCache, ActionCallback(action))
            }
        }
    }

    /**
     * Both textures are freed and nulled here, so a later pause does not dispose them again.
     */
    override fun pause() {
        iconTexture?.dispose()
        iconTexture = null
        backgroundTexture?.dispose()
        backgroundTexture = null
        Gdx.app.removeLifecycleListener(this)
    }

    override fun resume() {
        Gdx.app.addLifecycleListener(this)
    }

    // A hit on any child counts as a hit on the whole item
    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        // The hit test returns this group rather than the child that was hit, and returns null
        // when nothing was hit.
        return super.hit(x, y, touchable)?.let { this }
    }

    override fun sizeChanged() {
        super.sizeChanged()
        bg.setSize(width, height)
        // The icon stays at a fixed distance from the top edge. With bgSize.y = 400 and height =
        // 300, y = 196 - 100 = 96, which is 204 below the top, the same as 400 - 196 at full size.
        icon.setPosition((width - icon.width) * 0.5f, bgSize.y * 0.49f - (bgSize.y - height))
        button.setPosition((width - button.width) * 0.5f, height * 0.05f)
        ribbon.setPosition(width - ribbon.width, height - ribbon.height)
        // Three quarters of the badge overlaps the icon's top-right corner, and one quarter sticks
        // out past it.
        notification.setPosition(icon.x + icon.width - notification.width * 0.75f, icon.y + icon.height - notification.height * 0.75f)
        // The title is centred with its preferred width, and the description is centred with a
        // fixed width of 94% of the card so that it wraps.
        titleLabel.setPosition((width - titleLabel.prefWidth) * 0.5f, height * 0.38f)
        descriptionLabel.setWidth(width * 0.94f)
        descriptionLabel.setPosition((width - descriptionLabel.width) * 0.5f, height * 0.26f)
    }

    override fun dispose() {
    }

    /**
     * Every lateinit field must be set before a CarouselItem is built, because init reads all of
     * them. The ribbon and notification may stay null.
     */
    class Style {
        lateinit var bg: Drawable
        lateinit var icon: Drawable
        lateinit var button: Drawable
        lateinit var titleFont: BitmapFont
        lateinit var descriptionFont: BitmapFont
        lateinit var titleColor: Color
        lateinit var descriptionColor: Color
        lateinit var iconUrl: String
        lateinit var backgroundUrl: String
        var ribbon: Drawable? = null
        var notification: Drawable? = null
    }

    /**
     * When a download fails, this only prints the error, and the card keeps its default drawables.
     */
    private class ActionCallback(private val action: (File) -> Unit) : HttpDownloader.DownloadCallback {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }

        override fun onSuccess(file: File) {
            action(file)
        }
    }
}
