/*
 * Builds the settings screen on a libGDX stage. loadAssets creates the atlas and click-sound
 * assets and keeps them in fields, and buildUi reads from those fields, so the assets must be
 * loaded before buildUi runs. Rows are laid out from the top down, each one ROW_HEIGHT below the
 * last, and when a row is skipped the rows below it move up. The vibration and background switches
 * write their preference key at once. The torch switch goes through a camera permission check, and
 * the volume slider reads and writes through the platform actions.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.metronome.Game;
import com.dradario.metronome.MetronomeSettings;

/**
 * The settings: vibration on the first beat (where the device vibrates), playing on in the
 * background, the torch on the first beat (paid build, where there is a flash) and the volume.
 * Back returns to the screen before.
 */
public final class SettingsScreen extends GameScreen {
    /**
     * Vertical distance between rows, in world units of the 640 by 1136 viewport.
     */
    private static final float ROW_HEIGHT = 140f;
    private final PlatformActions actions;
    private TextureAtlasAsset atlasAsset;
    private SoundAsset clickSound;
    /**
     * Set by buildUi; vibrationToggle and flashToggle stay null whenever their rows are not built.
     */
    ToggleButton vibrationToggle;
    ToggleButton backgroundToggle;
    ToggleButton flashToggle;
    SliderBar volumeSlider;

    public SettingsScreen(Game game) {
        super(game, new AdaptiveViewport(640.0F, 1136.0F));
        // settings is an inherited field; each screen gets its own MetronomeSettings here.
        settings = new MetronomeSettings();
        actions = game.actionSender;
        Game.resetScale();
    }

    @Override
    public float getWorldHeight() {
        // Matches the viewport height passed to the constructor.
        return 1136.0F;
    }

    @Override
    public Asset[] loadAssets() {
        AssetManager manager = game.assetManager;
        atlasAsset = new TextureAtlasAsset(manager, "settings");
        clickSound = new SoundAsset(manager, "button", Asset.wavExt);
        return new Asset[]{atlasAsset, clickSound};
    }

    @Override
    protected void buildUi(Stage stage) {
        stage.addActor(new Image(atlasAsset.findRegion("bg")));
        // The first row sits two rows below the top and is lowered further by
        // Game.getRemainderPx(). With a remainder of 0 and all rows shown, the rows come out at
        // 856, 716 and 576, the volume label at 436 and the slider at 356.
        float y = 1136f - Game.getRemainderPx() - 2 * ROW_HEIGHT;

        if (settings.isVibrationOn()) {
            vibrationToggle = addPrefToggle(stage, "label_vibration", y, settings.getVibrate(), "vibr");
            y -= ROW_HEIGHT;
        }
        backgroundToggle = addPrefToggle(stage, "label_background", y, settings.shouldShowBackground(), "wibg");
        y -= ROW_HEIGHT;
        // The torch is for the paid build only, and only where the device has a flash.
        if ((Boolean) actions.sendAction(23) && settings.isFlashEnabled()) {
            flashToggle = addToggle(stage, "label_flash", y, settings.isFlashOn());
            // Unlike the other two rows, this switch does not write a preference itself; its
            // changes go to onFlashToggled.
            flashToggle.listener = new ToggleAdapter() {
                @Override
                public void onToggled() {
                    onFlashToggled();
                }
            };
            y -= ROW_HEIGHT;
        }

        Image volumeLabel = new Image(atlasAsset.findRegion("label_volume"));
        volumeLabel.setPosition(40f, y);
        stage.addActor(volumeLabel);
        volumeSlider = new SliderBar(atlasAsset.findRegion("slider_bg"), atlasAsset.findRegion("slider_fg"));
        // Centred horizontally in the 640-wide world, 80 units below its label.
        volumeSlider.setPosition((640f - volumeSlider.getWidth()) / 2, y - 80f);
        // The slider starts at the value action 10 returns, and each change is sent on unchanged
        // with action 9.
        volumeSlider.setProgress((Float) actions.sendAction(10));
        volumeSlider.listener = new SliderBar.SliderListener() {
            @Override
            public void onProgressChanged(float progress) {
                actions.sendAction(9, progress);
            }
        };
        stage.addActor(volumeSlider);

        // Both images use the same region, so the button looks the same pressed and released.
        ImageToggle backButton = new ImageToggle(new Image(atlasAsset.findRegion("button_back")),
                new Image(atlasAsset.findRegion("button_back")));
        backButton.setPosition(20f, 40f);
        backButton.pressListener = new ImageToggle.PressListener() {
            @Override
            public void onPress() {
                onBackPressed();
            }

            @Override
            public void onLongPress() {
            }
        };
        stage.addActor(backButton);
    }

