package gui.swing.taskprogress;

import java.util.concurrent.Future;

/**
 * Runs work on a background thread.
 */
public interface TaskRunner {

    Future<?> run(Runnable work);
}
