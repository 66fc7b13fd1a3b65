/*
 * Contract for finding a file by path and scanning a path with a caller-supplied filter.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public interface FileLocator {

    interface FileMatcher {
        boolean accept(File file) throws IOException;
    }

    void scan(String path, FileMatcher matcher);

    File locate(String path);
}
