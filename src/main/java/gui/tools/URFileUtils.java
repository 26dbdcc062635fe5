package gui.tools;

import com.ur.domain.Settings;
import com.ur.util.logging.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File helpers: valid file names, program and installation files that are written gzip
 * compressed (older plain files are still read), Properties files and small text files.
 */
public final class URFileUtils {
    private static final int MAX_FILE_NAME_LENGTH = 255;
    /**
     * No path separators, no characters that other systems (e.g. a USB stick) refuse, no control
     * characters.
     */
    private static final Pattern VALID_FILE_NAME = Pattern.compile("[^\\\\/:*?\"<>|\\x00-\\x1f]+");

    private URFileUtils() {
    }

    /**
     * The file operations behind an interface, so that the classes using them can be given other
     * ones.
     */
    public interface Facade {

        /**
         * Reads a file written compressed or plain.
         */
        <T> T readPossiblyCompressedFile(File file, PersistStrategy<T> strategy) throws IOException;

        <T> void writePossiblyCompressedFile(File file, T object, PersistStrategy<T> strategy) throws IOException;

        /**
         * @throws FileNotFoundException when there is no such file
         */
        void ensureFileExists(File file) throws IOException;

        /**
         * The name without its extension, e.g. "default" for "default.installation".
         */
        String getFileName(File file);

        boolean exists(String path);

        Properties readPropertiesFromFile(String path) throws IOException;

        void writePropertiesToFile(String path, Properties properties) throws IOException;
    }

    public static class DefaultFacade implements Facade {

        @Override
        public <T> T readPossiblyCompressedFile(File file, PersistStrategy<T> strategy) throws IOException {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                return strategy.read(isCompressed(in) ? new GZIPInputStream(in) : in);
            } finally {
                in.close();
            }
        }

        @Override
        public <T> void writePossiblyCompressedFile(File file, T object, PersistStrategy<T> strategy) throws IOException {
            URFileUtils.writePossiblyCompressedFile(file, object, strategy);
        }

        @Override
        public void ensureFileExists(File file) throws IOException {
            if (!file.isFile()) {
                throw new FileNotFoundException("No file \"" + file.getPath() + "\"");
            }
        }

        @Override
        public String getFileName(File file) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            return dot > 0 ? name.substring(0, dot) : name;
        }

        @Override
        public boolean exists(String path) {
            return new File(path).exists();
        }

        @Override
        public Properties readPropertiesFromFile(String path) throws IOException {
            Properties result = new Properties();
            InputStream in = new FileInputStream(path);
            try {
                result.load(in);
            } finally {
                in.close();
            }
            return result;
        }

        @Override
        public void writePropertiesToFile(String path, Properties properties) throws IOException {
            OutputStream out = new FileOutputStream(path);
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
        }
    }

    /**
     * A new file is written compressed; an existing plain file stays plain.
     */
    public static <T> void writePossiblyCompressedFile(File file, T object, PersistStrategy<T> strategy) throws IOException {
        boolean compress = !file.isFile() || isCompressed(file);
        OutputStream out = new FileOutputStream(file);
        try {
            if (compress) {
                writeCompressedStream(out, object, strategy);
            } else {
                strategy.write(object, out);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Writes the object gzip compressed; the stream is left open.
     */
    public static <T> void writeCompressedStream(OutputStream out, T object, PersistStrategy<T> strategy) throws IOException {
        GZIPOutputStream compressed = new GZIPOutputStream(out);
        strategy.write(object, compressed);
        compressed.finish();
        compressed.flush();
    }

    public static boolean isFilenameValid(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName();
        return name.length() <= MAX_FILE_NAME_LENGTH && VALID_FILE_NAME.matcher(name).matches()
                && !name.startsWith(".") && name.trim().equals(name);
    }

    /**
     * The file's path relative to the programs folder, e.g. "robots/default" for
     * ("~/programs/robots", "default"); a file outside that folder keeps its full path.
     */
    public static String getRelativeToProgramPath(String directory, String fileName) {
        Path file = Paths.get(directory, fileName).toAbsolutePath().normalize();
        Path programs = Settings.getProgramDir().toPath().toAbsolutePath().normalize();
        return file.startsWith(programs) ? programs.relativize(file).toString() : file.toString();
    }

    /**
     * @return null for an empty file
     */
    public static String readFirstLine(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    public static void writeFile(String path, String content) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }

    /**
     * Points the link at the target, replacing an older link; a regular file in the link's place
     * is kept and false returned.
     */
    public static boolean tryCreateSymLink(String target, String link) {
        Path linkPath = Paths.get(link);
        try {
            if (Files.isSymbolicLink(linkPath)) {
                Files.delete(linkPath);
            }
            Files.createSymbolicLink(linkPath, Paths.get(target));
            return true;
        } catch (IOException | UnsupportedOperationException | SecurityException e) {
            Log.error("Could not link \"" + link + "\" to \"" + target + "\"", e);
            return false;
        }
    }

    private static boolean isCompressed(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return isCompressed(in);
        } finally {
            in.close();
        }
    }

    /**
     * Looks at the gzip magic number at the start of a stream that supports mark.
     */
    private static boolean isCompressed(InputStream in) throws IOException {
        in.mark(2);
        int first = in.read();
        int second = in.read();
        in.reset();
        return first == (GZIPInputStream.GZIP_MAGIC & 0xff) && second == (GZIPInputStream.GZIP_MAGIC >>> 8);
    }
}
