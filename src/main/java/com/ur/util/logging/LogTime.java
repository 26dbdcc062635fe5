/*
 * Records a start time per name and, on stop, logs the elapsed milliseconds and forgets the name.
 */
package com.ur.util.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named spans of time and logs their length.
 */
public final class LogTime {
    private static final Map<String, Long> starts = new HashMap<>();

    private LogTime() {
    }

    public static synchronized void startLog(String name) {
        // Starting a name again restarts it.
        starts.put(name, System.nanoTime());
    }

    public static synchronized void stopLog(String name) {
        Long start = starts.remove(name);
        if (start == null) {
            Log.warning("No time measured for \"" + name + "\"");
        } else {
            // Integer division truncates: 2,500,000 ns logs as 2 ms.
            Log.info(name + ": " + (System.nanoTime() - start) / 1000000 + " ms");
        }
    }
}
