package gui.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes an object to a stream and reads it back.
 */
public interface PersistStrategy<T> {

    void write(T object, OutputStream out) throws IOException;

    T read(InputStream in) throws IOException;
}
