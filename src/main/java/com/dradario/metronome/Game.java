/*
 * Drives a libGDX application that first shows a preloader image on a fixed 640x1136 stage, then
 * hands over to the main screen once the platform's config observable has emitted and input is
 * enabled. Until then, render draws only the splash stage. After that, a timed action sequence
 * builds the main screen, fades the stage and runs a finishing action that drops the preloader and
 * signals the config latch. Static scale fields computed from the real display size are shared by
 * resize and the helpers that convert between device pixels and the 1136-unit world height.
 */
package com.dradario.metronome;

import rx.functions.Action1;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoOnEventListener;

import unnamed.AppConfig;
import unnamed.BaseScreen;
import unnamed.ConfigProvider;
import unnamed.GameScreen;
import unnamed.MainScreen;
import unnamed.MainThreadScheduler;
import unnamed.PlatformActions;
import unnamed.ScreenModel;
import unnamed.ScreenNavigator;

public class Game extends ScreenModel {

    public ScreenNavigator screenManager;
    private Stage stage;
    private Texture preloaderTexture, loadingTexture, blackTexture;
    private Image loadingImage, preloaderImage, backgroundImage;
    private MetronomeSettings settings;
    public boolean screenDrawEnabled = true;
    public boolean debugMode = false;
    private boolean splashActive = true;
    private boolean configReady = false;
    /**
     * Read by render every frame; volatile makes a write from setInputEnabled on any thread
     * visible there.
     */
    private volatile boolean inputEnabled = true;

    /**
     * Set by the first resize that finds a stage, so the viewport and camera adjustment happens
     * once.
     */
    private boolean resized;
    public PlatformActions actionSender;

    /**
     * The emitted value is ignored: any emission, observed on the main-thread scheduler, lets
     * render end the splash.
     */
    Action1<Boolean> configListener = new Action1<Boolean>() {
        @Override
        public void call(Boolean event) {
            configReady = true;
        }
    };

    public Game(PlatformActions resolver, AppConfig cfg) {
        // 640x1136 is the virtual world size that every other constant here (320, 568, 1136) is
        // measured against.
        super(resolver, cfg, 640.0F, 1136.0F);
        actionSender = resolver;
        platformActions = resolver;
    }

    private static float shortSide, scaledLength, offsetRatio, remainderRatio, scale, offsetPx, remainderPx;

    public static void resetScale() {
        updateScale(0.65f);
    }

    /**
     * Displays with an aspect shorter than 1.775 are padded to that aspect, and the extra length
     * is split into offsetFactor parts offset and the rest remainder, both in world units.
     * Example: at 1080x1800, aspect 1.667 gives scaledLength 1917; the extra 117/1917 = 0.061
     * times 0.65 gives offsetRatio 0.0397, offsetPx 45.1 and remainderPx 24.3. At aspect 1.775 or
     * longer, both values are 0.
     */
    public static void updateScale(float offsetFactor) {
        shortSide = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        float longSide = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        float aspectRatio = longSide / shortSide;
        scaledLength = shortSide * Math.max(aspectRatio, 1.775f);
        // Real long-side pixels per world unit; 1800 px gives about 1.585.
        scale = longSide / 1136.0F;
        offsetRatio = (scaledLength - longSide) / scaledLength;
        offsetRatio *= offsetFactor;
        offsetPx = offsetRatio * 1136.0F;
        remainderRatio = (scaledLength - longSide) / scaledLength - offsetRatio;
        remainderPx = remainderRatio * 1136.0F;
    }

    public static synchronized float getRemainderPx() {
        return remainderPx;
    }

    public static synchronized float getOffsetPx() {
        return offsetPx;
    }

    public static synchronized float getScaledLength() {
        return scaledLength;
    }

    public static synchronized float getShortSide() {
        return shortSide;
    }

