package com.ur.log.logentry.robotmessage;

import java.io.File;
import java.io.InputStream;

/**
 * Stands for a report that is still being made: it has the report's id and name, but no data yet.
 */
public class IncompleteAttachment implements Attachment {

    private final String id;

    public IncompleteAttachment(String id) {
        this.id = id;
    }

    @Override
    public InputStream exportFromStream() {
        return null;
    }

    @Override
    public File exportToFile() {
        return new File("report_" + id + ".zip");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Incomplete report " + id;
    }
}
