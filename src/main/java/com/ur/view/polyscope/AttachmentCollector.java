/*
 * Gathers flight recorder attachments into one list. The file-based overloads add an attachment
 * only when the file exists and skip missing files without error. The String overloads resolve
 * names under the user's home directory. asList returns the internal list itself, so callers see
 * later additions.
 */
package com.ur.view.polyscope;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.FlightRecorderFileAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentCollector {
	/**
	 * Read once, when the collector is created.
	 */
	private final String home = System.getProperty("user.home");
	
	private final List<FlightRecorderAttachment> attachments = new ArrayList<FlightRecorderAttachment>();
	
	public void collect(final String fileName) {
		// For example, home "/home/a" and "logs/x.log" give "/home/a/logs/x.log" where the
		// separator is "/".
		collect(new File(home + File.separator + fileName));
	}
	
	/**
	 * maxSize is handed unchanged to createLimitedFileAttachment.
	 */
	public void collect(final String fileName, final int maxSize) {
		final File file = new File(home + File.separator + fileName);
		collect(file, maxSize);
	}
	
	public void collect(final File file) {
		if (file.exists()) {
			collect(FlightRecorderFileAttachment.createFileAttachment(file));
		}
	}
	
    public void collect(final File file, final File directory) {
        if (file.exists()) {
            collect(FlightRecorderFileAttachment.createFileInDirectoryAttachment(file, directory));
        }
    }

    public void collect(final File file, final File directory, final String targetName) {
        if (file.exists()) {
            collect(FlightRecorderFileAttachment.createFileInDirectoryAttachment(file, directory, targetName));
        }
    }
	
	public void collect(final File file, final int maxSize) {
		if (file.exists()) {
			collect(FlightRecorderFileAttachment.createLimitedFileAttachment(file, maxSize));
		}
	}
	
	/**
	 * This overload does no existence or null check, so any attachment given is added.
	 */
	public void collect(final FlightRecorderAttachment attachment) {
        attachments.add(attachment);
    }

    public void collectAll(final List<FlightRecorderAttachment> list) {
        // Duplicates are not filtered.
        attachments.addAll(list);
    }

    public List<FlightRecorderAttachment> asList() {
		return attachments;
	}
}
