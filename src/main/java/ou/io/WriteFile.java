package ou.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes a text to a file, replacing what was there.
 */
public class WriteFile {

    /**
     * Writes the text; throws if the file cannot be written, for example when it is read-only.
     */
    public WriteFile(final File file, final String text) throws IOException {
        // Encodes with the platform's default charset; the file is created if missing and
        // truncated otherwise.
        Files.write(file.toPath(), text.getBytes());
    }
}
