package com.my.target.common;

/**
 * Stand-in for the myTarget SDK, which no registry serves: the app hands it the user's consent.
 */
public final class MyTargetPrivacy {
    private MyTargetPrivacy() {
    }

    public static void setUserConsent(boolean consent) {
    }
}
