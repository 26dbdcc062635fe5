package com.ur.util;

import java.util.concurrent.TimeUnit;

/**
 * Waits for a condition by polling it, or for a while.
 */
public final class Waiting {
    private static final long DEFAULT_POLL_MILLIS = 10;

    public interface ItHappens {
        boolean itHappened();
    }

    private Waiting() {
    }

    /**
     * Polls the condition until it happens or the timeout passes; true when it happened.
     */
    public static boolean until(ItHappens condition, long timeout, TimeUnit unit) {
        return untilMillis(condition, unit.toMillis(timeout), DEFAULT_POLL_MILLIS);
    }

    /**
     * As until, polling once every pollInterval (timeout and interval in the same unit).
     */
    public static boolean until(ItHappens condition, long timeout, long pollInterval, TimeUnit unit) {
        return untilMillis(condition, unit.toMillis(timeout), Math.max(1, unit.toMillis(pollInterval)));
    }

    private static boolean untilMillis(ItHappens condition, long timeoutMillis, long pollMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.itHappened()) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            if (!sleep(Math.min(pollMillis, left))) {
                return condition.itHappened();
            }
        }
        return true;
    }

    public static void pause(long time, TimeUnit unit) {
        sleep(unit.toMillis(time));
    }

    /**
     * False when interrupted; the thread's interrupt flag is then set again.
     */
    private static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
