/*
 * Supplies the fixed title, progress size and cancellability of a task plus a cancel flag;
 * subclasses supply run, which reads the flag through isCancelled.
 */
package com.ur.util.concurrent;

/**
 * A task that runs on a thread of its own beside the user interface; run checks isCancelled.
 */
public abstract class ParallelTask implements Task {
    private final String title;
    private final int maxProgress;
    private final boolean cancellable;
    /**
     * Volatile so that a cancel made on another thread is seen by the thread running the task.
     */
    private volatile boolean cancelled;

    public ParallelTask(String title) {
        // Progress not counted (0) and no cancelling.
        this(title, 0, false);
    }

    public ParallelTask(String title, int maxProgress, boolean cancellable) {
        this.title = title;
        this.maxProgress = maxProgress;
        this.cancellable = cancellable;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    public boolean isCancellable() {
        return cancellable;
    }

    @Override
    public void cancel() {
        if (cancellable) {
            cancelled = true;
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
