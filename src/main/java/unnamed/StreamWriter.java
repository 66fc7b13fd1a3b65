/*
 * Copies the whole input stream into the file passed to accept, in 8 KB chunks, and reports true
 * once it is written. Only the output file is closed here, and an IOException from either side
 * reaches the caller.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a downloaded stream into the file the cache gives for it.
 */
final class StreamWriter implements FileLocator.FileMatcher {
    private final InputStream input;

    StreamWriter(InputStream input) {
        this.input = input;
    }

    @Override
    public boolean accept(File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, read);
            }
        }
        return true;
    }
}
