/*
 * The kinds of ad; Interstitial defaults to INTERSTITIAL_STATIC when none is given.
 */
package com.dradario.android.advt;

public enum AdvtType {
    BANNER, INTERSTITIAL_STATIC, INTERSTITIAL_VIDEO, REWARDED_VIDEO
}
