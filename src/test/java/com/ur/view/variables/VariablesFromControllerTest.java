/*
 * Runs a script on StandInControllerProcess and checks that its assignments reach VariablesValues
 * as text, through the message consumers bound in the builder. The wait ends on label because it
 * is assigned last. count is expected as 7, step as 7 + 1 = 8, and label keeps its quotes.
 */
package com.ur.view.variables;

import static org.junit.Assert.assertEquals;

import com.ur.injection.Builder;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;

import gui.installation.InstallationTestEnvironment;

import java.util.Collections;

import org.junit.Test;

public class VariablesFromControllerTest {
    @Test
    public void assignmentsOfARunningProgramReachTheVariables() throws Exception {
        Builder builder = InstallationTestEnvironment.builder();
        StandInControllerProcess.connect();
        ControllerSocket.initialize(builder.getExtensions(MessageConsumer.class), Collections.<RobotStatePackageConsumer>emptySet());
        VariablesValues values = builder.get(VariablesValues.class);

        ControllerSocket.writeBytes("def counting():\n  global count = 0\n  $ 1 \"count=7\"\n  count = 7\n  step = count + 1\n"
                + "  label = \"seven\"\nend\n");

        // Polls every 100 ms for at most 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (values.getValue("label") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals("7", values.getValue("count"));
        assertEquals("8", values.getValue("step"));
        assertEquals("\"seven\"", values.getValue("label"));
    }
}
