package com.dradario.android.advt;

public final class R {
    private R() {
        // preventing instantiation
    }

    public static final class string {
        public static final int app_name = 2131558433;

        private string() {
        }
    }
}
