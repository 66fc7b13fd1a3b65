package com.dradario.ratepopup;

/**
 * Grows a smile of the rate dialog into view.
 */
final class GrowRunnable implements Runnable {
    private final SmileImageView view;

    GrowRunnable(SmileImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.startGrow(100);
    }
}
