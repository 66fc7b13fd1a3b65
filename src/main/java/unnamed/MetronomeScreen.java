/*
 * Builds the classic metronome screen: a background, a digit display for the tempo, a swinging
 * pendulum, and buttons that pop back, open the more-apps screen or send an upgrade event.
 * Dragging vertically over a touch area rewrites bpm and the display live; releasing saves a
 * changed value to settings, sends it as action 1 and retimes the pendulum. Taps arrive through
 * onTap and swing the pendulum in alternating directions. loadAssets must run before buildUi,
 * which reads the loaded assets, and buildUi leaves the pendulum unpaused and at rest.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.dradario.metronome.Game;
import com.dradario.metronome.MetronomeSettings;

/**
 * Serves as the state listener of all three buttons, so each of them plays the click sound when it
 * turns on.
 */
public final class MetronomeScreen extends GameScreen implements ImageToggle.StateListener {
    private SoundAsset clickSound;
    private PlatformActions actions;
    private int worldHeight;
    private int worldWidth;
    private int bpm;
    private ImageToggle moreAppsButton;
    private ImageToggle digitalButton;
    private ImageToggle noAdsButton;
    private Pendulum pendulum;
    private BitmapFontAsset numbersAsset;
    private TextureAtlasAsset atlasAsset;
    private TextureAsset backgroundAsset;
    private Actor touchArea;
    private NumberDisplay bpmDisplay;

    public MetronomeScreen(Game game) {
        // The world size 640 by 1136 is repeated in worldWidth, worldHeight and getWorldHeight,
        // and the layout assumes all of them agree.
        super(game, new AdaptiveViewport(640.0F, 1136.0F));
        settings = new MetronomeSettings();
        actions = game.actionSender;
        worldHeight = 1136;
        worldWidth = 640;
        Game.resetScale();
        // bpm starts from the saved setting; the pan handler overwrites it, and touchUp compares
        // it with the setting to decide whether to save.
        bpm = settings.getBpm();
    }

    @Override
    public final float getWorldHeight() {
        return 1136.0F;
    }

    @Override
    public final Asset[] loadAssets() {
        AssetManager manager = ((Game) game).assetManager;
        atlasAsset = new TextureAtlasAsset(manager, "classic");
        clickSound = new SoundAsset(manager, "button", Asset.wavExt);
        backgroundAsset = new TextureAsset(manager, "bg_classic");
        numbersAsset = new BitmapFontAsset("numbers");
        numbersAsset.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // buildUi reads the asset fields set here, so the returned assets must be loaded before
        // the UI is built.
        return new Asset[]{atlasAsset, clickSound, backgroundAsset, numbersAsset};
    }

    @Override
    public final void pause() {
        // Action 3 here, like action 2 in resume, is sent only while shouldShowBackground is
        // false; dispose sends 3 and buildUi sends 2 regardless of that setting.
        if (!settings.shouldShowBackground()) {
            actions.sendAction(3);
        }
        // While paused is true onTap ignores taps; resume leaves it set, and only buildUi sets it
        // back to false.
        pendulum.paused = true;
        pendulum.clearActions();
        pendulum.reset();
        AppAnalytics.getInstance().logScreenEvent("Digital_goto_classic");
        super.pause();
    }

    @Override
    public final void resume() {
        if (!settings.shouldShowBackground()) {
            actions.sendAction(2);
        }
        super.resume();
    }

    @Override
    public final void onTap(int beat) {
        // Any running swing is cancelled first, even while paused. The first tap after buildUi
        // finds atRest, so reset snaps the arm to 1.5 degrees and clears right; that tap then
        // swings to -15 and sets right, and the next tap swings to +15.
        pendulum.clearActions();
        if (!pendulum.paused) {
            if (pendulum.atRest) {
                pendulum.reset();
                pendulum.atRest = false;
            }
            if (pendulum.right) {
                pendulum.right = false;
                pendulum.swing(15.0F);
                return;
            }
            pendulum.right = true;
            pendulum.swing(-15.0F);
        }
    }

