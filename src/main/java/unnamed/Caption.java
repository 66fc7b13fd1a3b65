/*
 * Pairs a name with an int value; the no-argument constructor delegates with an empty name and
 * zero.
 */
package unnamed;

public final class Caption {
    public String name;
    public int value;

    public Caption(String captionName, int value) {
        name = captionName;
        this.value = value;
    }

    public Caption() {
        this("", 0);
    }
}
