/*
 * Starts a second JVM running this class's main, which loads VariableServiceBinder into a test
 * builder and adds late_c with value 42. The child prints the variables file path after MARK and
 * then sleeps. The test reads the child's combined output from a log file until that line shows.
 * It ends the child with Process.destroy, waits for it, and checks that the output after the mark
 * has the save message and that the file holds late_c as 42.
 */
package com.ur.view.variables.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.view.variables.VariableServiceBinder;
import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * A JVM with the program's services, the variable services loaded as the init thread loads them,
 * ended by SIGTERM after a variable was added: the variables file holds the variable.
 */
public class SaveInstallationVariablesOnShutdownTest {
    /**
     * Printed by the child before the file path and searched for by the parent; both sides use the
     * same text.
     */
    private static final String MARK = "variables file: ";

    /**
     * The program's side: adds a variable, tells where its file is and waits to be ended.
     */
    public static void main(String[] args) throws Exception {
        Builder builder = InstallationTestEnvironment.builder();
        new VariableServiceBinder().load(builder);
        RobotInstallation installation = builder.get(RobotInstallationLookupService.class).getInstallation();
        installation.getComponent(InstallationVariables.class).addInstallationVariable("late_c", "42");
        System.out.println(MARK + new File(installation.getDirectory(), installation.getFileName() + ".variables"));
        // Sleeps far longer than the parent waits; exit status 1 after 60 s marks a child that was
        // never ended.
        Thread.sleep(60000);
        System.exit(1);
    }

    @Test
    public void sigtermWritesTheAddedVariable() throws Exception {
        // The child runs on the same Java installation and class path as the test.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File log = File.createTempFile("program", ".log");
        Process program = new ProcessBuilder(java, "--add-opens", "java.base/java.nio.charset=ALL-UNNAMED", "-cp",
                System.getProperty("java.class.path"), getClass().getName()).redirectErrorStream(true).redirectOutput(log).start();
        String file = null;
        // Rereads the whole log every 100 ms for at most 60 s; the last line starting with MARK
        // gives the path, and file stays null if none appears.
        for (long deadline = System.currentTimeMillis() + 60000; file == null && System.currentTimeMillis() < deadline; Thread.sleep(100)) {
            for (String line : FileUtils.readLines(log, "UTF-8")) {
                file = line.startsWith(MARK) ? line.substring(MARK.length()) : file;
            }
        }
        assertNotNull("the program added the variable", file);

        program.destroy();
        program.waitFor();

        String output = FileUtils.readFileToString(log, "UTF-8");
        // Searching only after the mark requires the save message to be printed after the variable
        // was added.
        assertTrue(output, output.substring(output.indexOf(MARK)).contains("Saving installation variables"));
        Properties variables = new Properties();
        InputStream in = new FileInputStream(file);
        variables.load(in);
        in.close();
        assertEquals("42", variables.getProperty("late_c"));
    }
}
