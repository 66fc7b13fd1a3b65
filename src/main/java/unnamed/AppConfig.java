package unnamed;

/**
 * Which store this build is for, and whether it is a debug build; the app key (and so the
 * preferences' name) is made from them.
 */
public class AppConfig {
    public final Market market;
    public final boolean debug;
    public final String keyPart;
    public final String keySuffix;

    private AppConfig(Builder builder) {
        market = builder.market;
        debug = builder.debug;
        keyPart = market == Market.AMAZON ? "_amazon" : "";
        keySuffix = debug ? "_debug" : "";
    }

    public enum Market {
        GOOGLE_PLAY("https://play.google.com/store/apps/details?id="),
        AMAZON("amzn://apps/android?p=");

        /** The store page of an app is this url followed by the app's package. */
        public final String url;

        Market(String url) {
            this.url = url;
        }

        /** The market of that name, in any case; null for an unknown name. */
        public static Market fromName(String name) {
            for (Market market : values()) {
                if (market.name().equalsIgnoreCase(name)) {
                    return market;
                }
            }
            return null;
        }
    }

    public static class Builder {
        public Market market;
        public boolean debug;

        public AppConfig build() {
            return new AppConfig(this);
        }
    }
}
