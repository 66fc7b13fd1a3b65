/*
 * Loads the tact and caption tables from two internal JSON files when a BeatData is constructed,
 * tacts first because field initializers run in declaration order. Each loader parses its file,
 * treats the first child of the root as the list, and copies each entry's named fields into a new
 * object. The static instance field is never assigned here.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public final class BeatData {

    public static BeatData instance;

    public final Array<Tact> tacts = loadTacts();
    public final Array<Caption> captions = loadCaptions();

    private static Array<Tact> loadTacts() {
        JsonReader reader = new JsonReader();
        JsonValue values = reader.parse(Gdx.files.internal("data/tacts.json"));
        // Only the first child of the root is read and any later children are ignored; an empty
        // list gives an empty Array.
        final int length = values.get(0).size;

        final Array<Tact> tacts = new Array<Tact>(length);
        for (int i = 0; i != length; ++i) {
            final JsonValue value = values.get(0).get(i);
            final Tact tact = new Tact();
            // The keys "Beat" and "Notes" must be present in every entry, since getInt by name
            // throws when a key is missing.
            tact.beats = value.getInt("Beat");
            tact.notes = value.getInt("Notes");
            tacts.add(tact);
        }
        return tacts;
    }

    private static Array<Caption> loadCaptions() {
        JsonReader reader = new JsonReader();
        JsonValue values = reader.parse(Gdx.files.internal("data/captions.json"));
        final int length = values.get(0).size;

        final Array<Caption> captions = new Array<Caption>(length);
        for (int i = 0; i != length; ++i) {
            final JsonValue value = values.get(0).get(i);
            Caption caption = new Caption(value.getString("Caption"), value.getInt("Value"));
            captions.add(caption);
        }
        return captions;
    }

}
