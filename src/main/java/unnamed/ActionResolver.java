package unnamed;

/**
 * The platform's side of the game: it answers the game's actions.
 */
public interface ActionResolver {
}
