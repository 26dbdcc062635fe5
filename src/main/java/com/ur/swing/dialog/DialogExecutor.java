package com.ur.swing.dialog;

import com.ur.util.logging.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.PriorityQueue;

import javax.swing.SwingUtilities;

/**
 * Shows queued dialogs one at a time on the event thread, from a worker thread that waits until
 * ExecuteWhen allows the next one. Higher priority goes first, otherwise first come first shown.
 * A full queue refuses new dialogs.
 */
public abstract class DialogExecutor {

    public interface ExecuteWhen {
        boolean canExecute();
    }

    private static final long POLL_MILLIS = 100;

    private final ExecuteWhen executeWhen;
    private final int capacity;
    private final PriorityQueue<DialogTask<?>> queue = new PriorityQueue<DialogTask<?>>(11, new Comparator<DialogTask<?>>() {
        @Override
        public int compare(DialogTask<?> a, DialogTask<?> b) {
            int byPriority = b.getPriority().compareTo(a.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(a.getSequence(), b.getSequence());
        }
    });
    private long sequence;
    private Thread worker;

    public DialogExecutor(ExecuteWhen executeWhen, int capacity) {
        this.executeWhen = executeWhen;
        this.capacity = capacity;
    }

    /**
     * Refused tasks end at once with their default return value, without telling their listener.
     */
    public abstract <T> void onNotAccepted(DialogTask<T> dialogTask);

    public <T> DialogTask<T> execute(DialogRunnable<T> dialogRunnable) {
        DialogTask<T> task;
        boolean accepted;
        synchronized (this) {
            task = new DialogTask<T>(dialogRunnable, sequence++);
            accepted = queue.size() < capacity;
            if (accepted) {
                queue.add(task);
                startWorker();
                notifyAll();
            }
        }
        if (!accepted) {
            onNotAccepted(task);
            dialogRunnable.abandon();
        }
        return task;
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    public synchronized int itemsEnqueued() {
        return queue.size();
    }

    /**
     * Drops every waiting dialog; each one is rejected.
     */
    public void clearQueue() {
        DialogTask<?>[] dropped;
        synchronized (this) {
            dropped = queue.toArray(new DialogTask<?>[0]);
            queue.clear();
        }
        for (DialogTask<?> task : dropped) {
            task.getDialogRunnable().reject();
        }
    }

    private void startWorker() {
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "DialogExecutor");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void work() {
        while (true) {
            try {
                synchronized (this) {
                    while (queue.isEmpty()) {
                        wait();
                    }
                }
                if (!executeWhen.canExecute()) {
                    Thread.sleep(POLL_MILLIS);
                    continue;
                }
                final DialogTask<?> task;
                synchronized (this) {
                    task = queue.poll();
                }
                if (task != null) {
                    show(task);
                }
            } catch (InterruptedException e) {
                Log.error("Dialog queue interrupted", e);
                return;
            }
        }
    }

    private void show(final DialogTask<?> task) throws InterruptedException {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        } catch (InvocationTargetException e) {
            Log.error("Showing dialog failed: " + task, e.getCause());
        }
        // A dialog that was skipped or failed is ended here so that no caller waits for it; one that
        // was shown has its result recorded already.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                task.getDialogRunnable().close();
            }
        });
    }
}
