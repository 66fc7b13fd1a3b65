/*
 * Builds Parser instances from type information. For single values it looks up the boxed type; two
 * factories turn a JSON array stored under a key into a list, one element at a time. Object arrays
 * hand element extraction to a Selector and then write each element's array position into its
 * index fields by reflection. Enum arrays read strings and resolve them through
 * AnnotatedStateResolver.valueOf.
 */
package com.dradario.custoppromos.features.parsers;

import kotlin.jvm.JvmClassMappingKt;
import com.dradario.custoppromos.features.AnnotatedStateResolver;
import com.dradario.custoppromos.features.selectors.Selector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtils {
    private ParserUtils() {
    }

    /**
     * Elements for which the selector returns null are dropped. The index written into the
     * remaining elements is their position in the JSON array, not in the returned list: if element
     * 1 is null, element 2 still gets index 2.
     */
    public static <T> Parser<List<T>> customArrayParser(final Selector<T> arraySelector) {
        return new Parser<List<T>>() {
            @Override
            public final List<T> call(JSONObject object, String key) throws JSONException {
                JSONArray array = object.getJSONArray(key);
                if (array == null) {
                    return null;
                }
                List<T> result = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    T t = arraySelector.get(array, i);
                    if (t != null) {
                        // Every field that AnnotatedStateResolver.getIndexFields reports for this
                        // element is set to i, and setAccessible lets private fields be written
                        // too.
                        for (Field indexField : AnnotatedStateResolver.getIndexFields(t)) {
                            try {
                                indexField.setAccessible(true);
                                indexField.set(t, i);
                            } catch (IllegalAccessException e) {
                                // An access failure is only printed; the element is still added to
                                // the result.
                                e.printStackTrace();
                            }
                        }
                        result.add(t);
                    }
                }
                return result;
            }
        };
    }

    /**
     * Primitive classes are first mapped to their wrapper through Kotlin's class mapping, e.g.
     * int.class becomes Integer.class, so both forms pick the same parser. Any type other than the
     * six handled returns null.
     */
    public static <T> Parser<T> primitiveParser(Class<T> type) {
        if (type.isPrimitive()) {
            type = JvmClassMappingKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(type));
        }
        if (type == Boolean.class) {
            return (Parser<T>) Parser.BOOL_PARSER;
        } else if (type == Integer.class) {
            return (Parser<T>) Parser.INT_PARSER;
        } else if (type == Long.class) {
            return (Parser<T>) Parser.LONG_PARSER;
        } else if (type == String.class) {
            return (Parser<T>) Parser.STRING_PARSER;
        } else if (type == Double.class) {
            return (Parser<T>) Parser.DOUBLE_PARSER;
        } else if (type == Float.class) {
            return (Parser<T>) Parser.FLOAT_PARSER;
        } else {
            return null;
        }
    }

    public static <T> Parser<List<T>> enumArrayParser(final Class clazz) {
        return new Parser<List<T>>() {
            @Override
            public final List<T> call(JSONObject object, String key) throws JSONException {
                JSONArray array = object.getJSONArray(key);
                if (array == null) {
                    return null;
                }
                // The raw list collects whatever AnnotatedStateResolver.valueOf returns for each
                // name, with no check against T.
                List result = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is read as a string and resolved together with clazz.
                    String name = array.getString(i);
                    result.add(AnnotatedStateResolver.valueOf(clazz, name));
                }
                return result;
            }
        };
    }
}
