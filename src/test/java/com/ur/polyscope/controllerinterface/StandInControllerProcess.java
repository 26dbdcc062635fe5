/*
 * Keeps one static Process, guarded by the class lock, so the controller is launched at most once
 * per JVM. Every call, including later ones, then polls ControllerSocket until it reports a
 * connection or 30 seconds pass.
 */
package com.ur.polyscope.controllerinterface;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

/**
 * Starts the stand-in controller of stubs/controller once per test run, on a free loopback port,
 * points the settings at it and connects ControllerSocket.
 */
public final class StandInControllerProcess {
    private static Process process;

    private StandInControllerProcess() {
    }

    public static synchronized void connect() throws Exception {
        if (process == null) {
            int port;
            // Opening a server socket on port 0 and closing it again finds a free loopback port to
            // pass to the controller.
            ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            port = probe.getLocalPort();
            probe.close();
            // Uses the java binary of the running JVM, which runs the single source file directly.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            process = new ProcessBuilder(java, "stubs/controller/StandInController.java", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            // The shutdown hook destroys the child process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    process.destroy();
                }
            }));
            // The port is published as a system property before ControllerSocket is initialized
            // and its connection thread started.
            System.setProperty("polyscope.controller.port", String.valueOf(port));
            ControllerSocket.initialize(Collections.<MessageConsumer>emptySet(), Collections.<RobotStatePackageConsumer>emptySet());
            ControllerSocket.startConnectionThread();
        }
        // Polls every 100 ms for up to 30000 ms, so later callers also wait for a live connection.
        long deadline = System.currentTimeMillis() + 30000;
        while (!ControllerSocket.isConnected() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        if (!ControllerSocket.isConnected()) {
            throw new IllegalStateException("The stand-in controller did not come up");
        }
    }
}
