package com.ur.view.gui;

/**
 * Remembers when a state change was asked for; the state counts as stable again once a settling
 * time has passed since then. Stable from the start.
 */
public class StateChangeTime {
    private static final long SETTLING_NANOS = 2000L * 1000L * 1000L;

    private volatile long changedAt;
    private volatile boolean changed;

    public void reset() {
        changedAt = System.nanoTime();
        changed = true;
    }

    public boolean isStable() {
        return !changed || System.nanoTime() - changedAt >= SETTLING_NANOS;
    }
}
