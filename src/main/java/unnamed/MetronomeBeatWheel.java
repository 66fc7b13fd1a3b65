/*
 * Draws a 640-unit beat wheel with one tick per beat around the rim and an indicator that pivots
 * on the center. refresh reads the beats and note value from MetronomeSettings and the tempo from
 * the platform. It rebuilds every child only when one of those changed, and derives angleStep and
 * beatDuration. resetIndicator hides the indicator and turns it to the middle of the first slice.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.metronome.MetronomeSettings;

/**
 * A circular ring UI displaying the current metronome beat wheel
 */
public final class MetronomeBeatWheel extends Group
{
    public final class BeatIndicator extends Group {
        public Image background;
        public Image foreground;

        public BeatIndicator(TextureRegion foreground, TextureRegion background) {
            this.background = new Image(background);
            this.foreground = new Image(foreground);

            setWidth(this.background.getWidth());
            setHeight(this.background.getHeight());

            addActor(this.background);
            addActor(this.foreground);
        }
    }

    public BeatIndicator indicator;
    public float beatDuration, beatCount, angleStep;
    public boolean enabled, animating;

    private MetronomeSettings settings;
    private TextureRegion tickRegion;
    private PlatformActions game;
    private float tempo, subdivision;
    private TextureRegion[] innerRegions;
    private TextureRegion[] outerRegions;

    public MetronomeBeatWheel(PlatformActions builder, TextureRegion[] innerRegions,
                 TextureRegion[] outerRegions, TextureRegion tickRegion)
    {
        this.settings = new MetronomeSettings();
        this.tickRegion = tickRegion;
        this.game = builder;
        this.outerRegions = outerRegions;
        this.innerRegions = innerRegions;


        setWidth(640f);
        setHeight(640f);


        setTouchable(Touchable.disabled);

        // The first call always rebuilds, because beatCount is forced to at least 1 while the
        // field starts at 0.
        refresh();
    }


    private void addIndicator() {
        final int INDICATOR_SCALE = 15;

        // With 4 beats this picks index 3; the index can reach 15, so both arrays need 16 entries
        // once there are 16 or more beats.
        int index = MathUtils.clamp((int) (this.beatCount - 1F), 0, INDICATOR_SCALE);
        TextureRegion foregroundRegion = this.innerRegions[index];
        TextureRegion backgroundRegion = this.outerRegions[index];

        this.indicator = new BeatIndicator(foregroundRegion, backgroundRegion);

        float center = 320f;

        this.indicator.setX(center - (this.indicator.getWidth() / 2));
        // The indicator sits at y 0, so an origin 320 up is the wheel center, and rotation sweeps
        // it around the ring.
        this.indicator.setOrigin(this.indicator.getWidth() / 2F, center);

        addActor(this.indicator);

        this.indicator.toFront();

        this.indicator.addAction(Actions.alpha(0f));
        this.animating = false;
    }

    // Adds ticks to the pie chart which indicate the position of a beat along the edge
    private void addTicks() {
           if (beatCount == 1F) {
                  return;
           }

           final float SHADOW_WIDTH = 6F;
           final float CENTER = 320F;

           int i = 0;

           while (i < beatCount)
           {
               Image tick = new Image(this.tickRegion);
               // Each tick sits at y 6 with its pivot 314 above that, which is the wheel center,
               // so 4 beats give ticks at 0, 90, 180 and 270 degrees.
               tick.setOrigin(tick.getWidth() / 2F, CENTER - SHADOW_WIDTH);
               tick.setX(CENTER - tick.getWidth() / 2F);
               tick.setY(SHADOW_WIDTH);
               tick.rotateBy(i * this.angleStep);
               tick.toBack();
               addActor(tick);
               ++i;
           }        

    }

    public final void refresh() {
        int beatCount = settings.getBeats();

        if (beatCount <= 0)
            beatCount = 1;

        float tempo = ((Integer) this.game.sendAction(4)).intValue();
        float subdivision = settings.getNotes();

        // When nothing changed, the current children and any running indicator actions are kept.
        if(beatCount == this.beatCount && tempo == this.tempo && subdivision == this.subdivision) {
            return;
        }

        this.beatCount = beatCount;
        this.tempo = tempo;
        this.subdivision = subdivision;

        // A zero tempo or subdivision keeps the previous beatDuration; tempo 120 with subdivision
        // 4 gives 60/120*1 = 0.5, and subdivision 8 gives 0.25.
        if (0F != this.tempo && 0F != this.subdivision)
             this.beatDuration = 60F / this.tempo * (4F / this.subdivision);

        this.angleStep =  beatCount > 1F ? 360F / this.beatCount : 0F;
        // Ticks are added before the indicator so that the indicator stays on top.
        clearChildren();
        addTicks();
        addIndicator();
    }

    public final void resetIndicator() {
        if(this.indicator != null) {
            this.indicator.background.setVisible(false);
            this.indicator.foreground.setVisible(false);
            this.indicator.clearActions();
            // Half a step lands midway between the first two ticks, for example 45 degrees for 4
            // beats, or 0 for a single beat.
            this.indicator.addAction(Actions.rotateTo(this.angleStep / 2F));
        }
        this.animating = false;
    }
}
