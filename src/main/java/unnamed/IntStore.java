package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a string-keyed map of integers that starts out empty.
 */
public final class IntStore {

    private Map<String, Integer> values = new HashMap<String, Integer>();

}
