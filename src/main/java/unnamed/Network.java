package unnamed;

/**
 * A network that MoPub mediates: the class of its MoPub adapter, and where the user's consent
 * goes.
 */
public interface Network {
    String getAdapterClassName();

    void setUserConsent(boolean consent);
}
