/*
 * Contract for testing whether an enum constant corresponds to a key string.
 */
package unnamed;

public interface NameMatcher {

    interface MatcherFunction {
        boolean matches(Enum value, String key);
    }

    <T extends Enum<T>> boolean matches(T value, String key);

}