    @Override
    public final void buildUi(Stage stage) {
        stage.addActor(new Image(backgroundAsset.get()));
        // The Boolean cast unboxes the result of action 23; true keeps the no-ads button off the
        // stage.
        boolean adsRemoved = (Boolean) actions.sendAction(23);
        TextureRegion[] regionArr = new TextureRegion[10];
        // Region i is the atlas image named by the digit i, so NumberDisplay can index the digits
        // 0 to 9 directly.
        for (int i = 0; i < 10; i++) {
            regionArr[i] = atlasAsset.findRegion("" + i);
        }
        Image image = new Image(atlasAsset.findRegion("ticker"));
        TextureAtlas.AtlasRegion findRegion = atlasAsset.findRegion("button_digital");
        TextureAtlas.AtlasRegion findRegion22 = atlasAsset.findRegion("button_more_apps");
        TextureAtlas.AtlasRegion findRegion23 = atlasAsset.findRegion("button_no_ads");
        digitalButton = new ImageToggle(new Image(findRegion), new Image(findRegion));
        moreAppsButton = new ImageToggle(new Image(findRegion22), new Image(findRegion22));
        noAdsButton = new ImageToggle(new Image(findRegion23), new Image(findRegion23));
        // Buttons hang from the top edge less Game.getRemainderPx(): digital sits a further 10 px
        // lower, more-apps at the right edge, and no-ads at digital's x plus its own width plus
        // 10, so digital x 0 and width 100 give 110.
        digitalButton.setY(((((float) worldHeight) - Game.getRemainderPx()) - digitalButton.getHeight()) - 10.0f);
        moreAppsButton.setY(((float) worldHeight) - Game.getRemainderPx() - digitalButton.getHeight());
        moreAppsButton.setX(((float) worldWidth) - moreAppsButton.getWidth());
        noAdsButton.setX(digitalButton.getX() + noAdsButton.getWidth() + 10.0f);
        noAdsButton.setY(((float) worldHeight) - Game.getRemainderPx() - digitalButton.getHeight());
        if (moreAppsButton != null) {
            moreAppsButton.stateListener = this;
            moreAppsButton.pressListener = new MoreAppsListener(this);
        }
        if (digitalButton != null) {
            digitalButton.stateListener = this;
            digitalButton.pressListener = new BackListener(this);
        }
        if (noAdsButton != null) {
            noAdsButton.stateListener = this;
            noAdsButton.pressListener = new NoAdsListener(this);
        }
        // setOriginX(91) puts the pivot 91 px into the ticker image, and x = 320 - 91 = 229 places
        // that pivot at the horizontal centre of the 640 px world.
        pendulum = new Pendulum(actions);
        pendulum.addActor(image);
        pendulum.setWidth(image.getWidth());
        pendulum.setHeight(image.getHeight());
        pendulum.setOriginX(91.0f);
        pendulum.setX((float) ((worldWidth / 2) - 91));
        pendulum.setY(-20.0f);
        // Action 4 is also the value Pendulum.updateTempo reads as its tempo, so the display and
        // the swing start from the same number.
        Integer num = (Integer) actions.sendAction(4);
        bpmDisplay = new NumberDisplay(regionArr);
        bpmDisplay.setValue(num);
        bpmDisplay.setY(820.0f);
        // Centres the digits: x = 320 - width / 2.
        bpmDisplay.setX(((float) (worldWidth / 2)) - (bpmDisplay.getWidth() / 2.0f));
        stage.addActor(bpmDisplay);
        stage.addActor(moreAppsButton);
        stage.addActor(digitalButton);
        stage.addActor(pendulum);
        if (!adsRemoved) {
            stage.addActor(noAdsButton);
        }
        // update runs before wasOpened is read. Once the tracker reports an opening, the flag is
        // saved in settings, so the count badge stays hidden on later builds even if the tracker
        // no longer reports it.
        game.getMoreAppsTracker().update();
        boolean a = game.getMoreAppsTracker().wasOpened();
        if (a) {
            settings.setMoreAppsShown(true);
        }
        if (!(a | settings.isMoreAppsShown())) {
            CounterLabel counterLabel = new CounterLabel(atlasAsset.findRegion("pop"), numbersAsset.font, false);
            counterLabel.setValue(actions.getMoreAppsResolver().getAppCount());
            stage.addActor(counterLabel);
            // The badge is placed after being added, 30 px left of and 20 px above the more-apps
            // button's position.
            counterLabel.setPosition(moreAppsButton.getX() - 30.0f, moreAppsButton.getY() + 20.0f);
        }
        // Spans the full 640 px width, from Game.getOffsetPx() up to the y of the more-apps
        // button.
        touchArea = new Actor();
        touchArea.setWidth(640.0f);
        touchArea.setHeight(moreAppsButton.getY() - Game.getOffsetPx());
        touchArea.setY(Game.getOffsetPx());
        touchArea.addListener(new ActorGestureListener() {
            // Vertical position within the touch area maps to 30..240 BPM.
            @Override
            public final void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Example: a height of 1000 and y + deltaY = 500 give round(240 * 0.5) = 120; a
                // point at 900 gives 24, raised to 30; a point below the area gives more than 240,
                // clamped to 240.
                bpm = MathUtils.clamp(Math.round(240.0f * (1.0f - ((y + deltaY) / touchArea.getHeight()))), 30, 240);
                bpmDisplay.setValue(bpm);
                // 320 is half the world width, so the display is recentred as its width changes
                // with the value.
                bpmDisplay.setX(320.0f - (bpmDisplay.getWidth() / 2.0f));
            }

            @Override
            public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Nothing is saved, sent or retimed when the drag ends on the tempo already saved.
                if (bpm != settings.getBpm()) {
                    settings.setBpm(bpm);
                    actions.sendAction(1, Integer.valueOf(bpm));
                    pendulum.updateTempo();
                    AppAnalytics.getInstance().logEvent("classic_changebpm");
                }
            }
        });
        stage.addActor(touchArea);
        // Ends with the pendulum unpaused and at rest, so the first tap goes through the reset
        // branch of onTap.
        actions.sendAction(2);
        pendulum.clearActions();
        pendulum.updateTempo();
        pendulum.updateTempo();
        pendulum.paused = false;
        pendulum.atRest = true;
    }

    @Override
    public final boolean onBackPressed() {
        ((Game) game).screenManager.popScreen();
        // Returns true to report the back press as handled once this screen has been popped.
        return true;
    }

    @Override
    public final void dispose() {
        actions.sendAction(3);
        super.dispose();
    }

    @Override
    public final void onStateChanged(boolean on) {
        // Only the change to on plays the click; turning a button off is silent.
        if (on) {
            clickSound.get().play();
        }
    }

    @Override
    public final void resize(int width, int height) {
        // The width and height arguments are not used; the viewport takes its size from Game's
        // scale values. The camera's y becomes half the world height, 568, plus
        // Game.getOffsetPx().
        stage.getViewport().update((int) Game.getShortSide(), (int) Game.getScaledLength(), true);
        stage.getCamera().position.y = ((float) (worldHeight / 2)) + Game.getOffsetPx();
    }
}
