/*
 * Runs tasks behind the progress dialog and keeps one progress count and maximum shared by all
 * callers, guarded by this object's lock. Each change is read under the lock and handed to the
 * dialog outside it. The dialog is opened directly on the event thread or posted there, and the
 * work's own finally block closes it.
 */
package gui.swing.taskprogress;

import com.ur.swing.SwingUtil;
import com.ur.util.concurrent.Task;
import com.ur.util.logging.Log;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TaskMonitorImpl implements TaskMonitor {
    private static final int PERCENT = 100;

    private final TaskRunner taskRunner;
    private final ProgressBarDialog progressBarDialog;
    private int progress;
    private int maxProgress;
    /**
     * The handle of the dialog opened by start, or null; only stop with this handle closes that
     * dialog.
     */
    private CompletableFuture<Void> started;

    @Inject
    public TaskMonitorImpl(TaskRunner taskRunner, ProgressBarDialog progressBarDialog) {
        this.taskRunner = taskRunner;
        this.progressBarDialog = progressBarDialog;
    }

    @Override
    public void runAndWait(final Task task) {
        // A new task starts at 0 of its own maximum, replacing any earlier count.
        resetProgress(0, task.getMaxProgress());
        final Runnable onCancel = task.isCancellable() ? new Runnable() {
            @Override
            public void run() {
                task.cancel();
            }
        } : null;
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.error("Task \"" + task.getTitle() + "\" failed", e);
                } finally {
                    // Reached however task.run ends, so the dialog is closed after the work in
                    // every case.
                    progressBarDialog.close();
                }
            }
        };
        if (SwingUtil.isUiOrEventThread()) {
            // The dialog is modal, so open keeps the event thread dispatching until the work has
            // closed it.
            taskRunner.run(work);
            // Any close the work posts meanwhile waits in the event queue and is handled inside
            // this modal open.
            progressBarDialog.open(task.getTitle(), onCancel);
            return;
        }
        // Posted before the work starts, so the close that ends the work comes after it.
        openLater(task.getTitle(), onCancel);
        Future<?> future = taskRunner.run(work);
        try {
            future.get();
        } catch (InterruptedException e) {
            // Stops waiting and keeps the interrupt flag set; the work carries on and still closes
            // the dialog.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.error("Task \"" + task.getTitle() + "\" failed", e.getCause());
        }
    }

    @Override
    public synchronized Future<?> start(String title, int percentComplete) {
        // Only one start at a time: a new start closes the previous dialog and completes its
        // handle.
        if (started != null) {
            stop(started);
        }
        // Progress is in percent here, e.g. start(title, 40) shows 40 of 100.
        resetProgress(percentComplete, PERCENT);
        openLater(title, null);
        started = new CompletableFuture<Void>();
        return started;
    }

    @Override
    public synchronized void stop(Future<?> progress) {
        // A stale or foreign handle, such as one already replaced by a newer start, is ignored.
        if (progress != null && progress == started) {
            progressBarDialog.close();
            started.complete(null);
            started = null;
        }
    }

    @Override
    public void increaseProgress() {
        int shownProgress;
        int shownMax;
        synchronized (this) {
            shownProgress = ++progress;
            shownMax = maxProgress;
        }
        // Called outside the lock; the dialog posts the update to the event thread.
        progressBarDialog.setProgress(shownProgress, shownMax);
    }

    @Override
    public void addMaxProgress(int steps) {
        int shownProgress;
        int shownMax;
        synchronized (this) {
            // E.g. at 3 of 10, addMaxProgress(5) shows 3 of 15.
            maxProgress += steps;
            shownProgress = progress;
            shownMax = maxProgress;
        }
        progressBarDialog.setProgress(shownProgress, shownMax);
    }

    private void resetProgress(int progress, int maxProgress) {
        synchronized (this) {
            this.progress = progress;
            this.maxProgress = maxProgress;
        }
        progressBarDialog.setProgress(progress, maxProgress);
    }

    private void openLater(final String title, final Runnable onCancel) {
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                progressBarDialog.open(title, onCancel);
            }
        });
    }
}
