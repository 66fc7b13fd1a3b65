/*
 * Map with a single entry, beat_number, set to the picker's beat and notes wheel values joined as
 * beats/notes.
 */
package unnamed;

import java.util.HashMap;

final class BeatPickerParams extends HashMap<String, String> {
    final BeatPicker picker;

    BeatPickerParams(BeatPicker picker) {
        super();
        this.picker = picker;
        String beatNumber = picker.beatWheel.value + "/" + picker.notesWheel.value;
        put("beat_number", beatNumber);
    }
}
