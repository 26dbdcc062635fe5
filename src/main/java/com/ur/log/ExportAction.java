package com.ur.log;

import com.ur.log.logentry.robotmessage.Attachment;

import javax.swing.Action;

/**
 * An action that saves the attachment of a log entry, e.g. an error report, to a file the user
 * picks.
 */
public interface ExportAction extends Action {

    void setAttachment(Attachment attachment);
}
