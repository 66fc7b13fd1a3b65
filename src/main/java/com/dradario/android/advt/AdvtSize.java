package com.dradario.android.advt;

/**
 * How wide a banner asks to be: as the network decides, or the full width of the screen.
 */
public enum AdvtSize {
    AUTO, LANDSCAPE_FULL_WIDTH, PORTRAIT_FULL_WIDTH
}
