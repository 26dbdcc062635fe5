package com.ur.polyscope.flightrecorder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * A file put into a flight report, whole or only its last bytes.
 */
public class FlightRecorderFileAttachment implements FlightRecorderAttachment {

    private final File file;
    private final String name;
    private final int maxSize;

    private FlightRecorderFileAttachment(File file, String name, int maxSize) {
        this.file = file;
        this.name = name;
        this.maxSize = maxSize;
    }

    public static FlightRecorderFileAttachment createFileAttachment(File file) {
        return new FlightRecorderFileAttachment(file, file.getName(), -1);
    }

    /**
     * The file is named in the report under the name of its directory, e.g. "fooLog/current".
     */
    public static FlightRecorderFileAttachment createFileInDirectoryAttachment(File file, File directory) {
        return createFileInDirectoryAttachment(file, directory, file.getName());
    }

    public static FlightRecorderFileAttachment createFileInDirectoryAttachment(File file, File directory, String targetName) {
        return new FlightRecorderFileAttachment(file, directory.getName() + "/" + targetName, -1);
    }

    /**
     * Only the last maxSize bytes of the file go into the report.
     */
    public static FlightRecorderFileAttachment createLimitedFileAttachment(File file, int maxSize) {
        return new FlightRecorderFileAttachment(file, file.getName(), maxSize);
    }

    @Override
    public InputStream openStream() throws IOException {
        if (maxSize < 0 || file.length() <= maxSize) {
            return new FileInputStream(file);
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] tail = new byte[maxSize];
            in.seek(in.length() - maxSize);
            in.readFully(tail);
            return new ByteArrayInputStream(tail);
        } finally {
            in.close();
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
