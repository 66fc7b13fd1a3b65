/*
 * Holds one Companion instance with no members; the byte-taking constructor only forwards to the
 * private one and ignores its argument.
 */
package unnamed;

public final class RateDialogConstants {

    public static final RateDialogConstants.Companion Companion = new RateDialogConstants.Companion((byte) 0);

    public static final class Companion {

        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
