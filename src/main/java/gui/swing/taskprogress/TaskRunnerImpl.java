/*
 * Hands each piece of work to a cached thread pool, which starts threads as needed and reuses idle
 * ones; the threads are daemons, so they don't keep the JVM alive.
 */
package gui.swing.taskprogress;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Singleton;

/**
 * Runs each piece of work on a daemon thread of a shared pool.
 */
@Singleton
public class TaskRunnerImpl implements TaskRunner {
    /**
     * Static, so thread names stay unique across instances: TaskRunner-1, TaskRunner-2, and so on.
     */
    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskRunner-" + THREAD_NUMBER.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public Future<?> run(Runnable work) {
        return executor.submit(work);
    }
}
