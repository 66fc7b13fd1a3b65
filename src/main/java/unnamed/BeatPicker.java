/*
 * Shows a measure picker as a scene2d group made of a panel image, two NumberWheel children split
 * by a slash label, and a header image at the bottom edge. Dragging a wheel changes its value by
 * one per 40 px, within 1 to 15. A header click counts only while expanded is true. pick then
 * copies the wheel values into beats and notes, slides the header and the group down, and calls
 * pickListener.
 */
package unnamed;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.metronome.Game;

/**
 * The measure picker: a wheel of beats over a wheel of notes, on a panel that slides up from
 * below the screen. Its header confirms the measure and slides the panel back.
 */
public final class BeatPicker extends Group {
    /** The measure label holds up to "15/15". */
    static final int MIN_VALUE = 1;
    static final int MAX_VALUE = 15;

    /**
     * These hold the last confirmed measure, copied from the wheels by pick; until then they stay
     * 4/4.
     */
    public int beats = 4;
    public int notes = 4;
    public final NumberWheel beatWheel;
    public final NumberWheel notesWheel;
    public boolean expanded;
    public final Image header;
    /** How far above the collapsed place the open panel sits. */
    public final float expandOffset;
    public PickListener pickListener;

    public interface PickListener {
        void onPicked(int beats, int notes);
    }

    public BeatPicker(TextureAtlasAsset atlas, ShaderLabel.ShaderLabelStyle style, Sound wheelSound, final Sound buttonSound) {
        Image panel = new Image(atlas.findRegion("picker"));
        addActor(panel);
        setSize(panel.getWidth(), panel.getHeight());
        // This is the panel's own height, so the open panel sits one full height above its
        // collapsed place; a 300 px panel moves 300 px.
        expandOffset = getHeight();

        beatWheel = new NumberWheel(style, wheelSound);
        notesWheel = new NumberWheel(style, wheelSound);
        // Each wheel is centred at a quarter or three quarters of the width and halfway up; with
        // an 800 px panel and 200 px wheels, the x positions are 100 and 500.
        beatWheel.setPosition(getWidth() / 4 - beatWheel.getWidth() / 2, (getHeight() - beatWheel.getHeight()) / 2);
        notesWheel.setPosition(getWidth() * 3 / 4 - notesWheel.getWidth() / 2, (getHeight() - notesWheel.getHeight()) / 2);
        ShaderLabel slash = new ShaderLabel("/", style);
        slash.setPosition((getWidth() - slash.getPrefWidth()) / 2, (getHeight() - slash.getPrefHeight()) / 2);
        addActor(beatWheel);
        addActor(notesWheel);
        addActor(slash);

        header = new Image(atlas.findRegion("picker_header"));
        header.setPosition((getWidth() - header.getWidth()) / 2, 0);
        header.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A click on a collapsed panel is ignored.
                if (expanded) {
                    buttonSound.play();
                    pick();
                }
            }
        });
        addActor(header);
    }

    private void pick() {
        beats = beatWheel.value;
        notes = notesWheel.value;
        expanded = false;
        header.clearActions();
        // Pending actions are cleared first so a running move cannot pull the header or the group
        // elsewhere. The header returns to y 0 in 0.2 s while the group eases down in 0.4 s, until
        // its top edge is at Game.getOffsetPx().
        header.addAction(Actions.moveTo(header.getX(), 0, 0.2f));
        clearActions();
        addAction(Actions.moveTo(getX(), Game.getOffsetPx() - getHeight(), 0.4f, Interpolation.pow3In));
        if (pickListener != null) {
            // The listener is called at once, before the slide finishes.
            pickListener.onPicked(beats, notes);
        }
    }

    /**
     * One number that a drag up or down turns by one for each step, with the wheel's click.
     */
    public static final class NumberWheel extends Group {
        private static final float STEP = 40f;
        public int value = MIN_VALUE;
        private final ShaderLabel label;
        private float dragged;

        NumberWheel(ShaderLabel.ShaderLabelStyle style, final Sound sound) {
            // The label is sized and centred once on "15", the largest value; setValue later
            // changes only its text.
            label = new ShaderLabel("15", style);
            setSize(200f, STEP * 4);
            label.setPosition((getWidth() - label.getPrefWidth()) / 2, (getHeight() - label.getPrefHeight()) / 2);
            addActor(label);
            addListener(new ActorGestureListener() {
                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                    // Drag is summed across pan events so small moves add up, and the loop uses up
                    // whole steps while keeping the signed remainder: starting at 0, a deltaY of
                    // 95 gives two steps up and leaves 15.
                    dragged += deltaY;
                    while (Math.abs(dragged) >= STEP) {
                        int step = dragged > 0 ? 1 : -1;
                        dragged -= step * STEP;
                        // At a bound the step is still used up: at 15, a 40 px drag up leaves
                        // dragged at 0 with no change and no sound.
                        if (value + step >= MIN_VALUE && value + step <= MAX_VALUE) {
                            setValue(NumberWheel.this, value + step);
                            sound.play();
                        }
                    }
                }
            });
        }

        public static void setValue(NumberWheel wheel, int value) {
            // The value is clamped here too, so a call with 20 sets 15 and the label shows "15".
            wheel.value = MathUtils.clamp(value, MIN_VALUE, MAX_VALUE);
            wheel.label.setText(Integer.toString(wheel.value));
        }
    }
}
