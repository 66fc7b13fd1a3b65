/*
 * Banner is an ad fixed to the BANNER type and backed by an Android View. It keeps the last known
 * width and height and calls its size listener only when they change. show makes the view visible
 * and measures it before the next draw. hide makes it GONE and reports 0x0, and a successful load
 * measures again.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class Banner<T extends View> extends Advt<T> {

    /**
     * AUTO unless a subclass assigns another size.
     */
    protected AdvtSize advtSize = AdvtSize.AUTO;
    private OnSizeChangedListener sizeChangedListener;
    /**
     * A single instance is reused for every pre-draw measurement.
     */
    private UpdateSizeRunnable updateSizeRunnable = new UpdateSizeRunnable();

    protected int width;
    protected int height;

    public Banner(Activity activity) {
        super(activity, AdvtType.BANNER);
    }

    @Override
    public void show(Activity activity) {
        // The subclass must have set view before this and hide; runPreDraw skips a null view, but
        // setVisibility does not.
        view.setVisibility(View.VISIBLE);
        view.invalidate();
        updateSizePreDraw();
    }

    public void hide() {
        view.setVisibility(View.GONE);
        // Reports 0x0 at once instead of waiting for layout, e.g. a stored 320x50 becomes 0x0 and
        // the listener fires once.
        updateSize(0, 0);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        updateSizePreDraw();
    }

    private void updateSizePreDraw() {
        runPreDraw(view, updateSizeRunnable);
    }

    private void runPreDraw(final View view, final Runnable runnable) {
        if (view != null) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (runnable != null) {
                        runnable.run();
                    }
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    private void updateSize(View view) {
        if (view != null) {
            final int width = view.getWidth();
            final int height = view.getHeight();
            // Negative dimensions are treated as 0 before comparing.
            updateSize(width <= 0 ? 0 : width, height <= 0 ? 0 : height);
        }
    }

    private void updateSize(int width, int height) {
        // Calls the listener only on a change, e.g. a stored 320x50 measured again as 320x50 fires
        // nothing.
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            onSizeChanged(width, height);
        }
    }

    protected void onSizeChanged(int width, int height) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, width, height);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public AdvtSize getAdvtSize() {
        return advtSize;
    }

    public OnSizeChangedListener getSizeChangedListener() {
        return sizeChangedListener;
    }

    public void setSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }


    public interface OnSizeChangedListener {
        <V extends View> void onSizeChanged(Banner<V> banner, int width, int height);
    }

    /**
     * Measures whatever view getView returns when it runs, not the view present when it was
     * posted.
     */
    class UpdateSizeRunnable implements Runnable {
        private UpdateSizeRunnable() {
        }

        @Override
        public void run() {
            updateSize(getView());
        }
    }
}
