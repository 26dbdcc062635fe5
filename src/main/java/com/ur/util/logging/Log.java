/*
 * Formats a log line and sends it to the current output writers when the message level is at or
 * above the level for the calling class. The caller is found from the stack, its level comes from
 * levelFor using the global level and the package filters, and setOutputWriters replaces the
 * writers list as a whole. The settings are volatile fields swapped whole, so logging threads read
 * either the old or the new value.
 */
package com.ur.util.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's log. A line is written when its level reaches the level in force for the calling
 * class: the level of the longest package filter that names the class's package, else the global
 * level. Lines go to every output writer: "console" (standard out) and "file" (the file that the
 * system property log.file.appender.path names).
 */
public final class Log {

    /**
     * Ordered from least to most severe; comparisons use this order, so with INFO in force TRACE
     * and DEBUG are dropped.
     */
    public enum Level { TRACE, DEBUG, INFO, WARNING, ERROR }

    private interface OutputWriter {
        void write(String text);
    }

    private static final String FILE_PATH_PROPERTY = "log.file.appender.path";
    private static volatile Level level = Level.INFO;
    private static volatile Map<String, Level> packageLevels = Collections.emptyMap();
    private static volatile List<OutputWriter> writers = Collections.singletonList(console());
    /**
     * The open log file, kept so the next setOutputWriters can close it.
     */
    private static volatile PrintStream fileStream;

    private Log() {
    }

    /**
     * Replaces the output writers by the named ones; an unknown name is reported and skipped.
     */
    public static void setOutputWriters(String[] names) {
        List<OutputWriter> result = new ArrayList<>();
        List<String> unknown = new ArrayList<>();
        // The old file is closed only after the new list is in place; warnings raised while
        // opening the new file still go to the old writers.
        PrintStream previous = fileStream;
        fileStream = null;
        for (String each : names) {
            // Names are matched trimmed and in any case, so " File" selects the file writer.
            String name = each.trim().toLowerCase();
            if (name.equals("console")) {
                result.add(console());
            } else if (name.equals("file")) {
                OutputWriter file = file();
                if (file != null) {
                    result.add(file);
                }
            } else {
                unknown.add(each);
            }
        }
        writers = Collections.unmodifiableList(result);
        if (previous != null) {
            previous.close();
        }
        // Unknown names are warned about last, through the new writers.
        for (String each : unknown) {
            warning("Unknown log output writer: " + each);
        }
    }

    public static void setLoggingLevel(String levelName) {
        Level parsed = parse(levelName);
        if (parsed != null) {
            // An unknown name leaves the level as it was; parse has already warned.
            level = parsed;
        }
    }

    /**
     * Package name to level name; a class in the package (or below it) logs at that level.
     */
    public static void setPackageLevelFilters(Map<String, String> filters) {
        Map<String, Level> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> each : filters.entrySet()) {
            Level parsed = parse(each.getValue());
            if (parsed != null) {
                result.put(each.getKey(), parsed);
            }
        }
        // Replaced as a whole; only entries with a known level are kept.
        packageLevels = result;
    }

    public static boolean canLog(Level wanted) {
        return wanted.compareTo(levelFor(callerClassName())) >= 0;
    }

    public static void trace(String message) {
        log(Level.TRACE, message, null);
    }

    public static void debug(String message) {
        log(Level.DEBUG, message, null);
    }

    public static void info(String message) {
        log(Level.INFO, message, null);
    }

    public static void warning(String message) {
        log(Level.WARNING, message, null);
    }

    public static void warning(String message, Throwable cause) {
        log(Level.WARNING, message, cause);
    }

    public static void error(String message) {
        log(Level.ERROR, message, null);
    }

    public static void error(String message, Throwable cause) {
        log(Level.ERROR, message, cause);
    }

    private static void log(Level wanted, String message, Throwable cause) {
        String caller = callerClassName();
        // Checked before the text is built, so dropped lines cost only the stack walk.
        if (wanted.compareTo(levelFor(caller)) < 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // A new SimpleDateFormat for each line, since that class must not be shared between
        // threads; the line reads date, level, [thread], caller class, then the message.
        text.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
            .append(' ').append(wanted).append(" [").append(Thread.currentThread().getName()).append("] ")
            .append(caller).append(" - ").append(message).append(System.lineSeparator());
        if (cause != null) {
            StringWriter trace = new StringWriter();
            cause.printStackTrace(new PrintWriter(trace));
            text.append(trace);
        }
        for (OutputWriter each : writers) {
            each.write(text.toString());
        }
    }

    private static Level levelFor(String className) {
        Level result = level;
        int longest = -1;
        for (Map.Entry<String, Level> each : packageLevels.entrySet()) {
            String pack = each.getKey();
            // The longest matching package wins and a match must end at a dot: with com.ur at
            // DEBUG and com.ur.util at ERROR, com.ur.util.logging.LogTime gets ERROR,
            // com.ur.swing.X gets DEBUG, and com.urx.Y keeps the global level.
            if (pack.length() > longest && (className.equals(pack) || className.startsWith(pack + "."))) {
                longest = pack.length();
                result = each.getValue();
            }
        }
        return result;
    }

    private static String callerClassName() {
        // The first frame outside Log is the class that called into the log, however many Log
        // methods lie between.
        for (StackTraceElement each : new Throwable().getStackTrace()) {
            if (!each.getClassName().equals(Log.class.getName())) {
                return each.getClassName();
            }
        }
        return "";
    }

    private static Level parse(String levelName) {
        String name = levelName == null ? "" : levelName.trim().toUpperCase();
        // WARN is accepted as another name for WARNING; a null name is treated as empty and so
        // rejected.
        if (name.equals("WARN")) {
            return Level.WARNING;
        }
        for (Level each : Level.values()) {
            if (each.name().equals(name)) {
                return each;
            }
        }
        warning("Unknown log level: " + levelName);
        return null;
    }

    private static OutputWriter console() {
        return new OutputWriter() {
            @Override
            public void write(String text) {
                System.out.print(text);
            }
        };
    }

    private static OutputWriter file() {
        String path = System.getProperty(FILE_PATH_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            warning("No log file: the system property " + FILE_PATH_PROPERTY + " is not set");
            return null;
        }
        File file = new File(path);
        File folder = file.getAbsoluteFile().getParentFile();
        try {
            if (folder != null) {
                // Creates missing parent folders; if that fails, opening the stream below throws
                // and the failure is reported.
                folder.mkdirs();
            }
            // Opened for appending, with autoflush, in UTF-8, so lines already in the file are
            // kept.
            final PrintStream out = new PrintStream(new FileOutputStream(file, true), true, "UTF-8");
            fileStream = out;
            return new OutputWriter() {
                @Override
                public void write(String text) {
                    out.print(text);
                }
            };
        } catch (IOException e) {
            warning("Cannot write the log file " + file, e);
            return null;
        }
    }
}
