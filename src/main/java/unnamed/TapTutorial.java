/*
 * Builds a looping long-press hint: a hand image squashes as if pressing, while a spinning clock
 * and a Long Click caption appear during the hold. The whole group fades in once over 1.5 seconds
 * and ignores touches.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class TapTutorial extends Group {
    private Image hand;

    public TapTutorial(TextureAtlasAsset icons, ShaderLabel.ShaderLabelStyle labelStyle) {
        NinePatch handRegion = new NinePatch(icons.findRegion("hand"), 0, 66, 10, 63);
        this.hand = new Image(handRegion) ;
        ClockFace clockFace = new ClockFace(icons);
        CaptionGroup cg = new CaptionGroup("Long Click", labelStyle);
        cg.setScale(1.5f);
        this.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1.0f, 1.5f)));
        // The clock and caption start transparent, so they show only during their part of the
        // loop.
        clockFace.addAction(Actions.alpha(0f));
        cg.addAction(Actions.alpha(0.0f));
        // Each loop lasts 1.5 + 0.1 + 4.15 + 0.1 = 5.85 seconds, with the hand squashed to 90%
        // height during the hold.
        this.hand.addAction(Actions.forever(Actions.sequence(
                Actions.delay(1.5f),
                Actions.scaleTo(1.0f, 0.9f, 0.1f),
                Actions.delay(4.15f),
                Actions.scaleTo(1.0f, 1.0f, 0.1f))
        ));
        // This loop also totals 1.5 + 0.1 + 2.75 + 1.5 = 5.85 seconds, so the clock and caption
        // stay in step with the hand and appear 1.5 seconds into each cycle.
        clockFace.addAction(Actions.forever(Actions.sequence(
                Actions.delay(1.5f),
                Actions.alpha(1.0f, 0.1f),
                Actions.delay(2.75f),
                Actions.alpha(0.0f, 1.5f))
               ));
        cg.addAction(Actions.forever(Actions.sequence(
                Actions.delay(1.5f),
                Actions.alpha(1.0f, 0.1f),
                Actions.delay(2.75f),
                Actions.alpha(0.0f, 1.5f))
                        ));
        clockFace.setPosition(50.0f, 72.0f);
        cg.setPosition(-40.0f, -50.0f);
        addActor(this.hand);
        addActor(clockFace);
        addActor(cg);
        setTouchable(Touchable.disabled);
    }

    public final class ClockFace extends Group {
           public ClockFace(TextureAtlasAsset icons) {
                   Image clockFace = new Image(icons.findRegion("circle"));
                   Image minuteHand = new Image(icons.findRegion("minute"));
                   Image hourHand = new Image(icons.findRegion("hour"));

                   // Both hands pivot at (2, 2) and turn clockwise (negative degrees); the minute
                   // hand takes 0.6 s per turn, six times faster than the hour hand's 3.6 s.
                   minuteHand.setOrigin(2, 2);
                   hourHand.setOrigin(2,2);
                   minuteHand.setPosition(13, 14);
                   hourHand.setPosition(13, 14);

                   minuteHand.addAction(Actions.forever(Actions.rotateBy(-360.0f, 0.6f)));
                   hourHand.addAction(Actions.forever(Actions.rotateBy(-360.0f, 3.6f)));
                   addActor(clockFace);
                   addActor(hourHand);
                   addActor(minuteHand);
           }
       }
}
