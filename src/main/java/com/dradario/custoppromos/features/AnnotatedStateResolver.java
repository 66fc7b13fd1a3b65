/*
 * Builds feature objects by reflection. resolve creates an instance through the no-argument
 * constructor, then for each instance field picks a parser by the field's type and stores what
 * that parser reads from the field's key. Nested objects and arrays of objects call back into
 * resolve, enums go through valueOf, and JSON or reflection failures come out as an
 * IllegalArgumentException naming the class.
 */
package com.dradario.custoppromos.features;

import com.dradario.custoppromos.features.parsers.Parser;
import com.dradario.custoppromos.features.parsers.ParserUtils;
import com.dradario.custoppromos.features.selectors.Selector;
import com.dradario.custoppromos.features.selectors.SelectorUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

import unnamed.NameMatchStrategy;
import unnamed.OptionalField;
import unnamed.OptionalPref;
import unnamed.PrefField;
import unnamed.PrefKey;
import unnamed.PrefMatch;

/**
 * Fills an object of a feature class from JSON: each field takes the key of its {@link PrefKey}
 * (or its own name). A missing key is allowed only on fields marked optional, which then keep
 * their defaults.
 */
public final class AnnotatedStateResolver {
    private AnnotatedStateResolver() {
    }

    public static <T> T resolve(Class<T> klass, JSONObject json) {
        try {
            // The class needs a no-argument constructor of any visibility; without one,
            // getDeclaredConstructor throws and the call ends in IllegalArgumentException.
            Constructor<T> constructor = klass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T instance = constructor.newInstance();
            for (Field field : klass.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                PrefKey prefKey = field.getAnnotation(PrefKey.class);
                // A field named limit reads key limit when it has no PrefKey or one with an empty
                // value; with @PrefKey("max") it reads key max instead.
                String key = prefKey != null && !prefKey.value().isEmpty() ? prefKey.value() : field.getName();
                // has is true even for an explicit JSON null, so such a key goes on to the parser
                // rather than counting as missing.
                if (!json.has(key)) {
                    // Any of OptionalField, OptionalPref or PrefField makes a field optional; it
                    // then keeps whatever value the constructor or its initializer gave it.
                    if (isOptional(field)) {
                        continue;
                    }
                    throw new JSONException("no value for " + key + " in " + klass.getSimpleName());
                }
                field.setAccessible(true);
                // The first field that fails stops the whole resolve, so a half-filled instance is
                // never returned.
                field.set(instance, parserFor(field.getType()).call(json, key));
            }
            return instance;
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't resolve " + klass.getSimpleName() + " : " + e.getMessage(), e);
        }
    }

    /**
     * Fields that take the index of their item in a parsed array. No feature class declares one.
     */
    public static Iterable<Field> getIndexFields(Object item) {
        return Collections.emptyList();
    }

    /**
     * The constant of the enum whose name matches, by the enum's {@link PrefMatch} strategy
     * (exact by default).
     */
    @SuppressWarnings("unchecked")
    public static Object valueOf(Class klass, String name) {
        PrefMatch match = (PrefMatch) klass.getAnnotation(PrefMatch.class);
        NameMatchStrategy strategy = match != null ? match.matchStrategy() : NameMatchStrategy.EQUALS;
        for (Object constant : klass.getEnumConstants()) {
            if (strategy.matches((Enum) constant, name)) {
                return constant;
            }
        }
        // resolve does not catch IllegalArgumentException, so an unknown enum name passes through
        // it with this message unwrapped.
        throw new IllegalArgumentException("no " + klass.getSimpleName() + " named " + name);
    }

    private static boolean isOptional(Field field) {
        return field.isAnnotationPresent(OptionalField.class) || field.isAnnotationPresent(OptionalPref.class)
                || field.isAnnotationPresent(PrefField.class);
    }

    @SuppressWarnings("unchecked")
    private static Parser<?> parserFor(final Class<?> type) {
        // Types that ParserUtils handles directly come first; enum, array and nested-object
        // parsing are tried only when it returns null.
        Parser<?> primitive = ParserUtils.primitiveParser(type);
        if (primitive != null) {
            return primitive;
        }
        if (type.isEnum()) {
            return (object, key) -> valueOf(type, object.getString(key));
        }
        if (type.isArray()) {
            final Class<?> component = type.getComponentType();
            Selector selector = SelectorUtils.primitiveSelector(component);
            if (selector == null) {
                // Array items that are neither simple types nor enums are resolved as nested
                // objects of the component class.
                selector = SelectorUtils.customSelectorFor(object -> resolve(component, object));
            }
            final Parser<? extends List> list = component.isEnum() ? ParserUtils.<Object>enumArrayParser(component)
                    : ParserUtils.customArrayParser(selector);
            return (object, key) -> {
                List items = list.call(object, key);
                // The parsed List is copied into an array of the exact component type, because a
                // field of type Foo[] can't take a List or an Object[]; three items, for example,
                // give a Foo[3].
                Object array = Array.newInstance(component, items.size());
                for (int i = 0; i < items.size(); i++) {
                    Array.set(array, i, items.get(i));
                }
                return array;
            };
        }
        // Any other type is read as a nested JSON object and resolved recursively; a value that is
        // not an object makes getJSONObject fail.
        return (object, key) -> resolve(type, object.getJSONObject(key));
    }
}
