package unnamed;

/**
 * Told when the rate dialog goes away, whichever way.
 */
public interface DismissCallback {
    void onDismiss();
}
