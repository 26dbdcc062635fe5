package com.ur.log.logentry.robotmessage;

import java.io.File;
import java.io.InputStream;

/**
 * Data that belongs to a robot message, e.g. an error report.
 */
public interface Attachment {

    /**
     * The data, or null when it is not available (yet).
     */
    InputStream exportFromStream();

    /**
     * The file name suggested when the data is saved.
     */
    File exportToFile();

    String getId();
}
