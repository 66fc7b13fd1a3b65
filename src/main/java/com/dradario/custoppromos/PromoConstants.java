/*
 * Holds the event-name strings and the enums that drive promo selection: PromoType names the kinds
 * of promo, RotatorMode picks the next promo index, PromoHandlersMode folds several handler
 * results into one boolean, PromoComparator tests an impression count against a threshold, and
 * DefaultEvents names built-in events. PromoType, RotatorMode, PromoHandlersMode and
 * PromoComparator resolve a string through their own shared Parser, which matches getName()
 * case-insensitively and returns a fallback when nothing matches.
 */
package com.dradario.custoppromos;

import rx.functions.Func3;
import com.dradario.custoppromos.utils.Functional;

import java.util.Random;

public final class PromoConstants {
    public static final String PROMO_IMPRESSION = "promo_impression";
    public static final String PROMO_CLICKED    = "promo_click";
    public static final String PROMO_CLOSED     = "promo_closed";
    public static final String PROMO_REMOVE_ADS = "promo_remove_ads";

    public enum LaunchMode {
        VERBOSE, TEST, SILENT;
    }

    public enum PromoType implements Functional.Named {
        SimpleAlert("Simple_Alert"),
        Interstitial("Interstitial"),
        SimpleCrossPromo("Simple_Cross_Promo"),
        GraphicsPromo("graphics_promo"),
        WebGraphicsPromo("web_graphics_promo"),
        CustomAction("custom_action");

        /**
         * The parser matches against the mixed-case names below, so "simple_alert" and
         * "SIMPLE_ALERT" both give SimpleAlert, while an unknown name gives null.
         */
        private static Parser<PromoType> sParser = new Parser<>();

        private String mmName;

        PromoType(String name) {
            mmName = name;
        }

        public String getName() {
            return mmName;
        }

        public static PromoType fromString(String name) {
            return sParser.parse(PromoType.values(), name);
        }

    }

