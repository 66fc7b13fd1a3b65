/*
 * Supplies Selector instances that read one element from a JSONArray by index: a boxed-type lookup
 * for single values, and an adapter that builds objects through a CustomParser.
 */
package com.dradario.custoppromos.features.selectors;

import kotlin.jvm.JvmClassMappingKt;
import com.dradario.custoppromos.features.parsers.CustomParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectorUtils {
    /**
     * Primitive classes are boxed first. Only Boolean, Integer, Long, String and Double are
     * mapped, and every other type, Float included, returns null.
     */
    public static <T> Selector<T> primitiveSelector(Class<T> type) {
        if (type.isPrimitive()) {
            type = JvmClassMappingKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(type));
        }
        if (type == Boolean.class) {
            return (Selector<T>) Selector.BOOLEAN_SELECTOR;
        } else if (type == Integer.class) {
            return (Selector<T>) Selector.INT_SELECTOR;
        } else if (type == Long.class) {
            return (Selector<T>) Selector.LONG_SELECTOR;
        } else if (type == String.class) {
            return (Selector<T>) Selector.STRING_SELECTOR;
        } else if (type == Double.class) {
            return (Selector<T>) Selector.DOUBLE_SELECTOR;
        } else {
            return null;
        }
    }

    /**
     * With a null parser the selector returns null for every index, and customArrayParser then
     * drops those elements. Otherwise the element must be a JSON object, which is handed to
     * parser.instantiate.
     */
    public static <T> Selector<T> customSelectorFor(final CustomParser<T> parser) {
        return new Selector<T>() {
            @Override
            public final T get(JSONArray array, int index) throws JSONException {
                if (parser == null) {
                    return null;
                }
                JSONObject object = array.getJSONObject(index);
                return parser.instantiate(object);
            }
        };
    }
}