    @Override
    public void create() {
        super.create();
        Gdx.input.setCatchBackKey(true);
        // Must run before resize, which reads getShortSide, getScaledLength and getOffsetPx.
        updateScale(0.65f);
        preloaderTexture = new Texture(Gdx.files.internal("gfx/preloader.png"));
        preloaderTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loadingTexture = new Texture(Gdx.files.internal("gfx/loading.png"));
        loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loadingImage = new Image(loadingTexture);
        // 320 and 568 are half of 640 and 1136, so this centers the image in the world.
        loadingImage.setPosition(320.0F - loadingImage.getWidth() / 2f, 568.0F - loadingImage.getHeight() / 2f);
        createBlackTexture();
        backgroundImage = new Image(blackTexture);
        backgroundImage.setSize(640.0F, 1136.0F);

        stage = new Stage(new FitViewport(640.0F, 1136.0F, new OrthographicCamera()));
        loadingImage.setPosition(320.0F - loadingImage.getWidth() / 2f, 568.0F - loadingImage.getHeight() / 2f);
        preloaderImage = new Image(preloaderTexture);
        // Keeps the splash overlay from taking touches.
        preloaderImage.setTouchable(Touchable.disabled);
        stage.addActor(preloaderImage);

        screenManager = new ScreenNavigator(this);
        GameScreen.ScreenType mainScreen = GameScreen.ScreenType.MAIN;
        screenManager.screenStack.add(mainScreen);
        // changeScreen only posts the switch, so the main screen becomes current on a later frame.
        screenManager.game.changeScreen(screenManager.createScreen(mainScreen));

        ((ConfigProvider) Gdx.app).configInitialized()
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(configListener);

        settings = new MetronomeSettings();

        // A false answer to platform action 23 forces the stored flash flag off; a null answer
        // would throw when unboxed.
        if (!(Boolean) actionSender.sendAction(23)) {
            settings.setFlash(false);
        }
    }

    private void createBlackTexture() {
        // The texture keeps its own copy of the pixels, so the 2x2 pixmap can be disposed right
        // after upload.
        Pixmap map = new Pixmap(2, 2, Pixmap.Format.RGB565);
        map.setColor(Color.BLACK);
        map.fill();
        blackTexture = new Texture(map);
        map.dispose();
    }

