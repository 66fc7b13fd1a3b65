package unnamed;

/**
 * Exposes configuration readiness as an event stream and as a pending result.
 */
public interface ConfigProvider {

    EventStream<Boolean> configInitialized();

    PendingResult<Void> getConfigLatch();
}
