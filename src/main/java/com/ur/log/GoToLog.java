package com.ur.log;

/**
 * Shows the log, e.g. from a safety dialog's button.
 */
public interface GoToLog {

    /**
     * Shows the log at the given entry, e.g. a robot message; false when the log cannot be shown.
     */
    boolean goTo(Object entry);

    boolean canGoTo();
}
