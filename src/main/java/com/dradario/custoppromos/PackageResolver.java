/*
 * Looks up this app's own package through PackageManager and returns its versionCode. The
 * platform's NameNotFoundException is turned into this library's checked exception, which keeps
 * only the message.
 */
package com.dradario.custoppromos;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads this app's version code, which tells when the app was updated.
 */
public class PackageResolver {
    private final Context mContext;

    public PackageResolver(Context context) {
        mContext = context;
    }

    public int getVersionCode() throws NameNotFoundException {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The cause is dropped; only its message is kept.
            throw new NameNotFoundException(e.getMessage());
        }
    }

    public static class NameNotFoundException extends Exception {
        public NameNotFoundException(String message) {
            super(message);
        }
    }
}
