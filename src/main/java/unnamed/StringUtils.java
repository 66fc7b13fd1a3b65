/*
 * String helpers; isEmpty treats null and zero-length sequences alike.
 */
package unnamed;

public final class StringUtils {

    private static String[] EMPTY_ARRAY = new String[0];
    private static Object lock = new Object();

    private static char EMPTY_CHARS[] = null;

    /**
     * Calls no methods on the sequence beyond length.
     */
    public static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }

}
