/*
 * The ad events passed to AdvtLogger, one for each AdvtListener callback.
 */
package com.dradario.android.advt.logger;

public enum AdvtEvent {
    LOADED, FAILED_TO_LOAD, OPENED, FAILED_TO_SHOW, CLICKED, CLOSED
}
