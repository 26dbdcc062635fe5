/*
 * Runs the system script named by Settings under bash with the given command and arguments. It
 * waits for the script to finish and gathers everything it prints. The Result carries success,
 * which means exit code 0, and the output lines.
 */
package com.ur.view.system;

import com.ur.domain.Settings;
import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the machine's system work (clock, network, software install, touch screen) to the system
 * script that Settings names, one command with its arguments per call.
 */
public final class SystemScript {

    private SystemScript() {
    }

    public static class Result {
        public final boolean succeeded;
        public final List<String> output;

        Result(boolean succeeded, List<String> output) {
            this.succeeded = succeeded;
            this.output = output;
        }
    }

    /**
     * Runs the script with the command and arguments and waits for it; fails when no script is set.
     */
    public static Result run(String... commandAndArguments) {
        List<String> output = new ArrayList<String>();
        String script = Settings.getSystemScript();
        // With no script set, nothing runs and a failed Result with empty output is returned.
        if (script.isEmpty()) {
            Log.warning("No system script set; not done: " + String.join(" ", commandAndArguments));
            return new Result(false, output);
        }
        List<String> command = new ArrayList<String>();
        // Runs through bash with an absolute path, so the script file needs no execute permission
        // and is found whatever the working directory is.
        command.add("bash");
        command.add(new File(script).getAbsolutePath());
        for (String each : commandAndArguments) {
            command.add(each);
        }
        try {
            // Error output is merged into standard output, so output holds both streams in the
            // order the script printed them.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Closing the script's input gives it end-of-file at once if it reads.
            process.getOutputStream().close();
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            // All output is read before waitFor, so a script that prints a lot cannot block on a
            // full pipe while this thread waits.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                output.add(line);
            }
            in.close();
            int exitCode = process.waitFor();
            // The log uses the first argument, so a call needs at least one.
            Log.info("System script " + commandAndArguments[0] + " ended with " + exitCode);
            return new Result(exitCode == 0, output);
        } catch (IOException e) {
            Log.error("Could not run the system script " + script, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the Result is a failure with whatever output was read.
            Thread.currentThread().interrupt();
        }
        return new Result(false, output);
    }
}
