package unnamed;

/**
 * An asset made from its file without the asset manager: load creates it, release disposes of
 * it.
 */
public abstract class FileBackedAsset<T> extends Asset<T> {
    public FileBackedAsset(String path, Class<T> type) {
        super(path, type);
    }

    public void create() {
    }

    public void dispose() {
    }

    @Override
    public void load() {
        create();
    }

    @Override
    public void release() {
        dispose();
    }
}
