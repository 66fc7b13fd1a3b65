package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Downloaded card images, one file per url, in a folder of the cache.
 */
public final class DiskFileLocator implements FileLocator {
    private final File dir;

    public DiskFileLocator(String dir) {
        this.dir = new File(dir);
    }

    private File fileFor(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /**
     * The matcher writes the url's file; a file it does not accept is removed.
     */
    @Override
    public void scan(String url, FileMatcher matcher) {
        dir.mkdirs();
        File file = fileFor(url);
        try {
            if (!matcher.accept(file)) {
                file.delete();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    @Override
    public File locate(String url) {
        File file = fileFor(url);
        return file.isFile() ? file : null;
    }
}
