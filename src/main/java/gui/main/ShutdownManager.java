package gui.main;

import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the program's shutdown work once when the program ends, however it ends.
 */
public final class ShutdownManager {

    private static final List<Runnable> tasks = new ArrayList<Runnable>();
    private static Thread hook;

    private ShutdownManager() {
    }

    public static synchronized void initialize() {
        if (hook != null) {
            return;
        }
        hook = new Thread("Shutdown") {
            @Override
            public void run() {
                runTasks();
            }
        };
        Runtime.getRuntime().addShutdownHook(hook);
    }

    /**
     * Adds work to run at shutdown, after the work added before it.
     */
    public static synchronized void addShutdownTask(Runnable task) {
        tasks.add(task);
    }

    private static void runTasks() {
        List<Runnable> toRun;
        synchronized (ShutdownManager.class) {
            toRun = new ArrayList<Runnable>(tasks);
            tasks.clear();
        }
        Log.info("Shutting down");
        for (Runnable each : toRun) {
            try {
                each.run();
            } catch (RuntimeException e) {
                Log.error("Shutdown task failed", e);
            }
        }
    }
}
