/*
 * Builds and runs the main metronome screen. loadAssets queues the atlas, background, dial and
 * button sounds, every file under sfx/ and the number font; buildUi then reads them to lay out the
 * dial, tap pad, labels, toggle buttons, beat wheel and beat picker, so buildUi must run after
 * loading has finished. Tempo, play and stop changes go to the platform as numbered actions
 * through PlatformActions.sendAction, and the screen listens to its own widgets as a toggle state
 * listener, a dial listener and a tempo listener. The playing flag and the tempo field are shared
 * by all handlers: playing gates sounds and beat animation, and tempo is saved on pause and
 * dispose.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.metronome.Game;
import com.dradario.metronome.MetronomeSettings;

import java.util.HashMap;

/**
 * Main screen.
 */
public final class MainScreen extends GameScreen implements ImageToggle.StateListener,
        RotaryDial.DialListener, TempoDial.TempoListener {
    /* Runtime */
    volatile boolean playing;
    /**
     * Set by onPress and cleared by onRelease. While it is true, onTap skips the beat-wheel
     * animation. It is volatile so that writes from one thread are seen by others.
     */
    private volatile boolean dragging;

    /* Buttons */
    ImageToggle playButton;
    ImageToggle stopButton;
    ImageToggle soundButton;
    private ImageToggle moreButton;
    private ImageToggle noAdsButton;
    /**
     * A short press cycles through the preset measures. A long press opens the beat picker.
     */
    ImageToggle taktButton;
    ImageToggle classicButton;
    ImageToggle settingsButton;

    /* Sound */
    Sound clickSound;
    /* UI */
    MetronomeBeatWheel beatWheel;
    /**
     * Its angle is kept in tempo units: buildUi sets it from the saved BPM, and onTempoChanged
     * moves it when the tap pad changes the tempo.
     */
    private RotaryDial ring;
    BeatPicker beatPicker;
    TapTutorial hintLabel;
    /**
     * Holds the four fonts built in buildUi. This screen owns them and frees each one in dispose.
     */
    private HashMap<String, BitmapFont> fonts;

    /* Assets */
    private AssetManager assets;
    /**
     * Stays null until loadAssets runs, which is why onStep checks it before playing.
     */
    private SoundAsset wheelSound;
    private SoundAsset buttonSound;
    private BitmapFontAsset numberFont;
    private TextureAtlasAsset mainAtlas;
    private TextureAsset backgroundTexture;

    /**
     * Makes sure the one-time offset shift in updateSceneOffset runs at most once for this screen.
     */
    private boolean shifted;
    private ShaderLabel tempoLabel;
    /**
     * Reports back to this screen through onTempoChanged and onTapped.
     */
    private TempoDial tapPad;
    ShaderLabel measureLabel;
    ShaderLabel soundLabel;
    private ShaderLabel presetLabel;
    /**
     * Current BPM. Only setTempo and buildUi write it, and pause and dispose save it to settings.
     */
    private int tempo;
    /**
     * Created only on first start to back the dimming overlay. It stays null otherwise, and
     * dispose frees it only when it was created.
     */
    private Texture blackTexture;

    private Image background;
    private Image boltLeft;
    private Image boltRight;
    /**
     * Dims the whole screen on first start. A long press on the takt button fades it out and
     * removes it.
     */
    Image overlay;
    private Image banner;
    private Image logo;
    private Group root;

    PlatformActions actions;
    /**
     * Fixed virtual size, the same 640 by 1136 passed to the viewport. All layout arithmetic below
     * uses these values, not the real window size.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * Shared BeatData singleton that supplies the tempo captions and the measure list used by the
     * takt button.
     */
    BeatData presets;

    /**
     * When the flag returned by action 23 is true, the scale is fixed at 0.75. Otherwise the scale
     * starts at 1 and drops by 0.05 per step (1, 0.95, 0.90, …) until Game.getOffsetPx is 115 or
     * less. The loop only ends if the offset shrinks as the scale drops.
     */
    public MainScreen(final Game game) {
        super(game, new AdaptiveViewport(640f, 1136f));
        settings = new MetronomeSettings();

        actions = game.actionSender;

        screenHeight = 1136;
        screenWidth = 640;

        // Creates the shared BeatData on first use, so later screens reuse the same instance.
        if (BeatData.instance == null) {
            BeatData.instance = new BeatData();
        }
        presets = BeatData.instance;

        // The result is unboxed, so sendAction(23) must return a Boolean; a null would throw a
        // NullPointerException.
        if ((Boolean) actions.sendAction(23)) {
            Game.updateScale(0.75f);
        } else {
            float scaleFactor = 1;
            Game.updateScale(scaleFactor);
            if (Game.getOffsetPx() > 115) {
                while (Game.getOffsetPx() > 115) {
                    scaleFactor -= 0.05f;
                    Game.updateScale(scaleFactor);
                }
            }
        }
    }

    /**
     * Saves the current tempo before the app goes to the background. When background playback is
     * off, it sends action 3, the same action the stop button sends. It also ends the
     * "Digital_start" timed event that buildUi started.
     */
    @Override
    public void pause() {
        settings.setBpm(tempo);

        if (!settings.shouldShowBackground()) {
            actions.sendAction(3);
        }
        super.pause();
        AppAnalytics.getInstance().endTimedEvent("Digital_start");
    }

    /**
     * Mirrors pause: it sends action 2, the play action, again only when the metronome was playing
     * and background playback is off, because only in that case did pause send the stop action.
     */
    @Override public void resume() {
        final boolean showBackground = settings.shouldShowBackground();

        if (playing && !showBackground) {
            actions.sendAction(2);
        }
        super.resume();
    }

    /**
     * Dial step callback. Each step plays the wheel click and then goes through setTempo. Nothing
     * happens before loadAssets has created wheelSound.
     */
    @Override
    public void onStep(int value) {
        if (wheelSound != null) {
            wheelSound.get().play();
            setTempo(value);
            AppAnalytics.getInstance().logEvent("Digital_wheel");
        }
    }

    /**
     * The single path for changing tempo. It updates the field and the big label, sends action 1
     * with the new BPM, and refreshes the preset caption. Both onStep and onTempoChanged use it.
     */
    private void setTempo(int value) {
        tempo = value;
        tempoLabel.setText(Integer.toString(value));
        actions.sendAction(1, Integer.valueOf(value));
        showPresetName(value);
    }

    /**
     * Picks the caption for a BPM. Captions must be non-empty and sorted by ascending value. The
     * loop takes the first caption whose value is at least the BPM. Example with values 60, 90,
     * 120: BPM 75 skips 60 and shows the 90 caption, while BPM 150 is at or above the last value
     * and shows the last caption. A BPM of zero or less skips every caption and leaves the label
     * empty.
     */
    private void showPresetName(final int value) {

        String text = "";
        Array<Caption> captions = presets.captions;
        final Caption lastCaption = captions.get(captions.size - 1);
        if (value < lastCaption.value) {
            for (Caption caption : captions) {
                final int presetValue = caption.value;

                if ((value <= 0) || (value > presetValue)) {
                    continue;
                }
                text = caption.name;
                break;
            }
        } else {
            text = lastCaption.name;
        }
        presetLabel.setText(text);
        presetLabel.setAlignment(Align.center, Align.center);
        // Integer division gives x = 320, which with the centre alignment set just above places
        // the caption around the screen's middle column.
        presetLabel.setX(screenWidth / 2);
    }

    /**
     * The width and height passed in are ignored. The viewport is recomputed from the values Game
     * reports.
     */
    @Override
    public void resize(int width, int height) {
        updateCamera();
    }

    /**
     * Stores the game's shared AssetManager. Besides the five wrapped assets it returns, this
     * method queues every file in the internal sfx/ folder as a Sound, so that loadClickSound can
     * later fetch any tick sound by path.
     */
    @Override public Asset[] loadAssets() {
        assets = ((Game) game).assetManager;
        mainAtlas = new TextureAtlasAsset(assets, "main_screen");
        backgroundTexture = new TextureAsset(assets, "bg_main");
        wheelSound = new SoundAsset(assets, "clickwheel", Asset.wavExt);
        buttonSound = new SoundAsset(assets, "button", Asset.wavExt);

        for (FileHandle handle : Gdx.files.internal("sfx/").list()) {
            assets.load("sfx/" + handle.name(), Sound.class);
        }

        // Unlike the other wrappers, this one is built without the AssetManager. Linear filtering
        // keeps the scaled digits smooth.
        numberFont = new BitmapFontAsset("numbers");
        numberFont.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return new Asset[] { mainAtlas, backgroundTexture, wheelSound, buttonSound, numberFont };
    }

    /**
     * Reads every asset field set by loadAssets, so loading must be complete before this is
     * called. It also starts the timed "Digital_start" event that pause ends.
     */
    @Override
    public void buildUi(Stage stage) {
        AppAnalytics.getInstance().logEvent("Digital_start", true);

        /* Load assets */
        background = new Image(backgroundTexture.get());
        stage.addActor(background);

        // Region names are "1" to "16". Strong variants are "N_strong" for every index but the
        // first: i = 0 gives "1" in both arrays, while i = 2 gives "3" and "3_strong".
        TextureRegion[] regions = new TextureRegion[16]; // for the beat wheel
        TextureRegion[] regionsStrong = new TextureRegion[16];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = mainAtlas.findRegion("" + (i + 1));
            regionsStrong[i] = mainAtlas.findRegion("" + (i + 1) + (i > 0 ? "_strong" : ""));
        }

        // Each font pairs a .fnt file with a region of the main atlas, so no separate font texture
        // is loaded. The map is filled only when the atlas exists.
        fonts = new HashMap<String, BitmapFont>();

        if (mainAtlas != null) {
            final BitmapFont digitFont = new BitmapFont(
                new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/digit.fnt"), false),
                mainAtlas.findRegion("digit"),
                false
            );
            fonts.put("digit", digitFont);

            final BitmapFont textFont = new BitmapFont(
                new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/text.fnt"), false),
                mainAtlas.findRegion("text"),
                false
            );
            fonts.put("text", textFont);

            final BitmapFont digitSmallFont = new BitmapFont(
                new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/digit_small.fnt"), false),
                mainAtlas.findRegion("digit_small"),
                false
            );
            fonts.put("digit_small", digitSmallFont);

            final BitmapFont longClickFont = new BitmapFont(
                new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/long_click.fnt"), false),
                mainAtlas.findRegion("long_click"),
                false
            );
            fonts.put("long_click", longClickFont);
        }

        // This is the same auto-scale flag the constructor read. Later it picks between two
        // layouts.
        final boolean isAutoScale = (Boolean) ((Game) game).actionSender.sendAction(23);
        root = new Group();
        root.setSize(640f, 1136f);
        // The group ignores touches on itself but still passes them to the dial, tap pad and other
        // children.
        root.setTouchable(Touchable.childrenOnly);

        tempo = settings.getBpm();
        // Pushes the saved BPM to the platform before any user input, so playback starts at the
        // remembered tempo.
        actions.sendAction(1, Integer.valueOf(tempo));
        final Integer beats = settings.getBeats();
        final Integer notes = settings.getNotes();
        final Integer sound = settings.getSound();
        banner = new Image(mainAtlas.findRegion("banner"));
        logo = new Image(mainAtlas.findRegion("gs"));
        logo.setAlign(Align.center);

        /* Rotary dial */
        ring = new RotaryDial(mainAtlas.findRegion("ring"), 216f, 300f);
        root.addActor(ring);
        ring.setX(screenWidth / 2 - (ring.getWidth() / 2));
        ring.setY(400f);
        ring.listener = this;
        ring.setAngle(tempo);

        // Placed on top of the dial later, but it is not touchable, so drags still reach the ring
        // underneath.
        final Image hotspot = new Image(mainAtlas.findRegion("hotspot"));
        hotspot.setY(826);
        hotspot.setX(95);
        hotspot.setTouchable(Touchable.disabled);

        // Each toggle gets a normal image and a pressed image. The classic, settings, more and
        // no-ads toggles reuse one image for both states.
        playButton = new ImageToggle(
            new Image(mainAtlas.findRegion("play")),
            new Image(mainAtlas.findRegion("play_select"))
        );
        stopButton = new ImageToggle(
            new Image(mainAtlas.findRegion("stop")),
            new Image(mainAtlas.findRegion("stop_select"))
        );

        taktButton = new ImageToggle(
            new Image(mainAtlas.findRegion("takt")),
            new Image(mainAtlas.findRegion("takt_press"))
        );
        soundButton = new ImageToggle(
            new Image(mainAtlas.findRegion("sound")),
            new Image(mainAtlas.findRegion("sound_press"))
        );
        classicButton = new ImageToggle(
            new Image(mainAtlas.findRegion("classic")),
            new Image(mainAtlas.findRegion("classic"))
        );
        settingsButton = new ImageToggle(
            new Image(mainAtlas.findRegion("settings")),
            new Image(mainAtlas.findRegion("settings"))
        );
        moreButton = new ImageToggle(
            new Image(mainAtlas.findRegion("button_more")),
            new Image(mainAtlas.findRegion("button_more"))
        );
        noAdsButton = new ImageToggle(
                new Image(mainAtlas.findRegion("button_no_ads")),
                new Image(mainAtlas.findRegion("button_no_ads"))
        );

        /* Set listeners */
        if (stopButton != null) {
            stopButton.stateListener = this;
            stopButton.pressListener = new ImageToggle.PressListener() {
                @Override
                public void onPress() {
                    if (!isBusy()) {
                        playing = false;
                        actions.sendAction(3);
                        if (beatWheel != null) {
                            beatWheel.resetIndicator();
                        }
                        stopButton.toBack();
                        if (playButton != null) {
                            playButton.toFront();
                        }
                        AppAnalytics.getInstance().logEvent("Digital_Stop");
                    }
                }

                @Override
                public void onLongPress() {
                    /* Stub */
                }
            };
        }

        if (playButton != null) {
            playButton.stateListener = this;
            playButton.pressListener = new ImageToggle.PressListener() {
                @Override
                public void onPress() {
                    if (!isBusy()) {
                        playing = true;
                        actions.sendAction(2);
                        playButton.toBack();
                        if (stopButton != null) {
                            stopButton.toFront();
                        }
                        // The double-brace map is an anonymous HashMap subclass. The sound number
                        // is read when the event is logged.
                        AppAnalytics.getInstance().logEvent("Digital_Play", new HashMap<String, String>() {{
                            put("soundnumber", "" + settings.getSound()); }});
                    }
                }

                @Override
                public void onLongPress() {
                    /* Stub */
                }
            };
        }

        // While playing, the current measure is stopped first with action 3. playing stays true,
        // so applyBeatsAndNotes then sends action 12 for the new measure.
        if (taktButton != null) {
            taktButton.stateListener = this;
            taktButton.pressListener = new ImageToggle.PressListener() {
                @Override
                public void onPress() {
                    if (!isBusy()) {
                        if (playing) {
                            if (beatWheel != null) {
                                beatWheel.resetIndicator();
                            }
                            actions.sendAction(3);
                        }

                        final Integer lastBeat = settings.getBeats();
                        final Integer lastNote = settings.getNotes();

                        // Finds the last preset that matches the stored beats and notes, then
                        // moves to the next one and wraps to the start. With 4 presets, a match at
                        // index 3 gives index 0. With no match, beatIndex stays 0 and index 1 is
                        // chosen. The tacts list must not be empty.
                        final Array<Tact> tacts = presets.tacts;
                        int beatIndex = 0;
                        for (int i = 0; i < tacts.size; i++) {
                            if ((tacts.get(i).beats == lastBeat.intValue()) && (tacts.get(i).notes == lastNote.intValue())) {
                                beatIndex = i;
                            }
                        }
                        final Tact tact = tacts.get(beatIndex < tacts.size - 1 ? beatIndex + 1 : 0);
                        final Integer beats = tact.beats;
                        final Integer notes = tact.notes;

                        applyBeatsAndNotes(beats, notes);
                        AppAnalytics.getInstance().logEvent("Digital_tempo");
                    }
                }

                // Marks the tutorial as seen, removes the hint, fades out the overlay and loads
                // the current measure into both picker wheels. The picker slides up over 0.4 s,
                // and its header starts moving only after that same 0.4 s delay, so it settles
                // once the slide is done.
                @Override
                public void onLongPress() {
                    if (beatPicker != null) {
                        settings.prefs.putBoolean("isFirstStart1", false);

                        if (hintLabel != null) {
                            hintLabel.remove();
                        }

                        if (overlay != null) {
                            overlay.addAction(Actions.sequence(
                                Actions.alpha(0f, 0.3f),
                                Actions.removeActor()
                            ));
                        }

                        final BeatPicker picker = beatPicker;
                        final int beats = settings.getBeats();
                        final int notes = settings.getNotes();

                        picker.beats = beats;
                        picker.notes = notes;
                        BeatPicker.NumberWheel.setValue(picker.beatWheel, beats);
                        BeatPicker.NumberWheel.setValue(picker.notesWheel, notes);

                        beatPicker.toFront();
                        final BeatPicker widget = beatPicker;
                        {
                            widget.expanded = true;
                            widget.clearActions();
                            widget.header.clearActions();
                            widget.header.addAction(Actions.delay(0.4f,
                                Actions.moveTo(widget.header.getX(), widget.getHeight() - 30, 0.2f, Interpolation.pow3Out)
                            ));
                            widget.addAction(Actions.moveTo(4f,
                                Game.getOffsetPx() + widget.expandOffset, 0.4f, Interpolation.pow3Out));
                        }

                        AppAnalytics.getInstance().logEvent("Digital_tempo_long");
                    }
                }
            };
        }

        // Cycles the tick sound from 1 to 11 and back: 11 becomes 1 and 3 becomes 4. The new
        // number goes to prefs, the click sound is reloaded and previewed, and a running metronome
        // is told to update through action 12.
        if (soundButton != null) {
            soundButton.pressListener = new ImageToggle.PressListener() {
                @Override
                public void onPress() {
                    if (!isBusy()) {
                        final Integer currentSound = settings.getSound();
                        final Integer nextSound = currentSound >= 11 ? 1 : currentSound + 1;
                        settings.prefs.putInt("sound", nextSound);
                        settings.applyTickSounds();
                        soundLabel.setText(Integer.toString(nextSound));

                        loadClickSound();
                        clickSound.play();

                        if (playing) {
                            actions.sendAction(12);
                        }
                        AppAnalytics.getInstance().logEvent("Digital_sound");
                    }
                }

                @Override
                public void onLongPress() {
                    /* Stub */
                }
            };
        }

        // Opens the classic screen on top of this one, but only when no other toggle is busy.
        if (classicButton != null) {
            classicButton.stateListener = this;
            classicButton.pressListener = new ImageToggle.PressListener() {
                @Override
                public void onPress() {
                    if (!isBusy()) {
                        AppAnalytics.getInstance().logEvent("Digital_goto_classic", true);
                        ((Game) game).screenManager.pushScreen(ScreenType.CLASSIC);
                    }
                }

                @Override
                public void onLongPress() {
                    /* Stub */
                }
            };
        }

        if (settingsButton != null) {
            settingsButton.stateListener = this;
            settingsButton.pressListener = new ImageToggle.PressListener() {
                @Override
                public void onPress() {
                    if (!isBusy()) {
                        ((Game) game).screenManager.pushScreen(ScreenType.SETTINGS);
                    }
                }

                @Override
                public void onLongPress() {
                    /* Stub */
                }
            };
        }

        if (moreButton != null) {
            moreButton.stateListener = this;
            moreButton.pressListener = new ImageToggle.PressListener() {
                @Override
                public void onPress() {
                    if (!isBusy()) {
                        ((Game) game).screenManager.pushScreen(ScreenType.MORE_APPS);
                    }
                }

                @Override
                public void onLongPress() {
                    /* Stub */
                }
            };
        }

        // Unlike the other handlers, this press is not gated by isBusy.
        if (noAdsButton != null) {
            noAdsButton.stateListener = this;
            noAdsButton.pressListener = new ImageToggle.PressListener() {
                @Override
                public void onPress() {
                    sendEvent("upgrade_button_main");
                    AppAnalytics.getInstance().logEvent("removeads_main_tap");
                }

                @Override
                public void onLongPress() {
                    /* Stub */
                }
            };
        }

        /* Prepare labels */
        final BitmapFont digitFont = fonts.get("digit");
        // These lookups need the atlas branch above to have filled the map. Otherwise they return
        // null.
        final BitmapFont digitSmallFont = fonts.get("digit_small");
        final BitmapFont textFont = fonts.get("text");

        // The font data is scaled here, and the labels below also set their own font scale.
        digitFont.getData().setScale(2f);
        // Colour ints are in RGBA8888 form, as the libGDX Color(int) constructor expects.
        final ShaderLabel.ShaderLabelStyle digitStyle = new ShaderLabel.ShaderLabelStyle(digitFont, new Color(0x46C9FFFF));

        digitSmallFont.getData().setScale(1.75f);
        final ShaderLabel.ShaderLabelStyle digitSmallStyle = new ShaderLabel.ShaderLabelStyle(digitSmallFont, new Color(0x46C9FFFF));

        final ShaderLabel.ShaderLabelStyle textStyle = new ShaderLabel.ShaderLabelStyle(textFont, new Color(0xFFB821FF));

        /* Create UI elements */
        tapPad = new TempoDial(this);
        tapPad.setX(130);
        tapPad.setY(505);

        // The placeholder text fixes the label width used for centring on the following line. Only
        // after that is the real value shown.
        tempoLabel = new ShaderLabel("888", digitStyle);
        tempoLabel.setAlignment(Align.center);
        tempoLabel.setTouchable(Touchable.disabled);
        tempoLabel.setX(screenWidth / 2 - (tempoLabel.getWidth() / 2));
        tempoLabel.setText(Integer.toString(ring.steps));
        tempoLabel.setFontScale(2f);

        // The placeholder sets the label size before the saved measure replaces it.
        measureLabel = new ShaderLabel("15/15", digitSmallStyle);
        measureLabel.setText(beats + "/" + notes);
        measureLabel.setTouchable(Touchable.disabled);
        measureLabel.setFontScale(1.75f);

        soundLabel = new ShaderLabel(Integer.toString(sound), digitSmallStyle);
        soundLabel.setTouchable(Touchable.disabled);
        soundLabel.setFontScale(1.75f);

        presetLabel = new ShaderLabel("", textStyle);
        presetLabel.setTouchable(Touchable.disabled);

        boltLeft = new Image(mainAtlas.findRegion("bolt_left"));
        boltRight = new Image(mainAtlas.findRegion("bolt_right"));

        // The picker starts just below the scene offset, hidden until a long press moves it to
        // offset plus expandOffset.
        beatPicker = new BeatPicker(mainAtlas, digitStyle, wheelSound.get(), buttonSound.get());
        beatPicker.setPosition(4f, Game.getOffsetPx() - beatPicker.getHeight());
        // Every confirmed pick goes through applyBeatsAndNotes, the same path the takt button
        // uses.
        beatPicker.pickListener = new BeatPicker.PickListener() {
            @Override public void onPicked(int beats, int notes) {
                applyBeatsAndNotes(beats, notes);
            }
        };

        /* Add actors to stage */
        root.addActor(tapPad);
        root.addActor(tempoLabel);
        root.addActor(measureLabel);
        root.addActor(soundLabel);
        root.addActor(presetLabel);

        stage.addActor(playButton);
        stage.addActor(stopButton);
        stage.addActor(taktButton);
        stage.addActor(soundButton);
        stage.addActor(classicButton);
        stage.addActor(settingsButton);
        stage.addActor(moreButton);

        root.addActor(hotspot);
        stage.addActor(beatPicker);
        stage.addActor(root);

        /* Layout */
        root.setY(isAutoScale ? 0 : -108);
        hotspot.toFront();

        playButton.toFront();
        playButton.setX(screenWidth / 2 - (playButton.getWidth() / 2));
        stopButton.setX(screenWidth / 2 - (stopButton.getWidth() / 2));

        soundButton.setX(screenWidth - soundButton.getWidth());

        // Without auto-scale, the buttons sit at fixed heights. With auto-scale, play and stop go
        // to the larger of the offset and 190, and takt and sound go 17 higher. For example,
        // offset 150 gives 190 and 207, and offset 220 gives 220 and 237.
        if (!isAutoScale) {
            playButton.setY(106);
            stopButton.setY(106);
            taktButton.setY(123);
            soundButton.setY(123);

        } else {
            final float offsetY = Game.getOffsetPx();
            if (offsetY > 190) {
                playButton.setY(offsetY);
                stopButton.setY(offsetY);
                taktButton.setY(offsetY + 17);
                soundButton.setY(offsetY + 17);
            } else {
                playButton.setY(190);
                stopButton.setY(190);
                taktButton.setY(207);
                soundButton.setY(207);
            }
        }

        // Auto-scale places the top row from the remainder alone. For example, remainder 0 and a
        // button 80 high gives 1136 − 0 − 10 − 80 + 5 = 1051.
        if (isAutoScale) {
            final float posY = screenHeight - Game.getRemainderPx() - 10 - classicButton.getHeight() + 5;
            classicButton.setY(posY);
            settingsButton.setY(posY);
            moreButton.setY(posY + classicButton.getHeight() - moreButton.getHeight());
            noAdsButton.setY(posY + classicButton.getHeight() - moreButton.getHeight());

        } else if (Game.getRemainderPx() <= 77) {
            // The banner is 88 high, the same value updateSceneOffset uses. A remainder of 40 puts the
            // banner at 1008 and the buttons 10 below it.
            final float posY = screenHeight - Game.getRemainderPx() - 88;
            banner.setY(posY);
            classicButton.setY(posY - classicButton.getHeight() - 10);
            settingsButton.setY(posY - classicButton.getHeight() - 10);
            moreButton.setY(posY - moreButton.getHeight() - 10);
            noAdsButton.setY(posY - moreButton.getHeight() - 10);
        } else {
            banner.setY(screenHeight - banner.getHeight());

            final float posY = banner.getY() > (screenHeight - Game.getRemainderPx()) ? screenHeight - Game.getRemainderPx() - classicButton.getHeight() : banner.getY() - classicButton.getHeight();
            classicButton.setY(posY - 10);
            settingsButton.setY(posY - 10);
            moreButton.setY(posY - 10);
            noAdsButton.setY(posY - 10);
        }

        logo.setPosition(
            screenWidth / 2f - logo.getWidth() / 2f,
            banner.getY() + banner.getHeight() / 2 - logo.getHeight() / 2
        );
        classicButton.setX(screenWidth - classicButton.getWidth());
        moreButton.setX(classicButton.getX() - moreButton.getWidth());
        // settingsButton is never given an x here, so this places no-ads one button width to the
        // right of wherever settings sits.
        noAdsButton.setX(settingsButton.getX() + noAdsButton.getWidth());

        // The corner bolts are added only when the offset leaves 45 units or less at the bottom.
        if (Game.getOffsetPx() <= 45) {
            boltLeft.setY(45);
            boltRight.setY(45);
            boltRight.setX(screenWidth - boltRight.getWidth() - 10);
            boltLeft.setX(10);

            stage.addActor(boltLeft);
            stage.addActor(boltRight);
        }

        /* Left area */
        tempoLabel.setY(685);

        /* Measure area */
        measureLabel.setY(798);
        measureLabel.setX(290);

        soundLabel.toFront();
        soundLabel.setY(545);
        soundLabel.setX(305);

        presetLabel.toFront();
        presetLabel.setY(620);
        // Called after the label is placed, so the initial caption is centred at its final height.
        showPresetName(tempo);

        /* Beat wheel area */
        beatWheel = new MetronomeBeatWheel(actions, regionsStrong, regions,
            mainAtlas.findRegion("jumper"));
        beatWheel.setX(0f);
        beatWheel.setY(380f);
        beatWheel.toFront();
        root.addActor(beatWheel);

        // Runs after layout so the camera uses the final offset. The click sound is loaded now so
        // onTapped and the sound button can play it right away.
        updateCamera();
        loadClickSound();

        // This first-start block stays active until a long press on takt clears the flag.
        if (settings.prefs.getBoolean("isFirstStart1", true)) {
            ShaderLabel.ShaderLabelStyle labelStyle = new ShaderLabel.ShaderLabelStyle(
                fonts.get("long_click"), Color.WHITE);

            hintLabel = new TapTutorial(mainAtlas, labelStyle);
            hintLabel.setPosition(90, isAutoScale? 260 : 160);

            // A 2×2 black pixmap is enough because the overlay image stretches it to full screen.
            // The pixmap can be freed once the texture holds its pixels.
            final Pixmap handle = new Pixmap(2, 2, Pixmap.Format.RGB565);
            handle.setColor(Color.BLACK);
            handle.fill();
            blackTexture = new Texture(handle);
            handle.dispose();

            overlay = new Image(blackTexture);
            overlay.setSize(640, 1136);
            overlay.addAction(Actions.alpha(0.6f));

            stage.addActor(overlay);
            // The overlay is added after the buttons, so takt is raised above it to stay visible.
            // The hint is added last and sits on top of both.
            taktButton.toFront();
            stage.addActor(hintLabel);

            // On the launch that first records the install date, isFirst becomes false and no age
            // event is logged. On later launches, while the tutorial flag is still set, "day_"
            // plus the bucket is logged only when takeFlag returns false for it.
            boolean isFirst = true;
            if (settings.prefs.getLong("install_date_1", -1L) == -1L) {
                final long time = System.currentTimeMillis();
                settings.setLong("install_date_1", time);
                settings.setLong("promo_last_launch_date", time);
                settings.savePrefs();

                isFirst = false;
            }
            if (isFirst) {
                final String ageString = settings.getInstallAgeBucket();

                if (ageString != null && !settings.takeFlag(ageString)) {
                    AppAnalytics.getInstance().logEvent("day_" + ageString);
                }
            }
        }

        // The banner and logo are shown only in the non-auto-scale layout, though their positions
        // were computed in both layouts.
        if (!isAutoScale) {
            stage.addActor(banner);
            stage.addActor(logo);
        }

        // The badge with the app count shows only while neither the tracker nor the stored setting
        // says the more-apps screen was opened. The single | evaluates both sides.
        game.getMoreAppsTracker().update();

        boolean gotMoreApps = game.getMoreAppsTracker().wasOpened();
        if (gotMoreApps) {
            settings.setMoreAppsShown(true);
        }

        if (!(gotMoreApps | settings.isMoreAppsShown())) {
            final CounterLabel counter = new CounterLabel(
                mainAtlas.findRegion("pop"),
                numberFont.font,
                false
            );
            counter.setValue(actions.getMoreAppsResolver().getAppCount());

            stage.addActor(counter);
            counter.setPosition(
                moreButton.getX() - 30,
                moreButton.getY() + 20
            );
        }
    }

    /**
     * Sends action 6 and returns true, so the back key is always consumed here.
     */
    @Override
    public boolean onBackPressed() {
        ((Game) game).actionSender.sendAction(6);
        return true;
    }

    /**
     * The file must have been queued from sfx/ in loadAssets and finished loading.
     * AssetManager.get throws for an asset that is not loaded.
     */
    void loadClickSound() {
        clickSound = assets.get(settings.getTackSound(), Sound.class);
    }

    /**
     * The camera centre is half the virtual height plus the offset and 5. For example, offset 40
     * gives 568 + 40 + 5 = 613.
     */
    private void updateCamera() {
        stage.getViewport().update((int) Game.getShortSide(), (int) Game.getScaledLength(), true);
        stage.getCamera().position.y = (screenHeight / 2 + Game.getOffsetPx() + 5);
    }

    /**
     * Any failure while saving the tempo is swallowed, so action 3 and the freeing of resources
     * still run.
     */
    @Override public void dispose() {
        try {
            settings.setBpm(tempo);
        } catch (Exception ignored) {
        }
        actions.sendAction(3);

        if (fonts != null) {
            for (BitmapFont font : fonts.values()) {
                font.dispose();
            }
        }

        if (blackTexture != null) {
            blackTexture.dispose();
        }

        // clickSound belongs to the game's AssetManager, which disposes it.
        super.dispose();
    }

    /**
     * Plays the button sound on press only, not on release. It is registered on every toggle that
     * sets this screen as its state listener.
     */
    @Override
    public void onStateChanged(boolean isPressed) {
        if (isPressed && buttonSound != null) {
            buttonSound.get().play();
        }
    }

    /**
     * Tap pad callback. It goes through setTempo and then turns the ring so the dial matches the
     * new tempo.
     */
    @Override
    public void onTempoChanged(int angle) {
        setTempo(angle);
        if (ring != null) {
            ring.setAngle(angle);
        }
    }

    /**
     * Plays the click only when the metronome is stopped, so it does not layer on top of running
     * ticks. The label then shows the tap pad's own text instead of the value setTempo wrote.
     */
    @Override
    public void onTapped() {
        /* Update UI */
        if (!playing) {
            clickSound.play();
        }
        tempoLabel.setText(tapPad.label);
        AppAnalytics.getInstance().logEvent("Digital_tempo_tap");
    }
    
    /**
     * onPress and onRelease bracket a dial drag. While it lasts, onTap suspends the indicator
     * animation.
     */
    @Override
    public void onPress() {
        dragging = true;
    }

    /**
     * Called once per tick while playing. A tick of zero or less skips the animation and only
     * fixes z-order. Tick 1 shows the strong image.
     */
    @Override
    public void onTap(final int tick) {
        if (beatWheel != null && !dragging && playing) {
            final MetronomeBeatWheel wheel = beatWheel;
            if (tick > 0) {
                wheel.indicator.clearActions();
                if (!wheel.animating) {
                    wheel.indicator.addAction(Actions.alpha(1f));
                    wheel.animating = true;
                }
                // The frame rate comes from the last frame's duration. For example, 0.02 s gives
                // 50 fps and takes the faded path, while 0.03 s gives about 33 fps and takes the
                // direct path. A zero delta gives Infinity and also takes the faded path.
                final float fps = 1f / Gdx.graphics.getDeltaTime();
                wheel.refresh();

                /* The first beat of a measure shows the strong image */
                final MetronomeBeatWheel.BeatIndicator indicator = wheel.indicator;
                final boolean strong = tick == 1;
                indicator.foreground.setVisible(strong);
                indicator.background.setVisible(!strong);

                /* Below 40 fps the indicator is moved without the fade sequence */
                if (fps < 40f) {
                    if (wheel.enabled) {
                        wheel.indicator.addAction(Actions.alpha(1f));
                        wheel.enabled = true;
                    }
                    // With a one-beat measure, the indicator does not rotate. It fades out half a
                    // beat after showing.
                    if (wheel.beatCount == 1f) {
                        wheel.indicator.addAction(Actions.sequence(
                            Actions.delay(wheel.beatDuration * 0.5f),
                            Actions.alpha(0f)
                        ));
                        wheel.animating = false;
                    } else {
                        // The indicator angle is angleStep / 2 - angleStep * tick. With angleStep
                        // 90, tick 1 gives -45 and tick 2 gives -135, so each beat advances one
                        // segment.
                        wheel.indicator.addAction(Actions.rotateTo(wheel.angleStep / 2f - wheel.angleStep * tick));
                    }
                } else {
                    // Fades out, jumps to the new segment, fades in, holds for half a beat and
                    // fades out over the other half, so each beat lasts one beat duration.
                    wheel.indicator.addAction(Actions.sequence(
                        Actions.alpha(0f),
                        Actions.rotateTo(wheel.angleStep / 2f - wheel.angleStep * tick),
                        Actions.alpha(1f),
                        Actions.delay(wheel.beatDuration / 2f),
                        Actions.alpha(0f, wheel.beatDuration / 2f)
                    ));
                    wheel.enabled = true;
                }
            }
            // Keeps stop above play while ticks arrive, so the stop button stays on top while the
            // metronome runs.
            if (stopButton.getZIndex() <= playButton.getZIndex()) {
                stopButton.setZIndex(playButton.getZIndex() + 1);
            }
        }
    }

    @Override
    public void onRelease() {
        dragging = false;
    }

    /**
     * Only the size of delta matters. For example, dt 88 with remainder 0 gives 1136 − 88 = 1048,
     * a banner 88 high and logo scale 1. dt 50 gives 1086, which is capped at 1048, and logo scale
     * 50/88 ≈ 0.57. Nothing changes unless the height is above 971.
     */
    @Override public void updateSceneOffset(final float delta) {
        final float dt = Math.abs(delta);
        final float newHeight = screenHeight - dt - Game.getRemainderPx();

        if (newHeight > 971) {

            ((Game) game).debugMode = true;
            final float newY = (newHeight > 1048) ? 1048 : newHeight;
            banner.setHeight(dt);
            banner.setY(newY);
            classicButton.setY(newY - classicButton.getHeight() - 10);
            settingsButton.setY(newY - classicButton.getHeight() - 10);
            logo.setPosition(
                screenWidth / 2f - logo.getWidth() / 2f,
                banner.getY() + banner.getHeight() / 2 - logo.getHeight() / 2
            );
            logo.setScale(banner.getHeight() / 88);

            // Keeps the scaled logo from sitting below the banner's bottom edge.
            if (logo.getY() < banner.getY()) {
                logo.setY(banner.getY());
            }

            // Runs once, and only when there is no remainder. The missing part of the 88-unit
            // banner (88 − 50 = 38 in the example above) is added to the game offset, the picker
            // moves down by the same amount and the camera is recomputed.
            if (dt < 88 && Game.getRemainderPx() == 0 && !shifted) {
                shifted = true;
                final float shiftResidue = 88 - dt;

                Game.shiftOffset(Math.round(shiftResidue));
                beatPicker.moveBy(0, -shiftResidue);
                updateCamera();
            }
        }
    }

    @Override
    public float getWorldHeight() {
        // Shrinks by the remainder. For example, a remainder of 40 gives 213.
        return 253f - Game.getRemainderPx();
    }

    /**
     * Either value being −1 means nothing is applied. Prefs are written, a running metronome gets
     * action 12, and the wheel is refreshed only when stopped, because onTap refreshes it on each
     * tick while playing.
     */
    private void applyBeatsAndNotes(final int beats, final int notes) {
        if (beats != -1 && notes != -1) {
            settings.prefs.putInt("beats", beats);
            settings.prefs.putInt("notes", notes);
            if (playing) {
                actions.sendAction(12);
            }

            measureLabel.setText(beats + "/" + notes);
            measureLabel.setX(290);

            if (beatWheel != null && !playing) {
                beatWheel.refresh();
            }
        }
    }

    /**
     * Returns true while any main toggle is missing or reports itself active, so only one press is
     * handled at a time. The more and no-ads toggles are not checked.
     */
    private boolean isBusy() {
        return  settingsButton == null || classicButton == null || soundButton == null
            ||  taktButton == null     || stopButton == null    || playButton == null
            ||  settingsButton.active  || classicButton.active  || soundButton.active
            ||  taktButton.active      || stopButton.active     || playButton.active;
    }
}
