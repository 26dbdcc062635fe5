package gui.swing.taskprogress;

import com.ur.util.concurrent.Task;

import java.util.concurrent.Future;

/**
 * Runs work behind a progress dialog, and counts the progress the work reports.
 */
public interface TaskMonitor {

    /**
     * Runs the task on a background thread with the progress dialog open, and returns when the task
     * has ended. A cancellable task gets a cancel button that cancels it.
     */
    void runAndWait(Task task);

    /**
     * Opens the progress dialog for work that reports its own progress, starting at the given
     * percentage; the returned handle closes it through stop.
     */
    Future<?> start(String title, int percentComplete);

    /**
     * Closes the progress dialog opened by start, if it is still the one shown.
     */
    void stop(Future<?> progress);

    void increaseProgress();

    /**
     * Adds steps to the progress maximum, for work that finds out about more work as it goes.
     */
    void addMaxProgress(int steps);
}
