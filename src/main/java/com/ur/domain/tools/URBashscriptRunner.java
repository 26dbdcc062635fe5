/*
 * Runs the configured controller restart script with bash on a daemon thread. It copies the
 * script's combined output to the log line by line and logs any non-zero exit code.
 */
package com.ur.domain.tools;

import com.ur.domain.Settings;
import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Runs the bash script that Settings names for (re)starting the controller.
 */
public final class URBashscriptRunner {

    private URBashscriptRunner() {
    }

    /**
     * Starts the script on a background thread and returns at once; its output goes to the log.
     * Nothing runs when no script is set.
     */
    public static void restartControllerInBackground() {
        final String script = Settings.getControllerRestartScript();
        // Settings trims the value, so a blank setting also counts as no script.
        if (script.isEmpty()) {
            Log.info("No controller restart script set; the controller is not restarted");
            return;
        }
        Thread runner = new Thread(new Runnable() {
            @Override
            public void run() {
                runScript(new File(script));
            }
        }, "Controller restart script");
        // Daemon thread, so a running script does not keep the JVM from exiting.
        runner.setDaemon(true);
        runner.start();
    }

    private static void runScript(File script) {
        try {
            Log.info("Running " + script);
            // Standard error is merged into standard output, so one reader drains both streams.
            Process process = new ProcessBuilder("bash", script.getAbsolutePath()).redirectErrorStream(true).start();
            // Closing standard input means a script that reads input gets end of input instead of
            // waiting.
            process.getOutputStream().close();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
            String line;
            while ((line = output.readLine()) != null) {
                Log.info(script.getName() + ": " + line);
            }
            output.close();
            // Waits for the exit code only after the output has been read to its end.
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                Log.warning(script + " ended with exit code " + exitCode);
            }
        } catch (IOException e) {
            Log.error("Could not run " + script, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The script's exit code is not logged in this case.
            Thread.currentThread().interrupt();
        }
    }
}
