/*
 * Round tap-tempo pad: taps inside a 192-unit radius are timed, and once enough arrive close
 * together, the average gap becomes a tempo reported through TempoListener. TapTempoListener holds
 * the timing state and writes the public label field, showing dashes while counting and the tempo
 * number afterwards. When a listener is set, onTapped is sent for every tap.
 */
package unnamed;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

// A UI element which is used for catching touch events and firing tap events
public final class TempoDial extends Actor {
    public interface TempoListener {
        public void onTempoChanged(int tempo);
        public void onTapped();
    }

    final class TapTempoListener extends ActorGestureListener {
        /**
         * Ring of the latest five tap gaps in milliseconds; slots holding zero are left out of the
         * average.
         */
        private long[] intervals;
        /* Number of taps during the current sampling window */
        private int tapCount;

        /* Timestamp of last two recorded taps */
        private long lastTapTime;
        private long previousTapTime;
        private int tapIndex;

        private TempoDial owner;
        TempoListener callback;

        public TapTempoListener(TempoDial owner) {

            this.intervals = new long[5];
            this.owner = owner;
        }

        @Override
        public final void tap(InputEvent event, float x, float y, int count, int button)
        {
            this.tapCount++;

            this.lastTapTime = System.currentTimeMillis();
            long msStart = this.lastTapTime - this.previousTapTime;

            /* Maximum interval between taps within a sampling window (in milliseconds) */
            final int TAP_INTERVAL_MAX = 2500;

            // A first tap, or one more than 2.5 seconds after the previous tap, starts a new
            // series with cleared gaps, so old timings never mix in.
            if(this.previousTapTime == 0L || msStart > TAP_INTERVAL_MAX) {
                this.tapCount = 1;

                for(int i=0; i< this.intervals.length; i++) {
                    this.intervals[i] = 0L;
                }

                this.previousTapTime = this.lastTapTime;

                switch (this.tapCount) {
                    case 1:
                        this.owner.label = "-";
                        break;
                    case 2:
                        this.owner.label = "--";
                        break;
                        default:
                            this.owner.label = "---";
                }

                if(this.callback != null) {
                    this.callback.onTapped();
                }

                return;
            }

            this.previousTapTime = this.lastTapTime;
            this.intervals[this.tapIndex] = msStart;
            // Cycles the write slot through 0..4, so only the latest five gaps count.
            this.tapIndex = this.tapIndex < 4 ? ++this.tapIndex : 0;

            // Taps 2 and 3 only update the dashes; from the fourth tap on, with at least three
            // gaps stored, a tempo is computed.
            if(this.tapCount <= 3) {
                switch (this.tapCount) {
                    case 1:
                        this.owner.label = "-";
                        break;
                    case 2:
                        this.owner.label = "--";
                        break;
                        default:
                            this.owner.label = "---";
                }

            } else if (this.callback != null) {
                float total = 0;
                int measuredIntervals = 0;

                for(long l : this.intervals) {
                    total += l;

                    if(l != 0) {
                        ++measuredIntervals;
                    }
                }

                // Default interval if no time elapsed
                float averageInterval = 1.0f;

                // Only stored gaps are averaged; zero gaps (two taps in the same millisecond) are
                // skipped, and if every gap is zero the 1 ms default clamps to 240.
                if(measuredIntervals != 0 && total != 0) {
                    // Get the average interval between user taps
                    averageInterval = total / measuredIntervals;
                }

                // Clamp computed tempo value between valid range [30, 240]
                int clamped = MathUtils.clamp(Math.round(60000.0F / averageInterval), 30, 240);

                this.callback.onTempoChanged(clamped);
                this.owner.label = Integer.toString(clamped);
            }

            if(this.callback != null) {
                this.callback.onTapped();
            }
        }
    }

    /**
     * Written by the tap listener for display; it is null until the first tap.
     */
    public String label;

    private TapTempoListener tapListener;

    public TempoDial(TempoListener l) {
        this.tapListener = new TapTempoListener(this);
        this.tapListener.callback = l;
        this.addListener(tapListener);
        this.setWidth(384f);
        this.setHeight(384f);
    }

    @Override
    public final Actor hit(float x, float y, boolean touchable) {
        final float RADIUS = 192f;

        // Measures from the center, using the width for both axes because the pad is square, so
        // only touches inside the circle reach the tap listener.
        y -= (getWidth() / 2f);
        x -= (getWidth() / 2f);
        float dist = (float) Math.sqrt((x * x) + (y * y));

        if (dist <= RADIUS) {
            return this;
        }
        return null;
    }
}
