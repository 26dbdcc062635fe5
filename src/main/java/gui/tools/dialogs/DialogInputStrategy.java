package gui.tools.dialogs;

import com.ur.util.concurrent.Task;

import gui.swing.taskprogress.TaskMonitor;

/**
 * Runs work asked for in a dialog behind the progress dialog of the task monitor.
 */
public class DialogInputStrategy {

    /**
     * Returns when the task has ended; the user interface stays responsive meanwhile.
     */
    public void runWithProgress(TaskMonitor taskMonitor, Task task) {
        taskMonitor.runAndWait(task);
    }
}
