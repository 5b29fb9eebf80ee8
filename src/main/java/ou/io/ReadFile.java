package ou.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the whole text of a file.
 */
public class ReadFile {

    private String contents;

    /**
     * Reads the file's text; throws if the file is missing or cannot be read.
     */
    public ReadFile(final File file) throws IOException {
        // Decodes with the platform's default charset and holds the whole file in memory at once.
        contents = new String(Files.readAllBytes(file.toPath()));
    }

    public String getContents() {
        return contents;
    }
}
