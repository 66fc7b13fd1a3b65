/*
 * The reasons passed with an ad's failed-to-load and failed-to-show events.
 */
package com.dradario.android.advt;

public enum AdvtError {
    NOT_ACTIVE, UNKNOWN_ERROR, INTERNAL_ERROR, REQUEST_ERROR, NETWORK_ERROR, NO_FILL
}
