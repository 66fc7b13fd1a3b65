/*
 * Hands out one shared resolver for internal files, created on the first getResolver call and
 * returned unchanged afterwards.
 */
package unnamed;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

public final class FileResolvers {
    private static FileHandleResolver resolver;

    public static FileHandleResolver getResolver() {
        if (resolver == null) {
            resolver = new InternalFileHandleResolver();
        }
        return resolver;
    }
}
