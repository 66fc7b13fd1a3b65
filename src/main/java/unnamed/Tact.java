package unnamed;

/**
 * A measure of data/tacts.json: beats per bar and the note that gets one beat.
 */
public final class Tact {
    public int beats;
    public int notes;
}
