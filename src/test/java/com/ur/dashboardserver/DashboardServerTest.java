/*
 * Saves a default installation named dash, with a tool output voltage of 12, into the test folder.
 * It then starts the dashboard server and talks to it over one socket, one line per command and
 * one line per reply, so each reply is read in step with its command. After each load the
 * installation site shows which installation is current.
 */
package com.ur.dashboardserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;

import gui.configuration.RobotInstallationSite;
import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallation;
import gui.installation.services.RobotInstallationCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashSet;

import org.junit.Test;

/**
 * "load installation" sent over a socket to the dashboard server, for a file in the programs
 * folder and for one that is not there.
 */
public class DashboardServerTest {

    @Test
    public void loadInstallationOverSocket() throws Exception {
        Builder builder = InstallationTestEnvironment.builder();
        File folder = InstallationTestEnvironment.folder();
        RobotInstallation saved = builder.get(RobotInstallationCreator.class).createDefaultWith("dash", new HashSet<InstallationComponent>());
        saved.setDirectory(folder.getPath());
        // A voltage other than the default, so the later check proves the file's contents reached
        // the current installation and not only its name.
        saved.setToolOutputVoltage(12);
        saved.save();

        DashboardServer server = builder.get(DashboardServer.class);
        // Port 0 lets the system pick a free port; getPort then gives the real port for the client
        // socket.
        server.start("localhost", 0);
        Socket socket = new Socket("localhost", server.getPort());
        try {
            // Auto-flush on println sends each command at once; otherwise readLine below could
            // block while the command still sits in the buffer.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));

            out.println("load installation dash.installation");
            assertEquals("Loading installation: " + new File(folder, "dash.installation").getAbsolutePath(), in.readLine());
            RobotInstallation current = builder.get(RobotInstallationSite.class).getInstallation();
            assertEquals("dash", current.getFileName());
            assertEquals(12, current.getToolOutputVoltage());

            out.println("load installation missing.installation");
            assertEquals("File not found: " + new File(folder, "missing.installation").getAbsolutePath(), in.readLine());
            // A failed load leaves the installation loaded before it current.
            assertEquals("dash", builder.get(RobotInstallationSite.class).getInstallation().getFileName());

            out.println("unload everything");
            // An unknown command still gets one reply line, which keeps commands and replies
            // paired.
            assertTrue(in.readLine().startsWith("could not understand"));
        } finally {
            // Runs even when an assertion fails, so the client socket is closed and the server
            // stopped in every case.
            socket.close();
            server.stop();
        }
    }
}
