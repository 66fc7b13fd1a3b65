/*
 * Holds a small mutable map of named values, sized initially for three entries.
 */
package com.dradario.core.env;

import java.util.HashMap;

public class GdxBundle {

    public final HashMap<String, Object> values = new HashMap<>(3);

}
