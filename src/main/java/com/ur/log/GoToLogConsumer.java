package com.ur.log;

/**
 * Takes the GoToLog of the log screen once that screen exists.
 */
public interface GoToLogConsumer {

    void setGoToLog(GoToLog goToLog);
}