    /**
     * A row: the setting's name and its switch.
     */
    private ToggleButton addToggle(Stage stage, String label, float y, boolean on) {
        Image name = new Image(atlasAsset.findRegion(label));
        name.setPosition(40f, y);
        ToggleButton toggle = new ToggleButton(atlasAsset.findRegion("toggle_on"), atlasAsset.findRegion("toggle_off"));
        // Right-aligned so its right edge is at x 600, 40 units in from the right edge, matching
        // the label's 40 on the left; a switch 120 wide lands at 480.
        toggle.setPosition(600f - toggle.getWidth(), y);
        toggle.setOn(on);
        stage.addActor(name);
        stage.addActor(toggle);
        return toggle;
    }

    /**
     * A row whose switch keeps the preference key up to date.
     */
    private ToggleButton addPrefToggle(Stage stage, String label, float y, boolean on, final String key) {
        // addToggle leaves the listener unset, so this one is the only listener on the switch.
        final ToggleButton toggle = addToggle(stage, label, y, on);
        toggle.listener = new ToggleAdapter() {
            @Override
            public void onToggled() {
                // Stores the switch's state after the change under the given key.
                settings.prefs.putBoolean(key, toggle.on);
            }
        };
        return toggle;
    }

    /**
     * The torch needs the camera: without the permission it is asked for first (with the reason
     * where Android wants one, or through the app's settings once refused for good).
     */
    private void onFlashToggled() {
        // Turning the torch off needs no permission.
        if (!flashToggle.on) {
            settings.setFlash(false);
            return;
        }
        // Enabling is wrapped in a Runnable so the same step can run at once when permission is
        // there, or later from the rationale dialog.
        Runnable enable = new Runnable() {
            @Override
            public void run() {
                settings.setFlash(true);
                // After enabling, action 18 is sent only when action 17 returns false.
                if (!(Boolean) actions.sendAction(17)) {
                    actions.sendAction(18);
                }
            }
        };
        if (actions.isCameraPermissionGranted()) {
            enable.run();
            return;
        }
        // Without the permission, the switch is put back off before anything is asked.
        flashToggle.setOn(false);
        if (actions.shouldShowRequestPermissionRationaleForCamera() || actions.isCameraFirstTimeRequested()) {
            actions.showCameraRationaleDialog(enable);
        } else {
            actions.openSettings();
        }
    }

    @Override
    public boolean onBackPressed() {
        game.screenManager.popScreen();
        return true;
    }

    @Override
    public void resize(int width, int height) {
        // The viewport size comes from Game, not from the width and height passed in.
        stage.getViewport().update((int) Game.getShortSide(), (int) Game.getScaledLength(), true);
        // 568 is half the world height, so the camera is centred on the layout and then shifted by
        // Game.getOffsetPx().
        stage.getCamera().position.y = 568f + Game.getOffsetPx();
    }

    /**
     * A press on a switch clicks.
     */
    private abstract class ToggleAdapter implements ToggleButton.ToggleListener {
        /**
         * onToggled stays abstract so each row supplies its own; every press plays the click sound
         * set up in loadAssets.
         */
        @Override
        public void onPressed() {
            clickSound.get().play();
        }
    }
}
