package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * A radial slider / dial used for selecting tempo values
 */
public final class RotaryDial extends Group {
    /**
     * Callback for Rotary Dial Listener events
     */
    public interface DialListener {
        public void onStep(int step);

        public void onPress();

        public void onRelease();
    }

    public int steps;
    Image knob;
    float angle;
    /* Starting value offset for steps */
    float startOffset = 30f;
    /* Maximum step value */
    float maxAngle = 240f;
    /* Scale factor for converting visual angle to step count */
    float angleScale = 6f;
    float innerRadius;
    float outerRadius;
    private float lastStep;

    public DialListener listener;

    /**
     * The ring is fixed at 216 to 300 units from the centre, and the knob turns about (300, 300).
     */
    public RotaryDial(TextureRegion region, float width, float angle) {
        this.knob = new Image(region);

        addActor(knob);
        setHeight(knob.getHeight());
        setWidth(knob.getWidth());

        this.innerRadius = 216f;
        this.outerRadius = 300f;

        knob.setOrigin(300f,300f);

        addListener(new DialGestureListener(this));
    }

    /**
     * Maps a step value to the internal visual angle: (value - 30) * 6, e.g. 120 gives 540
     * degrees, and turns the knob to it as a drag would. steps keeps the raw argument.
     */
    public final void setAngle(float angle) {
        this.angle = (angle - startOffset) * this.angleScale;
        knob.setRotation(-this.angle);
        this.steps = (int) angle;
    }

    /**
     * Inverse of setAngle: round(30 + angle / 6), e.g. 540 gives 120. The listener hears only
     * changed steps.
     */
    void updateStep() {
        /* The rotation angle converted to a beat step count*/
        int s = Math.round(startOffset + (this.angle / angleScale));
        if (this.listener != null && s != lastStep)
            this.listener.onStep(s);
        this.steps = s;
        lastStep = s;
    }

    /**
     * Only touches on the ring between innerRadius and outerRadius hit the dial. Both offsets use
     * the width, so the dial is treated as square.
     */
    @Override
    public final Actor hit(float x, float y, boolean touchable) {
        /* Calculate center of circle and distance of touch point from it */
        float y2 = y - (getWidth() / 2f);
        float x2 = x - (getWidth() / 2f);
        float dist = (float) Math.sqrt((x2 * x2) + (y2 * y2));

        return (dist >= innerRadius && dist <= outerRadius) ? this : null;
    }

    /**
     * Rotating the group does nothing; only the knob image turns.
     */
    @Override
    public final void rotateBy(float angle) { }


    final class DialGestureListener extends ActorGestureListener
    {
        private DialListener callback;
        private RotaryDial dial;

        public DialGestureListener(RotaryDial dial) {
            this.dial = dial;
        }

        @Override
        public final void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // The listener is read on every touch, so replacing dial.listener takes effect at
            // once.
            callback = this.dial.listener;
            if (callback != null) {
                callback.onPress();
            }
            super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            callback = this.dial.listener;
            if (callback != null) {
                callback.onRelease();
            }
            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        public final void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            // Get the distance from the touch point and the center of the circle
            float y2 = y - (this.dial.getWidth() / 2f);
            float x2 = x - (this.dial.getWidth() / 2f);
            float dist = (float) Math.sqrt((x2 * x2) + (y2 * y2));

            // Check that the pan event occurs within the "threshold" of the circle
            boolean within = (dist >= (0.75F * this.dial.innerRadius)) && (dist <= (this.dial.outerRadius * 1.25F));

            if (!within)
                return;

            // Calculate the length of chord spanned by the inner radius
            float sz = this.dial.getWidth();
            // This is the side of the square inscribed in the inner circle, sqrt(2) * 216 ≈ 305.5.
            // r is the margin outside it on each side.
            double innerChord = Math.sqrt(2f * this.dial.innerRadius * this.dial.innerRadius);

            float r = (sz - (float) innerChord) / 2f;
            float n = (sz - r);
            int side = 0;
            float px = x2 + sz / 2f;
            float py = y2 + sz / 2f;

            // side becomes 1 for a clockwise drag: up on the left, right along the top, down on
            // the right, left along the bottom.
            if(px < r) {
                side = deltaY > 0 ? 1 : 0;
            } else if(px >= r && px <= n && py >= sz / 2f) {
                side = deltaX > 0 ? 1 : 0;
            } else if(px > n) {
                side = deltaY < 0 ? 1 : 0;
            } else if(px >= r && px <= n && py <= sz / 2f) {
                side = deltaX < 0 ? 1 : 0;
            }

            // Uses the law of cosines on the previous radius b, the current radius c and the drag
            // length a to get the angle swept. For example, b = c with a = 0 gives 0 degrees.
            float x1 = x2 - deltaX;
            float y1 = y2 - deltaY;
            float c = (float) Math.sqrt(x2 * x2 + y2 * y2);
            float b = (float) Math.sqrt(x1 * x1 + y1 * y1);
            float a = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            float angle = 0;
            float cosA = (b * b + c * c - a * a) / (2f * b * c);
            // Angle can only be in range [0,180], so don't do arc-cos for values > 1
            if(cosA <= 1) {
                angle = (float) (Math.acos((b * b + c * c - a * a) / (2 * b * c)) * 180.0 / Math.PI);
            }

            if(side != 0) {
                // (240 - 30) * 6 = 1260 degrees, which updateStep maps back to step 240. At either
                // limit the knob turns only by the remaining amount, so the knob stays in step
                // with angle.
                float maxVisAngle = (this.dial.maxAngle - this.dial.startOffset) * this.dial.angleScale;
                if (this.dial.angle + angle <= maxVisAngle) {
                    this.dial.angle += angle;
                    this.dial.knob.rotateBy(-angle);
                } else {
                    this.dial.knob.rotateBy(-(maxVisAngle - this.dial.angle));
                    this.dial.angle = maxVisAngle;
                }
            } else {
                // The angle never goes below 0, which is step 30.
                if(this.dial.angle - angle >= 0) {
                    this.dial.angle -= angle;
                    this.dial.knob.rotateBy(angle);
                } else {
                    this.dial.knob.rotateBy(this.dial.angle);
                    this.dial.angle = 0;
                }
            }
            this.dial.updateStep();
        }
    }
}
