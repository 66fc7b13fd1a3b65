/*
 * Wraps a resource whose loading and unloading go to a shared libGDX AssetManager, keyed by path
 * and type. Each check refreshes the loaded flag from the manager. release unloads the resource
 * unless keepLoaded is set.
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;

public class ManagedAsset<T> extends Asset<T> {
    private final AssetManager assetManager;
    protected boolean keepLoaded;

    public ManagedAsset(AssetManager assetManager, String path, Class<T> type) {
        super(path, type);

        this.assetManager = assetManager;
    }

    @Override
    public final void load() {
        super.load();
        if (!isLoaded()) {
            // This only queues the resource. get() works once the manager has finished loading it.
            this.assetManager.load(this.path, this.type);
        }
    }

    @Override
    public final void release() {
        super.release();
        if (!keepLoaded) {
            unload();
        }
    }

    @Override
    public final void unload() {
        super.unload();
        if (isLoaded()) {
            this.assetManager.unload(this.path);
        }
    }
    public final T get() {
        return this.assetManager.get(this.path, this.type);
    }
    private boolean isLoaded() {
        loaded = this.assetManager.isLoaded(this.path);
        return this.loaded;
    }
}