    @Override
    public void resume() {
        super.resume();
        // pause disposed the old texture, so a new one is made and rebound, or the background
        // would draw a disposed texture.
        createBlackTexture();
        if (backgroundImage != null) {
            backgroundImage.setDrawable(new TextureRegionDrawable(new TextureRegion(blackTexture)));
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (blackTexture != null) blackTexture.dispose();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Clearing splashActive here queues the sequence only once. The return keeps super.render
        // from drawing any screen during the splash. The sequence waits 0.5 s, builds the main
        // screen, fades the stage root over 0.5 s, then finishes the splash.
        if (splashActive && preloaderTexture != null) {
            stage.draw();
            stage.act();
            if (configReady && inputEnabled) {
                splashActive = false;
                stage.addAction(Actions.sequence(Actions.delay(0.5f),
                        new StartGameAction(),
                        Actions.alpha(0, 0.5f),
                        new SplashFinishAction()));
            }
            return;
        }

        super.render();
        // After the splash this branch keeps the stage acting, so the fade and SplashFinishAction
        // still run, until that action turns drawing off.
        if (screenDrawEnabled && stage != null) {
            stage.draw();
            stage.act();
        }
    }

    @Override
    public final void goBack() {
        screenManager.popScreen();
    }

    @Override
    public final String getAppKey() {
        String packageName = "metronome";
        return packageName + config.keyPart + config.keySuffix;
    }

    @Override
    public void resize(int width, int height) {
        if (stage != null && !resized) {
            resized = true;
            // Sized to the padded shortSide by scaledLength, not to the width and height passed
            // in, then centered. The camera is then raised by offsetPx; for example, 45 moves the
            // center to y 613.
            stage.getViewport().update((int) getShortSide(),
                    (int) getScaledLength(), true);
            stage.getCamera().position.y = 568.0F + getOffsetPx();
        }
        super.resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (loadingTexture != null) loadingTexture.dispose();
        if (blackTexture != null) blackTexture.dispose();
        if (preloaderTexture != null) preloaderTexture.dispose();
        if (stage != null) stage.dispose();
    }

    /**
     * Public API
     */

    public final void setSceneShift(int mode) {
        if (currentScreen != null && currentScreen instanceof GameScreen) {
            ((GameScreen) currentScreen).onTap(mode);
        }
    }

    /**
     * Divides device pixels by scale to get world units; at scale 1.585, 158.5 becomes 100.
     */
    public final void setSceneOffset(float offset) {
        if (currentScreen != null && currentScreen instanceof GameScreen) {
            ((GameScreen) currentScreen).updateSceneOffset(offset / scale);
        }
    }

    /**
     * The inverse of setSceneOffset: world height times scale gives pixels. Returns 0 for null or
     * for any screen that is not a GameScreen.
     */
    public static float getSceneOffset(Screen scene) {
        if (scene != null && scene instanceof GameScreen) {
            return ((GameScreen) scene).getWorldHeight() * scale;
        }
        return 0;
    }

    /**
     * Moves px from the offset to the remainder so their sum is kept, then recomputes both ratios.
     * For example, offset 45 and remainder 24 with px 10 become 35 and34.
     */
    public static void shiftOffset(int px) {
        offsetPx -= px;
        offsetRatio = offsetPx / 1136.0F;
        remainderPx += px;
        remainderRatio = remainderPx / 1136.0F;
    }

    public final void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Pauses and hides the current screen, then resumes, shows and resizes the given one on the render thread.
     */
    @Override
    public final void changeScreen(final Screen screen) {
        // Runs at the start of a later frame on the render thread. A null screen is ignored; the
        // old screen is paused and hidden before the new one is resumed, shown and sized.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (screen != null) {
                    if (currentScreen != null) {
                        currentScreen.pause();
                        currentScreen.hide();
                    }
                    screen.resume();
                    screen.show();
                    screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    currentScreen = screen;
                }
            }
        });
    }

    public final BaseScreen getGameScreen() {
        // Returns null when no screen is set; throws ClassCastException if the current screen is
        // not a BaseScreen.
        return (BaseScreen) currentScreen;
    }

    public final void refreshGameScreen() {
        if (currentScreen != null && currentScreen instanceof GameScreen) {
            ((GameScreen) currentScreen).refresh();
        }
    }

    public static void sendPromoEvent(PromoEvent tag) {
        // Dropped silently when the application does not implement the listener.
        if ((Gdx.app instanceof PromoOnEventListener)) {
            ((PromoOnEventListener) Gdx.app).onEvent(tag);
        }
    }

    /**
     * Sets currentScreen directly instead of using changeScreen, so there is no old screen to
     * pause and no resize call. It then reports the new screen's height in pixels with action 22.
     * Returning true lets the sequence move on in the same step.
     */
    final class StartGameAction extends Action {
        @Override
        public boolean act(float delta) {
            actionSender.sendAction(26);
            currentScreen = new MainScreen(Game.this);
            currentScreen.resume();
            currentScreen.show();
            actionSender.sendAction(22, Boolean.TRUE, Float.valueOf(Game.getSceneOffset(currentScreen)));
            return true;
        }
    }

    /**
     * Splash dismissing action
     */

    public final class SplashFinishAction extends Action {

        @Override
        public boolean act(float delta) {
            // Stops the stage from being drawn and acted, so the background and loading images
            // added below stay hidden unless drawing is turned back on.
            screenDrawEnabled = false;
            if (Game.this.currentScreen != null) {
                getGameScreen().onSplashFinished();
            }
            if (preloaderTexture != null) {
                preloaderImage.remove();
                preloaderTexture.dispose();
                // Nulling the texture makes the teardown happen once even if this action runs
                // again.
                preloaderTexture = null;
                stage.addActor(backgroundImage);
                stage.addActor(loadingImage);
            }
            ((ConfigProvider) Gdx.app).getConfigLatch().onNext(null);

            sendPromoEvent(PromoConstants.DefaultEvents.OnMainScreen.obtain());
            return true;
        }
    }

}
