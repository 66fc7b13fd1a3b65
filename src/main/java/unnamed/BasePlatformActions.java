package unnamed;

/**
 * The actions every platform offers the game; the metronome's own are in {@link PlatformActions}.
 */
public interface BasePlatformActions {
}
