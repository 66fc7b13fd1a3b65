/*
 * Ways to match an enum constant's name against a text key, each backed by its own
 * MatcherFunction, with matches passing the call to that function. They range from exact equality
 * to forms that ignore case, underscores or camel-case word breaks.
 */
package unnamed;

public enum NameMatchStrategy implements NameMatcher {

    EQUALS(new MatcherFunction() {
        @Override
        public boolean matches(Enum value, String key) {
            return value.name().equals(key);
        }
    }),

    IGNORE_CASE(new MatcherFunction() {
        @Override
        public boolean matches(Enum value, String key) {
            return value.name().equalsIgnoreCase(key);
        }
    }),

    UNDERSCORES_TO_CAMELCASE(new MatcherFunction() {
        @Override
        public boolean matches(Enum value, String key) {
            // Puts a space at camel-case and letter-to-non-letter boundaries, so "maxSpeed"
            // becomes "max Speed" and "HTTPServer" becomes "HTTP Server".
            key = key.replaceAll(String.format("%s|%s|%s",
                    "(?<=[A-Z])(?=[A-Z][a-z])",
                    "(?<=[^A-Z])(?=[A-Z])",
                    "(?<=[A-Za-z])(?=[^A-Za-z])"), " ");
            // The later constant is reached only when matches runs, after all constants exist;
            // "max Speed" then matches MAX_SPEED.
            return UNDERSCORES_TO_SPACES.matches(value, key);
        }
    }),

    UNDERSCORES_TO_SPACES(new MatcherFunction() {
        @Override
        public boolean matches(Enum value, String key) {
            // Underscores in the constant's name become spaces and case is ignored, so ALPHA_BETA
            // matches "alpha beta".
            return value.name().replaceAll("_", " ").equalsIgnoreCase(key);
        }
    });

    private MatcherFunction matcher;

    NameMatchStrategy(MatcherFunction matcher) {
        this.matcher = matcher;
    }

    @Override
    public final <T extends Enum<T>> boolean matches(T value, String key) {
        return matcher.matches(value, key);
    }

}
