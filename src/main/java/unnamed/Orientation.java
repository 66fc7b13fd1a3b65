package unnamed;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE;

    public static final Orientation.Companion Companion = new Orientation.Companion((byte) 0);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The companion holds no members; this constructor only forwards to the private one.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
