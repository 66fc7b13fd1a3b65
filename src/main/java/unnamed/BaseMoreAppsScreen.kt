/*
 * Builds a scene2d screen that shows other apps as a carousel of cards, with a blurred background,
 * a back button and a title. The secondary constructor picks a viewport from the screen's aspect.
 * Width versus height of the world then fixes the orientation, which sets the card size, the
 * background atlas and the layout listener. The expected order is loadAssets, onLoaded, buildUi,
 * then onShow or activate, which fill in the title and cards from the provider. Fonts and the
 * blurred texture are kept in disposables and released on pause; hide only drops the view
 * references.
 */
package unnamed

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.dradario.moreapps.MoreAppsResolver
import kotlin.LazyThreadSafetyMode.NONE

/**
 * Subclasses supply only the three font files; every lifecycle and presenter method is final
 * except resize, pause and hide.
 */
abstract class BaseMoreAppsScreen private constructor(
        game: ScreenModel,
        viewport: ScaledViewport,
        private val moreAppsResolver: MoreAppsResolver,
        analytics: AnalyticsTracker
) : BaseScreen<ScreenModel, ScaledViewport>(game, viewport), MoreAppsContract.AppListPresenter {

    /**
     * Wraps the resolver and the tracker; it also carries the provider, the attached view and the
     * selected card position used by the carousel callbacks.
     */
    private val analytics = MoreAppsAnalytics(moreAppsResolver, analytics)
    private val worldWidth = viewport.worldWidth
    private val worldHeight = viewport.worldHeight
    /**
     * Assigned in init; the lazy values below read it, so they must not be touched before init has
     * run.
     */
    private lateinit var orientation: Orientation
    private val layout: ViewportListener
    private val cardDrawableFactory = DiskFileLocator(moreAppsResolver.screenTitle)
    private lateinit var atlas: TextureAtlasAsset
    /**
     * Card size in world units, fixed on first read, e.g. 500x800 when the world is taller than
     * wide.
     */
    val cardSize: Vector2 by lazy(NONE) {
        when (this.orientation) {
            Orientation.PORTRAIT -> Vector2(500f, 800f)
            Orientation.LANDSCAPE -> Vector2(740f, 500f)
        }
    }
    val cardPosition: Vector2 by lazy(NONE) {
        when (this.orientation) {
            Orientation.PORTRAIT -> Vector2(0f, 190f)
            Orientation.LANDSCAPE -> Vector2(0f, 30f)
        }
    }
    /**
     * Orientation-specific atlas, used for the background regions of default apps.
     */
    private val atlasBg: TextureAtlasAsset by lazy(NONE) {
        when (this.orientation) {
            Orientation.PORTRAIT -> TextureAtlasAsset(assetManager, "more_apps/v2/portrait")
            Orientation.LANDSCAPE -> TextureAtlasAsset(assetManager, "more_apps/v2/landscape")
        }
    }
    private val bgPixmap: PixmapAsset by lazy(NONE) {
        PixmapAsset("more_apps/v2" + "/default")
    }
    /**
     * Resources created while the screen is shown; pause releases and empties this list.
     */
    private val disposables = mutableListOf<Asset<*>>()

    private var backgroundImage: Image? = null
    @JvmField
    var backButton: Image? = null
    @JvmField
    var titleLabel: Label? = null
    @JvmField
    var appList: Carousel? = null

    /**
     * Chooses AdaptiveViewport when the screen is taller than wide and HorizontalViewport
     * otherwise, e.g. 720x1280 gets AdaptiveViewport.
     */
    constructor(
            game: ScreenModel,
            moreAppsResolver: MoreAppsResolver,
            analytics: AnalyticsTracker
    ) : this(game, if (ScreenModel.screenWidth < ScreenModel.screenHeight) {
        AdaptiveViewport(ScreenModel.screenWidth, ScreenModel.screenHeight)
    } else {
        HorizontalViewport(ScreenModel.screenWidth, ScreenModel.screenHeight)
    }, moreAppsResolver, analytics)

    private val assetManager: AssetManager = game.assetManager

    /**
     * A square world (width equal to height) counts as portrait, because only a strictly larger
     * width selects LANDSCAPE.
     */
    init {
        require(worldWidth >= 0f)
        require(worldHeight >= 0f)
        orientation = if (worldWidth > worldHeight) {
            Orientation.LANDSCAPE
        } else {
            Orientation.PORTRAIT
        }
        layout = when (orientation) {
            Orientation.PORTRAIT -> HudLayoutListener(this)
            Orientation.LANDSCAPE -> LogoLayoutListener(this)
        }
    }

    /**
     * atlas is only assigned here, so buildUi and createAppCards must run after loadAssets.
     */
    @Suppress("UNCHECKED_CAST")
    final override fun loadAssets(): Array<Asset<*>> {
        atlas = TextureAtlasAsset(assetManager, "more_apps/v2/general")
        return arrayOf(atlas, atlasBg, bgPixmap)
    }

    final override fun buildUi(stage: Stage) {
        // Blurs the whole default pixmap into a new texture, which goes into disposables so that
        // pause frees it.
        backgroundImage = bgPixmap.pixmap.run {
            val blurPixmap = ImageBlur.blur(this, 0, 0, width, height, 0,
                    0, width, height, 10, 2, false)
            PixmapTexture(blurPixmap).also {
                it.create()
                disposables.add(it)
            }
        }.run {
            Image(texture)
        }.apply {
            setSize(worldWidth, worldHeight)
        }
        backButton = HitSlopImage(Drawables.toDrawable(atlas.findRegion("back"))).apply {
            addListener(ClickActionListener { onBackPressed() })
        }

        stage.addActor(backgroundImage)
        stage.addActor(backButton)

        // Positions the actors for the current orientation once they are on the stage.
        layout.layout(viewport)
    }

    final override fun onShow() {
        super.onShow()
        analytics.trackEvent("enter_moreapps")
        reloadContent()
        onViewReady()
    }

    final override fun onLoaded(assets: Array<Asset<Any>>) {
        // Blocks until every queued asset has finished loading, so super.onLoaded sees fully
        // loaded assets.
        assetManager.finishLoading()
        super.onLoaded(assets)
    }

    final override fun activate() {
        Gdx.input.inputProcessor = inputProcessor
        analytics.view = this
        analytics.provider.clearCache()
        onViewReady()
        // The cards and the scroll step are skipped when the provider has no apps. A stored
        // position outside the list resets to 0, e.g. position 7 with 5 apps becomes 0, while 3
        // stays.
        analytics.provider.apps.takeIf { it.isNotEmpty() }?.also(::showApps)?.let { apps ->
            analytics.position = analytics.position.takeIf { it in 0..apps.size - 1 } ?: 0
            analytics.position.also(::showPosition)
        }
        showTitle(analytics.provider.title)
        super.activate()
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        layout.layout(viewport)
    }

    override fun pause() {
        super.pause()
        analytics.view = null
        // Frees the blurred texture and every font created by showTitle and showApps.
        disposables.forEach(Asset<*>::release)
        disposables.clear()
    }

    override fun hide() {
        appList = null
        titleLabel = null
        backButton = null
        super.hide()
    }

    /**
     * Always returns true, so the back event counts as handled here.
     */
    final override fun onBackPressed(): Boolean {
        analytics.trackEvent("exit_moreapps")
        analytics.view?.close()
        return true
    }

    final override fun onViewReady() {
        moreAppsResolver.clearFeature()
    }

    final override fun showTitle(title: String) {
        val titleFile = fontFile()
        // The font is built with only the title's characters at size 36.
        val fontAsset = FontFactory.createFont(title, titleFile, 36)
        fontAsset.load()
        fontAsset.applyFilter()
        titleLabel = Label(title, Label.LabelStyle(fontAsset.font, LABEL_COLOR)).apply {
            // Centers horizontally: worldWidth 1080 and prefWidth 400 give x = 340; y places the
            // label 35 units plus half its height below the top.
            setPosition((worldWidth - prefWidth) * 0.5f, worldHeight - (prefHeight * 0.5f + 35f))
        }
        stage.addActor(titleLabel)
        layout.layout(viewport)
        disposables += fontAsset
    }

    final override fun showPosition(position: Int) {
        // Scrolls to the card at that index; nothing happens while no carousel exists yet.
        appList?.scrollTo(appList!!.items[position])
    }

    /**
     * Each font holds only the characters used across all titles or all descriptions, sized 32 and
     * 28.
     */
    final override fun showApps(apps: List<MoreAppsItem>) {
        val descriptionFont = FontFactory.createFont(
                apps.map(MoreAppsItem::description),
                descriptionFontFile(),
                28
        )
        val titleFont = FontFactory.createFont(
                apps.map(MoreAppsItem::title),
                titleFontFile(),
                32
        )
        disposables.apply {
            add(descriptionFont)
            add(titleFont)
        }
        appList = createAppCards(apps, AppFonts(titleFont, descriptionFont)).also { stage.addActor(it) }
    }

    abstract fun titleFontFile(): FileHandle

    abstract fun descriptionFontFile(): FileHandle

    abstract fun fontFile(): FileHandle

    private fun createAppCards(list: List<MoreAppsItem>, fonts: AppFonts): Carousel {
        val cards = list.map { app ->
            val isPortrait = Orientation.PORTRAIT == orientation
            // Default apps use a region named after the app in the orientation atlas; other apps
            // use the region "portrait" or "landscape" from the general atlas.
            val background = (if (app.isDefault) app.name to atlasBg else
                (if (isPortrait) "portrait" else "landscape") to atlas)
                    .let { (name, atlas) -> Drawables.toDrawable(atlas.findRegion(name)) }
            CarouselItem.Style().apply {
                // The nine-patch frame from the general atlas is stretched to cardSize and drawn
                // beneath the chosen background.
                bg = LayeredDrawable(Drawables.ninePatchDrawable(
                        atlas.findRegion("bg"),
                        18, 18, 4, 22, cardSize.x, cardSize.y
                ), background)
                // Default apps get a bundled icon region chosen by the free mark, e.g.
                // "icons/<name>_free"; the rest share the region "icon".
                val iconRegion = if (app.isDefault) {
                    "icons/${app.name}_${if (app.hasFreeMark) "free" else "paid"}"
                } else {
                    "icon"
                }
                icon = Drawables.toDrawable(atlas.findRegion(iconRegion))
                titleFont = fonts.title.font
                descriptionFont = fonts.description.font
                titleColor = APP_TITLE_COLOR
                descriptionColor = APP_DESCRIPTION_COLOR
                iconUrl = app.iconUrl
                backgroundUrl = if (isPortrait) app.bgPortraitUrl else app.bgLandscapeUrl
                // Installed apps show a badge and a notification; the others show a store badge
                // named from the lower-cased market name.
                if (app.isInstalled) {
                    button = Drawables.toDrawable(atlas.findRegion("badge"))
                    notification = Drawables.toDrawable(atlas.findRegion("notification"))
                } else {
                    button = Drawables.toDrawable(atlas.findRegion("app_store_badge_${app.market.name}".toLowerCase()))
                }
                // When both marks are set, the "new" ribbon wins.
                if (app.hasNewMark) {
                    ribbon = Drawables.toDrawable(atlas.findRegion("ribon_new"))
                } else if (app.hasFreeMark) {
                    ribbon = Drawables.toDrawable(atlas.findRegion("ribon_free"))
                }
            }.let { CarouselItem(it, app.title, app.description, cardDrawableFactory) }
        }
        return DeckBuilderKt.buildDeck(cards) { it.apply {
            spacing = 25f
            position.set(cardPosition)
            size.set(worldWidth, cardSize.y)
            listener = DelegatingSelectionListener(
                    {
                        analytics.position = it
                        val app = analytics.provider.getApp(analytics.position)
                        if (app != null) {
                            analytics.trackEventWithVersion("more_apps_impression",
                                    "appname", app.name)
                        }
                    },
                    {
                        // Tap callback: acts only when the tapped index is the selected one. An
                        // installed app is reported by package name; otherwise a click is logged
                        // and the market URL joined with the package name goes to setScreenTitle.
                        if (it == analytics.position) {
                            val app = analytics.provider.getApp(it)
                            if (app != null) {
                                if (app.isInstalled) {
                                    analytics.resolver.markAppClicked(app.packageName)
                                } else {
                                    val url = app.market.url
                                    analytics.trackEventWithVersion("more_apps_click", "appname", app.name)
                                    analytics.resolver.setScreenTitle(url + app.packageName)
                                }
                            }
                        }
                    }
            )
        } }
    }

    data class AppFonts(val title: FreeTypeFontAsset, val description: FreeTypeFontAsset)

    private companion object Defaults {

        private val LABEL_COLOR = Color.WHITE

        private val APP_TITLE_COLOR = Color.valueOf("#1d1d1d")

        private val APP_DESCRIPTION_COLOR = Color.valueOf("#636363")

    }

}
