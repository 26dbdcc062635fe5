/*
 * Round-trips a string through URFileUtils with TEXT, a plain UTF-8 PersistStrategy. A new file
 * must be written gzip-compressed and read back both by GZIPInputStream directly and by the
 * facade. A file first written plain by writeFile is read as it is, and writing it again through
 * the facade keeps it plain.
 */
package gui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class URFileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the string as UTF-8 bytes and reads everything up to the end of the stream.
     */
    private static final PersistStrategy<String> TEXT = new PersistStrategy<String>() {
        @Override
        public void write(String object, OutputStream out) throws IOException {
            out.write(object.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String read(InputStream in) throws IOException {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // read returns -1 at the end of the stream, which stops the loop; every chunk read
            // before that is copied.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                result.write(buffer, 0, n);
            }
            return new String(result.toByteArray(), StandardCharsets.UTF_8);
        }
    };

    @Test
    public void aNewFileIsWrittenCompressedAndReadBack() throws IOException {
        File file = new File(folder.getRoot(), "program.urp");
        // The non-ASCII letter checks that UTF-8 survives both writing and reading.
        String content = "<program name=\"Punkt ä 1\"/>";

        URFileUtils.writePossiblyCompressedFile(file, content, TEXT);

        // Reading through GZIPInputStream directly shows that the new file really is compressed.
        InputStream raw = new GZIPInputStream(new FileInputStream(file));
        try {
            assertEquals(content, TEXT.read(raw));
        } finally {
            raw.close();
        }
        assertEquals(content, new URFileUtils.DefaultFacade().readPossiblyCompressedFile(file, TEXT));
    }

    @Test
    public void aPlainFileIsReadAndStaysPlainWhenWrittenAgain() throws IOException {
        File file = new File(folder.getRoot(), "old.installation");
        URFileUtils.writeFile(file.getPath(), "first");
        URFileUtils.Facade facade = new URFileUtils.DefaultFacade();

        assertEquals("first", facade.readPossiblyCompressedFile(file, TEXT));
        facade.writePossiblyCompressedFile(file, "second", TEXT);

        // readFirstLine sees the new text as plain text, so the rewrite did not compress the file.
        assertEquals("second", URFileUtils.readFirstLine(file));
        assertTrue(URFileUtils.isFilenameValid(file));
    }
}
