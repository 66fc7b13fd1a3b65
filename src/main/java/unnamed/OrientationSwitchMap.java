/*
 * Maps each Orientation ordinal to a fixed case number, PORTRAIT to 1 and LANDSCAPE to 2, with the
 * table sized from values().
 */
package unnamed;

public final class OrientationSwitchMap {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[Orientation.values().length];
        mapping[Orientation.PORTRAIT.ordinal()] = 1;
        mapping[Orientation.LANDSCAPE.ordinal()] = 2;
        $EnumSwitchMapping$0 = mapping;
    }
}
