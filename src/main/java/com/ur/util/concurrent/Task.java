package com.ur.util.concurrent;

/**
 * Work that a task monitor runs while it shows the title and the progress.
 */
public interface Task extends Runnable {

    String getTitle();

    /**
     * The number of progress steps; 0 when the progress is not counted.
     */
    int getMaxProgress();

    boolean isCancellable();

    void cancel();

    boolean isCancelled();
}
