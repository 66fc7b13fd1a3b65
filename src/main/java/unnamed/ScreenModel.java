package unnamed;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

/**
 * The game as its screens see it: the current screen, the shared assets, the build's config
 * and the platform's actions. The screen gets every frame and lifecycle call.
 */
public abstract class ScreenModel implements ApplicationListener {
    public static float screenWidth;
    public static float screenHeight;

    public Screen currentScreen;
    public PlatformActions platformActions;
    public final AppConfig config;
    public AssetManager assetManager;
    private final MoreAppsTracker moreAppsTracker = new MoreAppsTracker();

    public ScreenModel(PlatformActions platformActions, AppConfig config, float width, float height) {
        this.platformActions = platformActions;
        this.config = config;
        screenWidth = width;
        screenHeight = height;
    }

    public abstract void changeScreen(Screen screen);

    public abstract void goBack();

    public abstract String getAppKey();

    public void setScreen(Screen screen) {
        changeScreen(screen);
    }

    /**
     * The back key: the current screen handles it on the game thread.
     */
    public void stopScene() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (currentScreen instanceof BaseScreen) {
                    ((BaseScreen) currentScreen).onBackPressed();
                }
            }
        });
    }

    public AppConfig getMoreAppsConfig() {
        return config;
    }

    public MoreAppsTracker getMoreAppsTracker() {
        return moreAppsTracker;
    }

    /**
     * The more-apps screen was opened: the screens stop showing its badge.
     */
    public void refreshMoreApps() {
        moreAppsTracker.opened = true;
    }

    /**
     * The preferences are named by this, so they stay the same from one start to the next.
     */
    @Override
    public String toString() {
        return getAppKey();
    }

    @Override
    public void create() {
        assetManager = new AssetManager();
    }

    @Override
    public void resize(int width, int height) {
        if (currentScreen != null) {
            currentScreen.resize(width, height);
        }
    }

    @Override
    public void render() {
        if (currentScreen != null) {
            currentScreen.render(Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public void pause() {
        if (currentScreen != null) {
            currentScreen.pause();
        }
    }

    /**
     * The screen cleared its stage when paused, so it is shown again.
     */
    @Override
    public void resume() {
        if (currentScreen != null) {
            currentScreen.resume();
            currentScreen.show();
        }
    }

    @Override
    public void dispose() {
        if (currentScreen != null) {
            currentScreen.dispose();
        }
        if (assetManager != null) {
            assetManager.dispose();
        }
    }

    /**
     * Whether the more-apps screen was opened; update takes in an opening since the last call.
     */
    public static final class MoreAppsTracker {
        private boolean opened;
        private boolean seen;

        public void update() {
            seen |= opened;
            opened = false;
        }

        public boolean wasOpened() {
            return seen;
        }
    }
}
