package com.ur.monitor.model;

/**
 * Execution state of the user program.
 */
public final class ProgramInfo {
    public enum ProgramState {
        STOPPED,
        PLAYING,
        PAUSED
    }

    private ProgramInfo() {
    }
}