    public enum RotatorMode implements Functional.Named {
        /**
         * Steps one past serialIndex and wraps at startIndex, which acts as the number of choices
         * and must be nonzero because it is the modulus. For serialIndex 2 and startIndex 3 the
         * result is 3 % 3 = 0, back to the first promo.
         */
        Serial(new Func3<Integer, Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer promoSize, Integer serialIndex, Integer startIndex) {
                // With no promos there is nothing to rotate, so 0 is returned without using
                // startIndex at all.
                if (promoSize == 0) {
                    return 0;
                }

                serialIndex++;
                serialIndex %= startIndex;
                return serialIndex;
            }
        }), Random(new Func3<Integer, Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer promoSize, Integer serialIndex, Integer startIndex) {
                // An empty promo list delegates to Serial, which gives 0. Otherwise the pick is
                // random below startIndex, which must be positive; 1 short-circuits to 0.
                if (promoSize == 0) {
                    return Serial.next(promoSize, serialIndex, startIndex);
                }

                if (startIndex == 1) {
                    return 0;
                }
                return getRandom().nextInt(startIndex);
            }
        });

        private static Parser<RotatorMode> sParser = new Parser<>();
        /**
         * One Random is created lazily on first use and reused for every later random pick.
         */
        private static Random sRandom;
        private static Random getRandom() {
            if (sRandom == null) {
                sRandom = new Random();
            }
            return sRandom;
        }

        private Func3<Integer, Integer, Integer, Integer> mmFunc;

        RotatorMode(Func3<Integer, Integer, Integer, Integer> func) {
            mmFunc = func;
        }

        @Override
        public String getName() {
            return name();
        }

        /**
         * Unlike the other fromString methods, an unrecognised name falls back to Random instead
         * of null, while a null name still throws.
         */
        public static RotatorMode fromString(String name) {
            return sParser.parse(RotatorMode.values(), RotatorMode.Random, name);
        }

        /**
         * The arguments map in order onto promoSize, serialIndex and startIndex, so for a positive
         * nextCap the result stays below nextCap.
         */
        public int next(int count, int lastIndex, int nextCap) {
            return mmFunc.call(count, lastIndex, nextCap);
        }
    }

    public enum PromoHandlersMode implements Functional.Named, Functional.Predicate<Boolean> {
        /**
         * Or is true as soon as one condition holds, and an empty argument list gives false.
         */
        Or(new Functional.Predicate<Boolean>() {
            @Override
            public boolean invoke(Boolean... objects) {
                // Each Boolean is unboxed here, so a null element throws NullPointerException.
                for (boolean condition : objects) {
                    if (condition) {
                        return true;
                    }
                }
                return false;
            }
        }), And(new Functional.Predicate<Boolean>() {
            // And fails on the first false condition, and an empty argument list gives true.
            @Override
            public boolean invoke(Boolean... objects) {
                for (boolean condition : objects) {
                    if (!condition) {
                        return false;
                    }
                }
                return true;
            }
        });

        private static Parser<PromoHandlersMode> sParser = new Parser<>();

        private Functional.Predicate<Boolean> mmPredicate;

        PromoHandlersMode(Functional.Predicate<Boolean> comparator) {
            mmPredicate = comparator;
        }

        @Override
        public String getName() {
            return name();
        }

        public static PromoHandlersMode fromString(String str) {
            // With no default, a name that matches neither Or nor And gives null.
            return fromString(str, null);
        }

        public static PromoHandlersMode fromString(String str, PromoHandlersMode def) {
            return sParser.parse(PromoHandlersMode.values(), def, str);
        }

        @Override
        public boolean invoke(Boolean... objects) {
            return mmPredicate.invoke(objects);
        }
    }

    public enum PromoComparator implements Functional.Comparator, Functional.Named {
        Mod(new Functional.Comparator() {
            @Override
            public boolean invoke(int promoIndex, int value) {
                // Mod never fires at index 0. Otherwise it fires on each multiple of value, so 6
                // against 3 is true and 7 is false, and a value of 0 throws ArithmeticException.
                if (promoIndex == 0) {
                    return false;
                }

                int result = promoIndex % value;
                return result == 0;
            }
        }), MoreThan(new Functional.Comparator() {
            // This is an at-least test, so 3 against 3 is true.
            @Override
            public boolean invoke(int promoIndex, int value) {
                return promoIndex >= value;
            }
        }), Equal(new Functional.Comparator() {
            @Override
            public boolean invoke(int promoIndex, int value) {
                return promoIndex == value;
            }
        });

        private static Parser<PromoComparator> sParser = new Parser<>();

        private Functional.Comparator mmComparator;

        PromoComparator(Functional.Comparator comparator) {
            mmComparator = comparator;
        }

        @Override
        public boolean invoke(int promoIndex, int value) {
            return mmComparator.invoke(promoIndex, value);
        }

        @Override
        public String getName() {
            return name();
        }

        public static PromoComparator fromString(String name) {
            return sParser.parse(PromoComparator.values(), name);
        }
    }

    public enum DefaultEvents implements Functional.Named {
        OnPushScreen("onPushScreen"),
        OnPopScreen("onPopScreen"),
        OnMainScreen("onMainScreen"),
        OnSettingsScreen("onSettingsScreen"),
        OnLaunch("onLaunch"),
        OnEnterForeground("onEnterForeground"),
        OnEnterBackground("onEnterBackground"),
        OnMoreScreen("onMoreScreen"),
        OnRecordSaved("onRecordSaved"),
        OnDay("onDay"),
        OnSession("onSession"),
        OnScreenTransition("onScreenTransition");

        private String mmName;

        DefaultEvents(String str) {
            mmName = str;
        }

        @Override
        public String getName() {
            return mmName;
        }

        /**
         * Builds a new PromoEvent carrying the camel-case event name on each call.
         */
        public PromoEvent obtain() {
            return new PromoEvent(mmName);
        }
    }

    /**
     * Resolves a Named value by its getName() text. The private constructor still lets the enums
     * nested in PromoConstants create their shared instances.
     */
    static final class Parser<T extends Functional.Named> {
        private Parser() {
        }

        public T parse(T[] values, String name) {
            return parse(values, null, name);
        }

        public T parse(T[] values, T def, String name) {
            // A null name is a caller error and throws, rather than being treated as no match.
            if (name == null) {
                throw new IllegalArgumentException("Name can't be null");
            }

            // Compares case-insensitively in declaration order and returns the first match. If
            // nothing matches it returns the supplied default, which may be null.
            for (T val : values) {
                if (name.equalsIgnoreCase(val.getName())) {
                    return val;
                }
            }

            return def;
        }
    }
}
