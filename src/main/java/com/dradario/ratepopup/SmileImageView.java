package com.dradario.ratepopup;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import unnamed.R;

/**
 * Inflated with a starsCount attribute (default 0). Touch hit-testing uses the bounds captured at
 * layout time.
 */
public final class SmileImageView extends AppCompatImageView {
    private final float initialAlpha;
    private final float translationOffset;
    private float bottom;
    private float left;
    private float right;
    private float top;
    final float stepDistance;
    boolean scaled;
    final int starsCount;

    public SmileImageView(final Context context) {
        this(context, null);
    }

    public SmileImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SmileImageView, defStyleAttr, 0);
        starsCount = attributes.getInteger(R.styleable.SmileImageView_starsCount, 0);
        attributes.recycle();
        float density = getResources().getDisplayMetrics().density;
        // The grow animation lifts the view by 50 dp. The step is 30 dp, scaled by screen density.
        translationOffset = -50.0f * density;
        stepDistance = 30.0f * density;
        // The alpha from inflation, restored when the scale is reset.
        initialAlpha = getAlpha();
    }

    public SmileImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds come from getX/getY, so they are in the parent's coordinates and include any
        // translation at the time of layout.
        bottom = getY() + getHeight();
        left = getX();
        right = getX() + getWidth();
        top = getY();
    }

    /**
     * Edges are inclusive, so a point exactly on the border counts as inside.
     */
    public final boolean containsPoint(final float x, final float y) {
        return left <= x && right >= x && top <= y && bottom >= y;
    }

    public final void startGrow(final long duration) {
        animateGrow(duration, null);
    }

    /**
     * Moves back to the top edge captured in onLayout and to the alpha from construction.
     */
    public final void resetScale(final long duration) {
        ViewCompat.animate(this).scaleX(1.0f)
            .scaleY(1.0f)
            .y(top)
            .alpha(initialAlpha)
            .setDuration(duration)
            .withEndAction(null)
            .start();
    }

    /**
     * Scales to 125%, lifts by translationOffset and goes fully opaque. endAction runs when the
     * animation ends.
     */
    public final void animateGrow(final long duration, final Runnable endAction) {
        ViewCompat.animate(this).scaleX(1.25f)
            .scaleY(1.25f)
            .translationY(translationOffset)
            .alpha(1.0f)
            .setDuration(duration)
            .withEndAction(endAction)
            .start();
    }
}
