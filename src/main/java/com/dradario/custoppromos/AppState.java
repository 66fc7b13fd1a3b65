/*
 * The two states the app can be in: foreground or background.
 */
package com.dradario.custoppromos;

public enum AppState {
    FOREGROUND, BACKGROUND
}
