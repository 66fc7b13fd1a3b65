package com.dradario.ratepopup;

/**
 * Grows a smile of the rate dialog and lets it settle back to its place, where touches find it.
 */
final class GrowRunnable implements Runnable {
    private final SmileImageView view;

    GrowRunnable(SmileImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.animateGrow(100, () -> view.resetScale(100));
    }
}
