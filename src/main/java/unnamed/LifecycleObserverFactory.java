/*
 * Turns any lifecycle observer object into a GenericLifecycleObserver. Objects that already
 * implement one of the two observer interfaces are adapted or returned directly. Any other class
 * is classified once by resolveAdapterKind, as having generated adapters or needing reflection.
 * The code and any adapter constructors are cached in two static maps keyed by class.
 * Classification recurses into observer-typed superclasses and interfaces, so resolving one class
 * also caches its ancestors.
 */
package unnamed;

import android.arch.lifecycle.CompositeGeneratedAdaptersObserver;
import android.arch.lifecycle.FullLifecycleObserver;
import android.arch.lifecycle.FullLifecycleObserverAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.ReflectiveGenericLifecycleObserver;
import android.arch.lifecycle.SingleGeneratedAdapterObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class LifecycleObserverFactory {
    private static final int REFLECTIVE_CALLBACK = 1;
    private static final int GENERATED_CALLBACK = 2;

    /**
     * Invariant: a class cached as GENERATED_CALLBACK always has a constructor list in
     * adapterConstructors, because computeAdapterKind stores the list before returning that code.
     * observerFor and the ancestor merge read the list without a null check.
     */
    private static Map<Class, Integer> adapterCodes = new HashMap<>();
    private static Map<Class, List<Constructor<? extends GeneratedAdapter>>> adapterConstructors = new HashMap<>();

    public static GenericLifecycleObserver observerFor(Object object) {
        // FullLifecycleObserver is tested first, so an object implementing both interfaces is
        // wrapped rather than returned as is.
        if (object instanceof FullLifecycleObserver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) object);
        }

        if (object instanceof GenericLifecycleObserver) {
            return (GenericLifecycleObserver) object;
        }

        final Class<?> klass = object.getClass();
        if (resolveAdapterKind(klass) == GENERATED_CALLBACK) {
            final List<Constructor<? extends GeneratedAdapter>> adapterConstructors = LifecycleObserverFactory.adapterConstructors.get(klass);
            // A single adapter gets the single-adapter observer. Several adapters, from merged
            // ancestors, are each constructed on the same object and combined.
            if (adapterConstructors.size() == 1) {
                final GeneratedAdapter generatedAdapter = newAdapter(adapterConstructors.get(0), object);
                return new SingleGeneratedAdapterObserver(generatedAdapter);
            }

            final GeneratedAdapter[] adapters = new GeneratedAdapter[adapterConstructors.size()];
            for (int i = 0; i < adapterConstructors.size(); i++) {
                adapters[i] = newAdapter(adapterConstructors.get(i), object);
            }
            return new CompositeGeneratedAdaptersObserver(adapters);
        }

        return new ReflectiveGenericLifecycleObserver(object);
    }

    /**
     * Each reflection failure is rethrown unchecked, with the original exception as its cause.
     */
    private static GeneratedAdapter newAdapter(Constructor<? extends GeneratedAdapter> constructor, Object object) {
        try {
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The adapter name is the package plus the nested class path with dots turned into underscores
     * and _LifecycleAdapter appended: com.example.Outer.Inner gives
     * com.example.Outer_Inner_LifecycleAdapter. A missing adapter class returns null. An adapter
     * without a constructor taking klass throws.
     */
    private static Constructor<? extends GeneratedAdapter> findAdapterConstructor(Class<?> klass) {
        try {
            final Package aPackage = klass.getPackage();
            final String canonicalName = klass.getCanonicalName();

            String name = aPackage != null ? aPackage.getName() : "";

            String className = canonicalName;
            if (!name.isEmpty()) {
                className = canonicalName.substring(name.length() + 1);
            }

            String adapterName = className.replace(".", "_") + "_LifecycleAdapter";
            if (!name.isEmpty()) {
                adapterName = name + "." + adapterName;
            }

            final Class<?> aClass = Class.forName(adapterName);
            final Constructor<?> constructor = aClass.getDeclaredConstructor(klass);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }

            return (Constructor<? extends GeneratedAdapter>) constructor;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the cached adapter kind of the class, computing it on first request.
     */
    private static int resolveAdapterKind(Class<?> klass) {
        if (adapterCodes.containsKey(klass)) {
            return adapterCodes.get(klass);
        }

        final int type = computeAdapterKind(klass);
        adapterCodes.put(klass, type);
        return type;
    }

    private static int computeAdapterKind(Class<?> klass) {
        // anonymous or local class can not have generated adapter.
        if (klass.getCanonicalName() == null) {
            return REFLECTIVE_CALLBACK;
        }

        final Constructor<? extends GeneratedAdapter> constructor = findAdapterConstructor(klass);
        if (constructor != null) {
            adapterConstructors.put(klass, Collections.<Constructor<? extends GeneratedAdapter>>singletonList(constructor));
            return GENERATED_CALLBACK;
        }

        // A class with no adapter of its own that the ClassRegistry marks ignored skips the
        // ancestor search.
        if (ClassRegistry.INSTANCE.isIgnored(klass)) {
            return REFLECTIVE_CALLBACK;
        }

        final Class<?> superclass = klass.getSuperclass();
        List<Constructor<? extends GeneratedAdapter>> constructors = null;
        if (isLifecycleObserverType(superclass)) {
            if (resolveAdapterKind(superclass) == REFLECTIVE_CALLBACK) {
                return REFLECTIVE_CALLBACK;
            }
            constructors = new ArrayList<>(adapterConstructors.get(superclass));
        }

        for (Class<?> intrface : klass.getInterfaces()) {
            if (isLifecycleObserverType(intrface)) {
                if (resolveAdapterKind(intrface) == REFLECTIVE_CALLBACK) {
                    return REFLECTIVE_CALLBACK;
                }
                if (constructors == null) {
                    constructors = new ArrayList<>();
                }

                constructors.addAll(adapterConstructors.get(intrface));
            }
        }

        if (constructors != null) {
            adapterConstructors.put(klass, constructors);
            return GENERATED_CALLBACK;
        }

        return REFLECTIVE_CALLBACK;
    }

    /**
     * The null check covers getSuperclass on Object and on interfaces.
     */
    private static boolean isLifecycleObserverType(Class<?> klass) {
        return klass != null && LifecycleObserver.class.isAssignableFrom(klass);
    }
}
